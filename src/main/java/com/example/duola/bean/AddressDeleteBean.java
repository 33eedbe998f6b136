/*
 * Only the code-and-message status comes back for this call.
 */
package com.example.duola.bean;

public class AddressDeleteBean {

	public StateBean stateVO;
	
	/**
	 * 删除地址返回对象的格式
	 * {"stateVO":{"code":200,"msg":"OK"}}
	 */
}
