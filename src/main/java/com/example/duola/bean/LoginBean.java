/*
 * Login reply holding the user, session id, status block and an address.
 */
package com.example.duola.bean;

public class LoginBean {

	public User userVO;
	public String sessionId;
	public StateBean stateVO;
	public Address addressVO;
	
	/**
	 * 登录返回对象的格式
	 */
}
