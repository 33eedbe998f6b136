package com.example.duola.bean;

/**
 * One clothing line in an order; price is a boxed Float.
 */
public class OrderClothBean {

	public Long itemId;     // 衣物ID
	public int quantity;    // 衣物数量
	public String itemName; // 衣物名称
	public Float price;     // 衣物价格
	public String remark;   // 衣物备注
	public String state;    // 衣物状态
	public int servicePrice;// 服务类型
	
	/**
	 * 衣物清单的构成
	 */
}
