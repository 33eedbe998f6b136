/*
 * Logistics record with an id, name, phone, text score and avatar URL.
 */
package com.example.duola.bean;

public class LogistcsInfoBean {

	public Long logisticsId;
	public String name;
	public String mdn;
	public String score;
	public String avatarUrl;
	
	/**
	 * 物流信息
	 */
}
