/*
 * Stand-in for the UpYun cloud storage SDK's error (the UpYun service can't be had here; files go
 * to the stub server's file store instead).
 */
package com.upyun.utils;

public class UpYunException extends Exception {

	public UpYunException(String message) {
		super(message);
	}

	public UpYunException(String message, Throwable cause) {
		super(message, cause);
	}
}
