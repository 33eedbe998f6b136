/*
 * Status block plus a list of Address entries.
 */
package com.example.duola.bean;

import java.util.List;

public class AddressListBean {

	public StateBean stateVO;
	public List<Address> addressVOList;
}
