/*
 * Status block plus two boxed Double amounts that may be null.
 */
package com.example.duola.bean;

public class CardTradeBean {
	
	public StateBean stateVO;
	public Double balance;//余额
	public Double recharge;// 赠送金额
}
