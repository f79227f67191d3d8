/*
 * Download states, each tied to a fixed int from 0 to 5 that value() returns and valueOf(int) maps
 * back.
 */
package com.quadano.rotor.jingjing.core.bean;

/**
 * 文件下载状态
 */
public enum DownloadState {
	UNDOWNLOAD(0), WAITING(1), LOADING(2), FINISHED(3), FAILURE(4), CANCELLED(
			5);

	private int value = 0;

	private DownloadState(int value) {
		this.value = value;
	}

	/**
	 * 根据int值获取枚举
	 */
	public static DownloadState valueOf(int e) {
		// Overloads the String valueOf. Ints outside 0 to 5, such as -1 or 6, give UNDOWNLOAD.
		switch (e) {
		case 0:
			return UNDOWNLOAD;
		case 1:
			return WAITING;
		case 2:
			return LOADING;
		case 3:
			return FINISHED;
		case 4:
			return FAILURE;
		case 5:
			return CANCELLED;
		default:
			return UNDOWNLOAD;
		}
	}

	public int value() {
		return this.value;
	}
}
