/*
 * Holds process-wide state in static fields and drives location lookups through the Baidu location
 * client. onCreate sets up the log handler, application context, image cache folder, image loader,
 * screen size, OS version, device ID and version code. Each start call creates the client if none
 * exists, stores a callback in a static field and starts it. MyLocationListener stops and discards
 * the client on the first result, passes the result to whichever callback is set, and keeps or
 * restores the last known position. The city for location search is also kept in a private
 * preferences file.
 */
package com.galrario.struct;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.duola.AppLogHandler;
import com.example.duola.utils.Save;
import com.galrario.struct.image.ImageLoader;
import com.galrario.struct.task.TaskManager;

import java.io.File;

public class ProjectApplication extends Application {

	private static ProjectApplication mInstance = null;

	/**
	 * Set in onCreate; getVersionCode and getVersionName read it, so they need onCreate to have
	 * run.
	 */
	public static Context mContext;
	public static TaskManager taskManager = null;
	public static ImageLoader imageLoader = null;
	public static String addressLBS = "";
	public static double latitude = 0, longitude = 0;
	public static String city = "";
	public static String ls_city = "";// 专供定位搜索的城市
	public static DownloadManager downloadManager = null;
	public static Save save;

	public static String umengShareContent = "";


	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;
	public static String osVersion;
	public static int appversion;
	public static String imei;



	// 拨打电话返拉电话号码
	public static String serviceTelphone;
	//贸易介绍的返拉地址
	public static String tradeIntroduce;
	/**
	 * Fixed when the class loads, from the external storage directory at that moment; onCreate
	 * creates the image cache folder under it.
	 */
	public static final String DIR_PROJECT = Environment
			.getExternalStorageDirectory().toString() + "/DroLa/";
	public static final String CACHE_DIR = DIR_PROJECT + "cache/";

	public static final String DIR_CACHE_IMG = CACHE_DIR + "img/";



	public interface LocListener {
		public void loc(String address);
	}

	/**
	 * One-shot callbacks: each is cleared right after it is called.
	 */
	private static LocListener mLocListener = null;

	public interface AddressListener {
		public void addressloc(String address, double latitude,
				double longitude);// 定位返回位置及经纬度
	}

	private static AddressListener mAddressListener = null;

	/**
	 * While true, the next full location result also copies its city into ls_city and then sets
	 * this back to false.
	 */
	private static boolean isneedcity = false;// 定位要搜索的附近条目是否需要搜索该经纬度的城市

	private static LocationClient mLocationClient;
	public MyLocationListener mMyLocationListener;
	// 定位
	public GeofenceClient mGeofenceClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;// 定位模式

	private String tempcoor = "gcj02";// 坐标类型

	@Override
	public void onCreate() {
		super.onCreate();

		AppLogHandler appLogHandler = AppLogHandler.getInstance();
		appLogHandler.init(getApplicationContext());

		mContext = getApplicationContext();
		new File(DIR_CACHE_IMG).mkdirs();
		imageLoader = new ImageLoader();

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		SCREEN_HEIGHT = dm.heightPixels;
		SCREEN_WIDTH = dm.widthPixels;

		osVersion = Build.VERSION.RELEASE;

		TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		imei = telephonyManager.getDeviceId();
		PackageManager manager = getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
			ProjectApplication.appversion = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the client, its listener and a geofence client only when none exists; after a result
	 * the listener nulls the client, so the next call builds a fresh one.
	 */
	public LocationClient getLocationClient(Context mContext) {
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(mContext);
			mMyLocationListener = new MyLocationListener();
			mLocationClient.registerLocationListener(mMyLocationListener);

			mGeofenceClient = new GeofenceClient(mContext);
		}
		return mLocationClient;
	}

	/**
	 * Sets accuracy mode, coordinate type and address info on the client, and guarantees
	 * mLocationClient is non-null before the start calls that follow.
	 */
	private void InitLocation(Context context) {
		getLocationClient(context);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置坐标类型
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息

		mLocationClient.setLocOption(option);
	}

	/**
	 * Creates the instance with new on the first call and returns that same object afterward.
	 */
	public static ProjectApplication getInstance() {
		if (mInstance == null) {
			mInstance = new ProjectApplication();
		}
		return mInstance;
	}

	/**
	 * The three start methods differ only in what they store for the result: the city flag, a
	 * LocListener, or an AddressListener.
	 */
	public void startLoc(Context mContext, boolean isneedcity) {
		// 开启定位

		InitLocation(mContext);
		ProjectApplication.isneedcity = isneedcity;
		mLocationClient.start();

	}

