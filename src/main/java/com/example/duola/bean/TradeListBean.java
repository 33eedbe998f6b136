/*
 * One page of TradeBean entries, with paging data and a status block.
 */
package com.example.duola.bean;

import java.util.List;

public class TradeListBean {

	public PageBean pageVO;
	public StateBean stateVO;
	public List<TradeBean> tradeVOList;
}
