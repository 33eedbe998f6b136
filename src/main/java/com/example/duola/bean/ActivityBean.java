/*
 * Holds one activity's name, date range, picture and web URLs, and id.
 */
package com.example.duola.bean;

public class ActivityBean {
	
	public String name;
	public String startDate;
	public String endDate;
	public String picUrl;
	public String webUrl;
	
	public Long activityId;
}
