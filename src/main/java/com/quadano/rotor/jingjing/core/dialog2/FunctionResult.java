/*
 * Serializable holder for one Function element parsed by XmlResponseHandler.parseFunction, which
 * fills cmd, status, value and string through the setters; getters expose status and value.
 */
package com.quadano.rotor.jingjing.core.dialog2;

import java.io.Serializable;

public class FunctionResult implements Serializable{
	private int cmd;
    private int status;
    private String value;
    private String string;
    public int getStatus() {
		return status;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getValue() {
		return value;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setString(String string) {
		this.string = string;
		
	}

}
