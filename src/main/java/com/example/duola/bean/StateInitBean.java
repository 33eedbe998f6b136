/*
 * Reply bundling an address, status block, orders, version update info, logo URL, service phone
 * number and two description texts.
 */
package com.example.duola.bean;

import java.util.List;

public class StateInitBean {

	public Address addressVO;
	public StateBean stateVO;
	public List<OrderBean> orderVOList;
	public UpdateVersionBean updateVO;
	public String logoUrl;
	public String serviceTelphone;
	public String shareDesc;
	public String buyCardDesc;

}
