/*
 * Status block plus the returned User record.
 */
package com.example.duola.bean;

public class UserEditBean {

	public User userVO;
	public StateBean stateVO;
	
	/**
	 * 修改用户信息返回对象的格式
	 */
}
