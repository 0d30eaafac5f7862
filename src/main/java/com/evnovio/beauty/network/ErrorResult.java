package com.evnovio.beauty.network;

/**
 * An error answer of the server; data is its message.
 */
public class ErrorResult {

	private String data;

	public String getData() {
		return data;
	}
}