	public void startLoc(Context mContext, LocListener mLocListener) {
		InitLocation(mContext);
		ProjectApplication.mLocListener = mLocListener;
		mLocationClient.start();
	}

	public void startAddressLoc(Context mContext, AddressListener mAddressListener) {
		InitLocation(mContext);
		ProjectApplication.mAddressListener = mAddressListener;
		mLocationClient.start();
	}

	public class MyLocationListener implements BDLocationListener {

		// 接收异步返回的定位结果，参数是BDLocation类型参数。
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 重新定位需要关闭
			Log.e("定位返回结果", "定位返回结果___" + (location == null ? null : location.getAddrStr()));
			// Stopping and dropping the client after each result makes every lookup a single shot.
			if (mLocationClient != null) {
				mLocationClient.stop();
				mLocationClient = null;
			}

			if (location == null) {
				// 设置当前位置
				if (isneedcity) {
					ls_city = "";
				}
			} else {
				// 重新定位只返回经度、纬度、详细地址信息
				if (mAddressListener != null) {
					// An AddressListener takes precedence: it gets only the address and
					// coordinates, and the static fields stay as they were. Appending an empty
					// string turns a null address into the text "null", which is then mapped to an
					// empty string.
					String addr = location.getAddrStr() + "";
					if (addr.equals("null"))
						addr = "";
					mAddressListener.addressloc(addr, location.getLatitude(),
							location.getLongitude());
					mAddressListener = null;
				} else {// 首次定位返回城市及区域

					// Otherwise the result updates the static position fields; addressLBS goes
					// through the same null-to-empty mapping, while city keeps the text "null" and
					// only ls_city is mapped.
					latitude = location.getLatitude();
					longitude = location.getLongitude();
					addressLBS = location.getAddrStr() + "";
					addressLBS = addressLBS.equals("null") ? "" : addressLBS;
					city = location.getCity() + "";
					if (isneedcity) {
						isneedcity = false;
						ls_city = city.equals("null")?"":city;

					}


					if (mLocListener != null) {
						mLocListener.loc(addressLBS);
						mLocListener = null;
					}
					//保存地址信息
					if (!TextUtils.isEmpty(addressLBS)) {
						// A non-empty address is persisted through save as strings.
						save.latitude = String.valueOf(latitude);
						save.longitude = String.valueOf(longitude);
						save.BDaddress = addressLBS;
						save.mCity = city;
						save.saveLocation(mContext);
					} else {
						// With an empty address, the last saved location is loaded back, provided
						// save already holds a latitude, and is parsed into the static fields.
						if (!TextUtils.isEmpty(save.latitude)) {
							//如果本次定位失败，赋值为上次的值
							save.loadLocation(mContext);
							latitude = Double.parseDouble(save.latitude);
							longitude = Double.parseDouble(save.longitude);
							city = save.mCity;
							addressLBS = save.BDaddress;
						}
					}
				}
			}
		}
	}


	/**
	 * 设置当前城市
	 * @param context
	 */
	public void setLocCity(Context context) {
		// 实例化SharedPreferences对象（参数1：文件名，参数2：模式； 私有即只能被本应用读写）
		SharedPreferences mySharePreferences = context.getSharedPreferences(
				"loc", MODE_PRIVATE);
		// 实例化SharedPreferences.Editor对象
		SharedPreferences.Editor editor = mySharePreferences.edit();
		// 用putString的方法保存数据
		editor.putString("city", ls_city);
		// 提交当前数据
		editor.commit();
	}

	/**
	 * 获得当前城市
	 * @param context
	 * @return
	 */
	public String getLocCity(Context context) {
		// 实例化SharedPreferences对象（参数1是存储文件的名称，参数2是文件的打开方式，当文件不存在时，直接创建，如果存在，则直接使用）
		SharedPreferences mySharePerferences = context.getSharedPreferences(
				"loc", MODE_PRIVATE);

		// 用getString获取值
		return mySharePerferences.getString("city", "");
	}

	/**
	 * 清除当前城市
	 * @param context
	 */
	public void clearLocCity(Context context) {
		SharedPreferences mySharePerferences = context.getSharedPreferences(
				"loc", MODE_PRIVATE);
		// Clears every key in the "loc" file, not only the city.
		mySharePerferences.edit().clear().commit();
	}

	// 获取版本号
	public static int getVersionCode() {
		// Falls back to 1 when the package info lookup fails.
		int versionCode = 1;
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	// 获取版本名称
	public static String getVersionName() {
		// Falls back to "1.0" in the same way.
		String name = "1.0";
		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(mContext.getPackageName(), 0);
			name = packageInfo.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

}
