/*
 * Pairs a list of ActivityBean entries with the reply's status block.
 */
package com.example.duola.bean;

import java.util.List;

public class ActivityListBean {

	public List<ActivityBean> activityVOList;
	public StateBean stateVO;
}
