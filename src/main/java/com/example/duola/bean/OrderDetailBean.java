/*
 * Groups an order with its logistics record, address and status block.
 */
package com.example.duola.bean;

public class OrderDetailBean {

	public StateBean stateVO;
	public OrderBean orderVO;
	public LogistcsInfoBean logisticsVO;
	public Address addressVO;
	
	/**
	 * 取一条订单返回对象的格式
	 */
}
