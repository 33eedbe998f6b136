/*
 * Status block plus one PictureBean.
 */
package com.example.duola.bean;

public class UploadPricetureBean {

	public StateBean stateVO;
	public PictureBean pictureVO;
}
