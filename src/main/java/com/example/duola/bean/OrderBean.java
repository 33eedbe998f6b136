package com.example.duola.bean;

import java.util.List;

/**
 * One order with three separate amounts: original, receivable and actual. isRapid and isCareful
 * are Integer flags.
 */
public class OrderBean {
	
	public String createDate;//订单创建时间
	public String remark; //订单备注
	public String state; //订单状态
	public String orderId;//订单Id
	public String takeDate;//取件时间

	public Integer isRapid;//是否加急
	public Integer isCareful;//是否仔细洗
	
	public Double orderAmount;//原价
	
	public Double actualAmount;// 实收金额
	public Double receivableAmount;//应收金额
	public String payMethod; // 支付方式
	
	public long userId;
	public long addressId;
	
	public String packageBarcode;
	
	public List<OrderClothBean> orderItemList;//衣物清单列表
}
