/*
 * Stand-in for the YouTui share SDK: the ways of sharing. Instead of the social platforms the
 * stand-in offers what Android itself can do: SMS, e-mail and copying the link. NONE is what
 * YtShareListener.onCancel gets when the dialog is closed before a way was chosen.
 */
package cn.pelrito.ytcore.data;

public enum YtPlatform {
	SMS("短信"), EMAIL("邮件"), COPYLINK("复制链接"), NONE("未选择");

	private final String name;

	private YtPlatform(String name) {
		this.name = name;
	}

	/** The name shown in the share dialog. */
	public String getName() {
		return name;
	}
}
