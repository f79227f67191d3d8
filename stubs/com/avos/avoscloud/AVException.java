// Stand-in for the cloud back end's error: a code and a message.
package com.avos.avoscloud;

public class AVException extends Exception {
	private final int code;

	public AVException(int code, String message) {
		super(message);
		this.code = code;
	}

	public int getCode() {
		return code;
	}
}
