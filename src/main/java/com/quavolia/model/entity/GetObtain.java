/*
 * Two public fields, an int id and a boolean flag, with no accessors.
 */
package com.quavolia.model.entity;

public class GetObtain
{
	public int obtain_id;
	public boolean has_obtained;
}
