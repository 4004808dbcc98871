/*
 * Response wrapper parsed by UserApi.deleteProduct. Its isdelete flag is read through getIsdelete
 * and is false until set.
 */
package com.drabevik.quavolia.network.entity;

public class DeleteProductWrapper extends EntityWrapper{

	private boolean isdelete;

	public void setIsdelete(boolean isdelete){
		this.isdelete=isdelete;
	}
	
	public boolean getIsdelete(){
		return isdelete;
	}
}
