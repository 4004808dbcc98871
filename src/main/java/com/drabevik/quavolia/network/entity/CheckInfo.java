/*
 * Plain holder for two integer counts, con_num and total_num, each of which stays 0 until it is
 * set.
 */
package com.drabevik.quavolia.network.entity;

public class CheckInfo {
	
	private int con_num;
	
	private int total_num;

	public int getCon_num() {
		return con_num;
	}

	public void setCon_num(int con_num) {
		this.con_num = con_num;
	}

	public int getTotal_num() {
		return total_num;
	}

	public void setTotal_num(int total_num) {
		this.total_num = total_num;
	}
}
