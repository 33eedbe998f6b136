/*
 * Price list reply with description text, a status block and the top-level PriceBean groups.
 */
package com.example.duola.bean;

import java.util.List;

public class PriceListBean {
	public String priceDesc;// 服务价格说明
	public StateBean stateVO;// 返回状态信息
	public List<PriceBean> price;// 衣物价格列表
}
