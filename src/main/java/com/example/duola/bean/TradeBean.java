/*
 * One trade record; amount is kept as text and shown exactly as received.
 */
package com.example.duola.bean;

public class TradeBean {

	public String amount;
	public String createDate;
	public String remark;
	public Long tradeId;
	public String type;
	public Long userId;

}
