/*
 * One priced item with a start-to-end price range, unit, icon, name, discount and sort position,
 * and nested child items of the same type.
 */
package com.example.duola.bean;

import java.util.List;

public class PriceBean {
	public  Float startPrice;
	public  Float endPrice;
    public  Float discount;
    public  Long itemId;
    public  String iconUrl;
    public  String name;
    public  Integer sortPos;
    public  String unit;
    public List<PriceBean> childItemPriceList;
}
