package com.example.duola.bean;

/**
 * Profile fields are all Strings except userId, a boxed Long that may be null.
 */
public class User {
	
	public String name;         // 昵称
	public String sex;            // 性别
	public String mdn;          // 手机号
	public String androidId;    // android id
	public String iphoneToken;  // ios token
	public String platform;     // android/ios
	public String birthday;     // 生日
	public Long userId;       // 用户ID
	public String avatarUrl;    // 头像URL
	public String passwd;       // 密码
	public String imei;         // imei标识
	public String version;        // 版本号
	public String referrerCode; // 推广码
	public String userAgent;    // 用户设备
}
