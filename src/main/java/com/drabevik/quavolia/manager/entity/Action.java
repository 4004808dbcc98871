/*
 * A serializable bag of named values plus a type string, read back either as raw objects or as
 * strings.
 */
package com.drabevik.quavolia.manager.entity;

import java.io.Serializable;
import java.util.HashMap;

public class Action implements Serializable {
	
	
	private HashMap<String, Object> params = new HashMap<String,Object>();
	
	public String type;
	
	public void put(String key,Object value){
		params.put(key, value);
	}
	
	public Object get(String key){
		if(params != null && params.containsKey(key)){
			return params.get(key);
		}
		return null;
	}
	
	/**
	 * Returns null when the key is absent, its value is null, or the value is not a String,
	 * because the failed cast is caught.
	 */
	public String getString(String key){
		Object obj = get(key);
		if(obj!=null){
			try {
				return (String)obj;
			} catch (Exception e) {
			}
		}
		return null;
	}

}
