/*
 * Status block plus the balance, a boxed Double that may be null.
 */
package com.example.duola.bean;

public class BalanceBean {
	public StateBean stateVO;
	public Double balance;
}
