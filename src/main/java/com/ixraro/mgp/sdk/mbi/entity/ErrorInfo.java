package com.ixraro.mgp.sdk.mbi.entity;

/** The error answer of the channel pay server: the text to show the player. */
public class ErrorInfo {

	private String client_message;

	public String getClient_message() {
		return client_message;
	}

	public void setClient_message(String client_message) {
		this.client_message = client_message;
	}
}
