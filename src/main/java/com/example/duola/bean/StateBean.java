/*
 * Status pair in which code is a primitive int that stays 0 unless set.
 */
package com.example.duola.bean;

public class StateBean {

	public int code; 
	public String msg;
	
	/**
	 * 服务器返回code和msg
	 */
}
