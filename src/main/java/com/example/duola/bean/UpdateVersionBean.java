/*
 * Version update info: version and platform strings, a description and a download URL.
 */
package com.example.duola.bean;

public class UpdateVersionBean {

	public String version;
	public String platform;
	public String desc;
	public String downUrl;
}
