/*
 * Checked exception thrown by HttpRequest, built either from one of the code constants below or
 * from a message.
 */
package com.drabevik.quavolia.manager;

/**
 * <p>
 * 自定义异常
 * </p>
 * 
 */
public class CodeException extends Exception {

	/***超时***/
	public static int TIMEOUT = 0;
	
	/***服务加载错误***/
	public static int LOAD_FAILED = 1;
	
	public CodeException(int code) {

	}
	
	public CodeException(String msg) {
		super(msg);
	}
}
