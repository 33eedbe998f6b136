/*
 * One page of OrderDetailBean entries, with paging data and a status block.
 */
package com.example.duola.bean;

import java.util.List;

public class OrderListBean {

	public StateBean stateVO;
	public PageBean pageVO;
	public List<OrderDetailBean> orderVOList;
	
}
