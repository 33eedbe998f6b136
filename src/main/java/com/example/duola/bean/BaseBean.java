/*
 * Only the shared stateVO status block, with its code and message.
 */
package com.example.duola.bean;

public class BaseBean {

	public StateBean stateVO;
}
