/*
 * Stand-in for the YouTui share SDK: what is shared. The stand-in's share dialog uses the title,
 * text and target url; the other values are only kept.
 */
package cn.pelrito.ytcore.data;

public class ShareData {

	private boolean isAppShare;
	private String description;
	private String title;
	private String text;
	private String targetId;
	private String targetUrl;
	private String publishTime;
	private int imageType;
	private String image;

	public void setIsAppShare(boolean isAppShare) {
		this.isAppShare = isAppShare;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	/** The image and the kind of value it is (the app passes 3 with a drawable resource id). */
	public void setImage(int imageType, String image) {
		this.imageType = imageType;
		this.image = image;
	}
}
