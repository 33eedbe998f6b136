/*
 * Status block plus the Address that was saved.
 */
package com.example.duola.bean;

public class SaveAddressBean 
{
	public StateBean stateVO;
	public Address addressVO;
}
