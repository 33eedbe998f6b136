/*
 * Selects the API base address for the city held in ProjectApplication.ls_city, and holds the
 * server's numeric result codes. getURL matches the city against a short and a full form of each
 * of four city names, and returns an empty string when none match. checkUrl relies on that empty
 * result to send the user to LoctionActivity. checkcity repeats the same city test without
 * resolving an address.
 */
package com.example.duola;

import android.app.Activity;
import android.widget.Toast;

import com.example.duola.activity.LoctionActivity;
import com.example.duola.utils.Util;
import com.galrario.struct.ProjectApplication;

public class Common {
	/**
	 * Result code for a successful request. Failure codes are negative for session and client
	 * problems, and otherwise grouped by thousands: phone and user, order, recharge, platform, and
	 * user info.
	 */
	public static final int SUCCEE = 200;
	private static final String URL_LY = "http://ly.service-host.example:8089/api/";
	private static final String URL_JN = "http://service-host.example:8088/api/";
	private static final String URL_FZ = "http://fz.service-host.example:8089/api/";
	private static final String URL_LW = "http://ly.service-host.example:8089/api/";
	public static final String CITY_LY = "临沂";
	public static final String CITY_LINYI = "临沂市";
	public static final String CITY_JN = "济南";
	public static final String CITY_JINNA = "济南市";
	/**
	 * Numeric area codes for three of the cities; no method here reads them.
	 */
	public static final String CODE_CITY_FZ = "350100";
	public static final String CODE_CITY_LW = "371200";
	public static final String CODE_CITY_LY = "371300";
	public static final String CITY_LW = "莱芜";
	public static final String CITY_LAIWU = "莱芜市";
	public static final String CITY_FZ = "福州";
	public static final String CITY_FUZHOU = "福州市";

	public static final int SYSTEM_FAULT = -1;
	public static final int SESSION_OVERDUE = -2;
	public static final int CLIENT_ERROR = -3;
	public static final int SESSION_NULL = -4;

	public static final int CLIENT_TYPE_NO = -5;

	public static final int PHONE_ERROR = 1001;
	public static final int PHONE_EXIT = 1002;
	public static final int PHONE_PASSWORD_NULL = 1003;
	public static final int USER_NO_EXIT = 1004;
	public static final int USERNAME_OR_PASSWORD_ERROR = 1005;

	public static final int ORDER_NULL = 2001;
	public static final int ORDER_INFO_NULL = 2002;

	public static final int ORDER_ADDRESS_NULL = 2003;

	public static final int ORDER_USER_NO_EXIT = 2004;
	public static final int ORDER_ADDRESS_NO_EXIT = 2005;
	public static final int ORDER_NO_EXIT = 2006;
	public static final int CLOTH_NULL = 2007;
	public static final int BAR_CODE_NULL = 2008;
	public static final int ORDER_STATE_NULL = 2009;

	public static final int RECHARGE_ACCOUNT_NO_EXIT = 3001;
	public static final int RECHARGE_PASSWORD_ERROR = 3002;
	public static final int RECHARGE_NO_EXIT = 3003;
	public static final int RECHARGE_USED = 3004;
	public static final int RECHARGE_FAIL = 3005;
	public static final int RECHARGE_USED_OR_OVERDUE = 3006;

	public static final int PLATFORM_NULL = 4001;
	public static final int VERSION_NULL = 4002;

	public static final int USER_INFO_ERROR = 5001;
	public static final int MONEY_INFO_ERROR = 5002;
	public static final int USER_INFO_NO_EXIT = 5003;

	private static Common common;

	/**
	 * Each branch accepts either form of a city name, so "临沂" and "临沂市" both yield the same base
	 * address. Matching is exact, including whitespace.
	 */
	public static String getURL() {
		if (ProjectApplication.ls_city.equals(CITY_LY)
				|| ProjectApplication.ls_city.equals(CITY_LINYI)) {
			return URL_LY;
		} else if (ProjectApplication.ls_city.equals(CITY_FZ) || ProjectApplication.ls_city.equals(CITY_FUZHOU)) {
			return URL_FZ;
		} else if (ProjectApplication.ls_city.equals(CITY_LW)
				|| ProjectApplication.ls_city.equals(CITY_LAIWU)) {
			return URL_LW;
		}else if (ProjectApplication.ls_city.equals(CITY_JN)
				|| ProjectApplication.ls_city.equals(CITY_JINNA)) {
			return URL_JN;
		}
		// An empty result means the city is unknown, and checkUrl tests for it by length.
		return "";
	}

	/**
	 * Returns false when getURL does not resolve, so the caller can stop its request. Before that
	 * it shows a short toast asking for a manual city choice and opens LoctionActivity through
	 * Util.openActivityR2L.
	 */
	public static boolean checkUrl(Activity activity) {
		if (getURL().length() > 0) {
			return true;
		}
		Toast.makeText(activity, "城市服务器选择失败，请手动选择", Toast.LENGTH_SHORT)
				.show();
		Util.openActivityR2L(activity, LoctionActivity.class);
		return false;
	}
	
	/**
	 * Accepts the same eight names as getURL, so it is true exactly when getURL would return a
	 * non-empty address.
	 */
	public static boolean checkcity() {
		if (ProjectApplication.ls_city.equals(CITY_JN)
				|| ProjectApplication.ls_city.equals(CITY_JINNA)|| ProjectApplication.ls_city.equals(CITY_LY)
				|| ProjectApplication.ls_city.equals(CITY_LINYI)|| ProjectApplication.ls_city.equals(CITY_LW)
				|| ProjectApplication.ls_city.equals(CITY_LAIWU)|| ProjectApplication.ls_city.equals(CITY_FZ)
				|| ProjectApplication.ls_city.equals(CITY_FUZHOU)) {
			return true;
		}
		return false;
	}
}
