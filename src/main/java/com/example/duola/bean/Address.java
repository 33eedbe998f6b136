/*
 * One saved address with recipient, phone and owner; the boxed coordinates may be null.
 */
package com.example.duola.bean;

public class Address
{
	public long addressId;
	
	public String name;//收件人姓名
	
	public String mdn;//手机号
	
	public String address;//地址
	
	public String  userId;//用户Id

	public Double longitude;
	
	public Double latitude;
}
