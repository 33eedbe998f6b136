/*
 * Paging data: page number, total count and a nextPage flag.
 */
package com.example.duola.bean;

public class PageBean {

	public int pageNo;
	public long totalCount;
	public boolean nextPage;
}
