/*
 * Status block plus the validateCode string sent with it.
 */
package com.example.duola.bean;

public class AuthCode {

	public StateBean stateVO;
	public String validateCode;
}
