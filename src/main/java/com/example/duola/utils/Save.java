/*
 * Persists session, profile, auto-login flag, token, location and first-launch flag in one private
 * SharedPreferences file. Each group has a save method that writes the public fields and a load
 * method that copies the stored values back into them. Callers therefore set fields before saving
 * and read fields only after loading. Every write uses commit(), which writes synchronously before
 * returning. Because all groups share one file, clear() also wipes the token, location and
 * first-launch flag.
 */
package com.example.duola.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存入会话相关信息
 */
public class Save {

    /**
     * Single preferences file shared by every method, so keys must stay distinct across all
     * groups.
     */
    private final String SAVE_NAME = "com.example.duola";

    private final String SESSIONID = "SESSION_ID";
    private final String USERNAME = "USERNAME";
    private final String PASSWORD = "PASSWORD";
    private final String USERID = "USERID";

    private final String TEL = "TEL";
    private final String REFERRERCODE = "REFERRERCODE";
    private final String BIRTHDAY = "BIRTHDAY";
    private final String SEX = "SEX";
    private final String ADDRESS = "ADDRESS";
    private final String PHOTOURL = "PHOTOURL";
    private final String AUTOLOGIN = "AUTOLOGIN";//自动登陆标志

//=========================token id===============================

    private final String TOKEN_ID = "TOKEN_ID";

    public String sessionId;
    public String userId;
    public String userName;
    public String password;

    public String tel;
    public String referrerCode;
    public String birthday;
    public String sex;
    public String address;
    public String photoUrl;
    public boolean autoLogin;

    public String token_id;

    /**
     * Writes every profile field and the autoLogin flag in one commit, but not the token. A null
     * field is stored as null, which removes its key, so a later loadUser yields null for it.
     */
    public void saveUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSIONID, sessionId);
        editor.putString(USERID, userId);
        editor.putString(USERNAME, userName);
        editor.putString(PASSWORD, password);
        editor.putString(REFERRERCODE, referrerCode);
        editor.putString(BIRTHDAY, birthday);
        editor.putString(SEX, sex);
        editor.putString(PHOTOURL, photoUrl);
        editor.putString(TEL, tel);
        editor.putBoolean(AUTOLOGIN, autoLogin);
        editor.putString(ADDRESS, address);
        editor.commit();
    }

    /**
     * Removes every key in the file, not just user data. Afterwards isFirstOpen returns true again
     * and loadToken yields null.
     */
    public void clear(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    public void saveToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(TOKEN_ID, token_id);

        editor.commit();
    }

    /**
     * Leaves token_id null when no token was ever saved.
     */
    public void loadToken(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        token_id = sp.getString(TOKEN_ID, null);
    }

    /**
     * Missing keys load as null, and autoLogin loads as false.
     */
    public void loadUser(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        sessionId = sp.getString(SESSIONID, null);
        userId = sp.getString(USERID, null);
        userName = sp.getString(USERNAME, null);
        password = sp.getString(PASSWORD, null);
        referrerCode = sp.getString(REFERRERCODE, null);
        birthday = sp.getString(BIRTHDAY, null);
        sex = sp.getString(SEX, null);
        photoUrl = sp.getString(PHOTOURL, null);
        tel = sp.getString(TEL, null);
        autoLogin = sp.getBoolean(AUTOLOGIN, false);
        address = sp.getString(ADDRESS, null);
    }

    /**
     * Reads only the stored autoLogin flag, not the session id. It returns true only after
     * saveUser stored autoLogin as true, and only until logout or clear runs.
     */
    public boolean isLogin(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(AUTOLOGIN, false);
    }

    /**
     * Overwrites the profile keys with empty strings instead of removing them, so a later loadUser
     * returns empty strings rather than null. The token, location and first-launch keys are kept.
     */
    public void logout(Activity activity) {
        SharedPreferences sp = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SESSIONID, "");
        editor.putString(USERID, "");
        editor.putString(PASSWORD, "");
        editor.putString(USERNAME, "");
        editor.putString(REFERRERCODE, "");
        editor.putString(PHOTOURL, "");
        editor.putString(BIRTHDAY, "");
        editor.putString(SEX, "");
        editor.putString(TEL, "");
        editor.putString(ADDRESS, "");
        editor.putBoolean(AUTOLOGIN, false);
        editor.commit();
    }

    //****************************************保存、加载定位信息********************************************//

    public String latitude;
    public String longitude;
    public String BDaddress;
    public String mCity;

    private final String LATITUDE = "LATITUDE";
    private final String LONGITUDE = "LONGITUDE";
    private final String CITY = "CITY";
    private final String BDADDRESS = "BDADDRESS";

    /**
     * 保存定位数据
     */
    public void saveLocation(Context mcontext) {
        // Accepts any Context, not only an Activity. Coordinates are stored as strings exactly as
        // they were set.
        SharedPreferences sp = mcontext.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(LATITUDE, latitude);
        edit.putString(LONGITUDE, longitude);
        edit.putString(BDADDRESS, BDaddress);
        edit.putString(CITY, mCity);
        edit.commit();
    }

    public void loadLocation(Context mcontext) {
        SharedPreferences sp = mcontext.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        latitude = sp.getString(LATITUDE, null);
        longitude = sp.getString(LONGITUDE, null);
        BDaddress = sp.getString(BDADDRESS, null);
        mCity = sp.getString(CITY, null);
    }

    //****************************************第一次打开应用********************************************//
    private final String FIRSTOPEN = "FIRSTOPEN";

    /**
     * Only ever stores false. The flag reads true again only after clear() removes the key.
     */
    public void saveFirstOpen(Activity activity) {
        SharedPreferences mSharedPreferences = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(FIRSTOPEN, false);
        editor.commit();
    }

    /**
     * Defaults to true when the key is absent, so a fresh install reports a first open until
     * saveFirstOpen runs.
     */
    public boolean isFirstOpen(Activity activity) {
        SharedPreferences mSharedPreferences = activity.getSharedPreferences(SAVE_NAME, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(FIRSTOPEN, true);
    }
}
