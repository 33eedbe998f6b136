/*
 * A picture's id and URL; UploadPricetureBean carries one of these.
 */
package com.example.duola.bean;

public class PictureBean {

	public Long id;
	public String pictureUrl;
}
