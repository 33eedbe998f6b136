/*
 * Checks under Robolectric what the application fills in at startup and what the main screen does:
 * the stored city and its server, the located address, the city picker, the activity banner and
 * its cache, the side menu, SMS share, push messages and the update download. Location comes from
 * a last-known GPS location set on the shadow LocationManager and, in tests that name it in
 * @Config, from FixedGeocoder. resetStatics clears the static application fields these paths fill,
 * before and after each test, because statics outlive a test.
 */
package com.example.duola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.duola.activity.AboutOurActivity;
import com.example.duola.activity.CompanyActivity;
import com.example.duola.activity.LoctionActivity;
import com.example.duola.activity.LoginActivity;
import com.example.duola.activity.MainActivity;
import com.example.duola.activity.MessageActivity;
import com.example.duola.activity.WebViewActivity;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.Save;
import com.example.duola.utils.SaveFileType;
import com.example.duola.view.slidview.SlidingMenu;
import com.galrario.struct.ProjectApplication;
import com.tencent.android.tpush.XGPushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class MainScreenTest extends AppTestBase {

	@Implements(Geocoder.class)
	public static class FixedGeocoder {
		static List<Address> result;

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			return result;
		}
	}

	private ProjectApplication app;

	@Before
	public void resetStatics() {
		app = (ProjectApplication) RuntimeEnvironment.getApplication();
		// Cleared by name through reflection so each test's location calls start without the
		// previous test's client and listeners.
		for (String f : new String[] { "mLocationClient", "mLocListener", "mAddressListener" }) {
			ReflectionHelpers.setStaticField(ProjectApplication.class, f, null);
		}
		ReflectionHelpers.setStaticField(ProjectApplication.class, "isneedcity", false);
		ProjectApplication.serviceTelphone = null;
		ProjectApplication.tradeIntroduce = null;
		ProjectApplication.latitude = ProjectApplication.longitude = 0;
		FixedGeocoder.result = null;
	}

	/**
	 * Repeating the reset afterwards keeps these statics from reaching other test classes in the
	 * same JVM.
	 */
	@After
	public void clearStatics() {
		resetStatics();
	}

	/**
	 * Consumes the intent, so each call returns the next start or null.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static <T extends View> T view(Activity a, int id) {
		return a.findViewById(id);
	}

	/**
	 * Runs what is queued on the main looper now, without waiting for background work.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String get(String path) throws Exception {
		// NO_PROXY skips the proxy properties and connects straight to the backend's local port
		// under /api/.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/api/" + path)
				.openConnection(Proxy.NO_PROXY);
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** A user registered on the server, then logged in through LoginActivity. */
	private void logIn() throws Exception {
		get("user/mdnValidate.json?mdn=13912345678&type=regist");
		get("user/regist.json?mdn=13912345678&name=zhang&passwd=pw123456&validateCode=" + server.sentCode("13912345678"));
		// The account was created above with direct backend requests, with the code read back
		// through sentCode; this part logs in through the screen and waits for it to finish.
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) view(login, R.id.login_phone_et)).setText("13912345678");
		((EditText) view(login, R.id.login_password_et)).setText("pw123456");
		view(login, R.id.login_but).performClick();
		waitUntil(login::isFinishing);
	}

	private void lastKnown(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/**
	 * Builds one address: its first line becomes the address text and its locality the city, as
	 * the location tests show.
	 */
	private static void geocodes(String line, String city) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLocality(city);
		FixedGeocoder.result = Collections.singletonList(a);
	}

	@Test
	public void startFillsAppStateAndShowsMainScreenWithSavedCity() throws Exception {
		// onCreate copies the display size, the Android release and the package versionCode into
		// static fields, creates the image loader and installs AppLogHandler for uncaught
		// exceptions.
		assertEquals(app.getResources().getDisplayMetrics().widthPixels, ProjectApplication.SCREEN_WIDTH);
		assertEquals(app.getResources().getDisplayMetrics().heightPixels, ProjectApplication.SCREEN_HEIGHT);
		assertTrue(ProjectApplication.SCREEN_WIDTH > 0);
		assertEquals(Build.VERSION.RELEASE, ProjectApplication.osVersion);
		assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode,
				ProjectApplication.appversion);
		// Version 1 is what the server's latest version of 2 in the update test has to exceed.
		assertEquals(1, ProjectApplication.appversion);
		assertNotNull(ProjectApplication.imageLoader);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof AppLogHandler);

		// The city is stored and the static cleared, so MainActivity has to read the stored city
		// back.
		ProjectApplication.ls_city = Common.CITY_LY;
		app.setLocCity(app);
		ProjectApplication.ls_city = "";
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(Common.CITY_LY, ProjectApplication.ls_city);
		assertEquals("朵拉E洗", ((TextView) view(main, R.id.title_content_tv)).getText().toString());
		// With no location set, the address field shows its failure text.
		assertEquals("位置获取失败，请手动输入下单地址", ((TextView) view(main, R.id.main_address_et)).getText().toString());
		for (int id : new int[] { R.id.main_wash_rl, R.id.main_order_but, R.id.main_price_but, R.id.main_userinfo_but }) {
			assertTrue(view(main, id).isShown());
		}
	}

	@Test
	@Config(shadows = MainScreenTest.FixedGeocoder.class)
	public void mainScreenShowsTheLocatedAddress() {
		// A location plus one geocoded address make the main screen show the address's first line
		// and keep it in addressLBS.
		lastKnown(36.66, 117.02);
		geocodes("山东省济南市历下区泉城路1号", "济南市");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		idle();
		assertEquals("山东省济南市历下区泉城路1号", ((TextView) view(main, R.id.main_address_et)).getText().toString());
		assertEquals("山东省济南市历下区泉城路1号", ProjectApplication.addressLBS);
	}

	@Test
	public void withoutCityTheUserPicksOneAndRequestsGoThere() {
		// Without a stored or static city, the main screen shows a toast and starts the city
		// picker.
		app.clearLocCity(app);
		ProjectApplication.ls_city = "";
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals("城市服务器选择失败，请手动选择", ShadowToast.getTextOfLatestToast());
		Intent started = next(main);
		assertEquals(LoctionActivity.class.getName(), started.getComponent().getClassName());
		LoctionActivity loc = Robolectric.buildActivity(LoctionActivity.class, started).setup().get();
		// Row 1 of the picker list selects the city stored as CITY_LY; the picker closes, and
		// Common.getURL() now gives that city's server.
		shadowOf((ListView) view(loc, R.id.loction_city_listview)).performItemClick(1);
		assertTrue(loc.isFinishing());
		assertEquals(Common.CITY_LY, app.getLocCity(app));
		assertEquals("http://ly.service-host.example:8089/api/", Common.getURL());

		// With a city stored, a new main screen starts no picker, and the banner's adapter appears
		// once requests reach the chosen server.
		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertNull(next(again));
		ViewPager banner = view(again, R.id.main_activity_viewpage);
		waitUntil(() -> banner.getAdapter() != null);
	}

	@Test
	public void bannerShowsActivitiesCachesThemAndOpensTheirPage() {
		// An empty JSON object in the cache shows nothing, so the two pages come from the server
		// reply, which is then written to the cache.
		JsonFileUtls.saveJsonData(SaveFileType.ACTIVITY, "{}");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ViewPager banner = view(main, R.id.main_activity_viewpage);
		waitUntil(() -> banner.getAdapter() != null && banner.getChildCount() > 0);
		assertEquals(2, banner.getAdapter().getCount());
		// There is one indicator view per page.
		assertEquals(2, ((ViewGroup) view(main, R.id.viewGroup)).getChildCount());
		// A touch held past the 4 s turn pauses the banner; let go, it turns on.
		View.OnTouchListener touch = shadowOf(banner).getOnTouchListener();
		touch.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		long held = System.currentTimeMillis() + 4500;
		waitUntil(() -> System.currentTimeMillis() > held);
		touch.onTouch(banner, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		waitUntil(() -> banner.getCurrentItem() == 1);
		assertTrue(JsonFileUtls.readJsonData(SaveFileType.ACTIVITY).contains("api/page/activity2.html"));
		// The page URL comes with a query appended, so only its start is compared; the web screen
		// loads the address extra unchanged.
		banner.getChildAt(0).performClick();
		Intent page = next(main);
		assertTrue(page.getStringExtra("address").startsWith("http://service-host.example:8088/api/page/activity1.html"));
		WebViewActivity shown = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
		assertEquals(page.getStringExtra("address"),
				shadowOf((WebView) shown.findViewById(R.id.webview_wv)).getLastLoadedUrl());

		JsonFileUtls.saveJsonData(SaveFileType.ACTIVITY, "{\"stateVO\":{\"code\":200,\"msg\":\"OK\"},"
				+ "\"activityVOList\":[{\"activityId\":9,\"picUrl\":\"http://h/9.png\",\"webUrl\":\"http://h/9.html\"}]}");
		// With no active network, the main screen builds the banner from the cached list right
		// away, with one page and one indicator and no wait.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		MainActivity offline = Robolectric.setupActivity(MainActivity.class);
		ViewPager cached = view(offline, R.id.main_activity_viewpage);
		assertEquals(1, cached.getAdapter().getCount());
		assertEquals(1, ((ViewGroup) view(offline, R.id.viewGroup)).getChildCount());
		idle();
		cached.getChildAt(0).performClick();
		Intent web = next(offline);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// A cached page also gets a query appended to its web URL.
		assertTrue(web.getStringExtra("address").startsWith("http://h/9.html?"));
	}

	@Test
	public void sideMenuTogglesAndOpensItsRows() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		SlidingMenu menu = main.getSlidingMenu();
		// The left title button toggles the side menu open and closed.
		view(main, R.id.title_left_but).performClick();
		assertTrue(menu.isMenuShowing());
		view(main, R.id.title_left_but).performClick();
		assertFalse(menu.isMenuShowing());

		// While logged out, the name row opens login; the about and company rows open their own
		// screens.
		Object[][] rows = { { R.id.namelogo, LoginActivity.class }, { R.id.menu_about_ll, AboutOurActivity.class },
				{ R.id.menu_company_ll, CompanyActivity.class } };
		for (Object[] row : rows) {
			view(main, (Integer) row[0]).performClick();
			assertEquals(((Class<?>) row[1]).getName(), next(main).getComponent().getClassName());
		}
		view(main, R.id.menu_service_ll).performClick();
		// With no service phone, a toast takes the place of the call dialog.
		assertEquals("暂无客服电话", ShadowToast.getTextOfLatestToast());
		ProjectApplication.serviceTelphone = "400-000-0000";
		ProjectApplication.tradeIntroduce = "http://service-host.example:8088/api/page/buycard.html";
		view(main, R.id.menu_service_ll).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertTrue(call.isShowing());
		assertEquals("400-000-0000", ((TextView) call.findViewById(R.id.dialog_message)).getText().toString());
		call.dismiss();
		ProjectApplication.serviceTelphone = "400-111-2222";// a new number from start/init.json
		view(main, R.id.menu_service_ll).performClick();
		// The same dialog object shows the new number, so it is kept and its message is refreshed
		// each time it opens.
		assertEquals("400-111-2222", ((TextView) call.findViewById(R.id.dialog_message)).getText().toString());
		call.findViewById(R.id.ok).performClick();
		// The dialog's OK button starts an intent whose data is a tel: URI of the shown number.
		assertEquals("tel:400-111-2222", next(main).getData().toString());
		view(main, R.id.menu_trade_ll).performClick();
		Intent web = next(main);
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		// The trade row opens the web screen on tradeIntroduce.
		assertEquals(ProjectApplication.tradeIntroduce, web.getStringExtra("address"));
	}

	@Test
	public void shareBySmsSendsTheShareText() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		view(main, R.id.title_right_but).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(share.isShowing());
		// SMS is the first choice. Picking it starts a SENDTO intent whose sms_body begins with
		// the share text, shows a success toast and closes the dialog.
		assertEquals("短信", share.getListView().getAdapter().getItem(0).toString());
		shadowOf(share).clickOnItem(0);
		Intent sms = next(main);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertTrue(sms.getStringExtra("sms_body").startsWith("我请大家洗衣服喽！"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertFalse(share.isShowing());
	}

	@Test
	public void clickedPushOpensMessageOnce() {
		// This launch intent carries the push title and content extras.
		Intent launch = new Intent(app, MainActivity.class).putExtra(XGPushManager.EXTRA_TITLE, "优惠")
				.putExtra(XGPushManager.EXTRA_CONTENT, "今日洗衣八折");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, launch).setup();
		Intent msg = next(c.get());
		// The main screen forwards the message to MessageActivity, which shows the title and the
		// content.
		assertEquals(MessageActivity.class.getName(), msg.getComponent().getClassName());
		MessageActivity shown = Robolectric.buildActivity(MessageActivity.class, msg).setup().get();
		assertEquals("优惠", ((TextView) view(shown, R.id.message_title_tv)).getText().toString());
		assertEquals("今日洗衣八折", ((TextView) view(shown, R.id.message_content_tv)).getText().toString());
		// Resuming again starts nothing, so the extras are handled only once.
		c.pause().resume();
		assertNull(next(c.get()));
	}

	@Test
	public void newerVersionOffersUpdateAndQueuesDownload() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// The server's latest version, 2, exceeds the app's 1; after login, a pause and resume
		// lead to the update dialog.
		server.setLatestVersion("2");
		logIn();
		c.pause().resume();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
		// Yes closes the dialog and queues exactly one DownloadManager request for the server's
		// apk, and no download-failure toast follows.
		update.getWindow().findViewById(R.id.tv_dialog_yes).performClick();
		assertFalse(update.isShowing());
		DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(dm).getRequestCount());
		assertEquals("https://service-host.example:8088/api/apk/duola.apk", shadowOf(shadowOf(dm).getRequest(0))
				.getUri().toString());
		assertNotEquals("文件下载失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(shadows = MainScreenTest.FixedGeocoder.class)
	public void locationCallsFillStateSaveAndHandOnTheAddress() {
		ProjectApplication.save = new Save();
		lastKnown(36.66, 117.02);
		geocodes("山东省济南市历下区泉城路1号", "济南市");
		ProjectApplication.ls_city = "";
		// startLoc with true stores the coordinates, the address and the locality as ls_city, both
		// in statics and in the Save location store, where the numbers are kept as strings.
		app.startLoc(app, true);
		idle();
		assertEquals(36.66, ProjectApplication.latitude, 1e-9);
		assertEquals(117.02, ProjectApplication.longitude, 1e-9);
		assertEquals("山东省济南市历下区泉城路1号", ProjectApplication.addressLBS);
		assertEquals("济南市", ProjectApplication.ls_city);
		Save stored = new Save();
		stored.loadLocation(app);
		assertEquals("36.66", stored.latitude);
		assertEquals("117.02", stored.longitude);
		assertEquals("山东省济南市历下区泉城路1号", stored.BDaddress);
		assertEquals("济南市", stored.mCity);

		lastKnown(35.05, 118.35);
		geocodes("山东省临沂市兰山区1号", "临沂市");
		Object[] got = new Object[3];
		// startAddressLoc hands the address and coordinates to its callback and leaves the statics
		// and ls_city from the first location untouched.
		app.startAddressLoc(app, (a, lat, lng) -> {
			got[0] = a;
			got[1] = lat;
			got[2] = lng;
		});
		idle();
		assertEquals("山东省临沂市兰山区1号", got[0]);
		assertEquals(35.05, (Double) got[1], 1e-9);
		assertEquals(118.35, (Double) got[2], 1e-9);
		assertEquals(36.66, ProjectApplication.latitude, 1e-9);
		assertEquals("山东省济南市历下区泉城路1号", ProjectApplication.addressLBS);
		assertEquals("济南市", ProjectApplication.ls_city);

		String[] handed = new String[1];
		// The one-argument callback receives the address line, not the locality, and ls_city again
		// stays unchanged.
		app.startLoc(app, city -> handed[0] = city);
		idle();
		assertEquals("山东省临沂市兰山区1号", handed[0]);
		assertEquals("济南市", ProjectApplication.ls_city);
	}

	@Test
	public void cityMapsToItsServerAndUnmappedCityOpensPicker() {
		// Each row lists two name forms of a city and its server; both forms map to the same URL,
		// and CITY_LY and CITY_LW share a server.
		String[][] map = { { Common.CITY_JN, Common.CITY_JINNA, "http://service-host.example:8088/api/" },
				{ Common.CITY_LY, Common.CITY_LINYI, "http://ly.service-host.example:8089/api/" },
				{ Common.CITY_LW, Common.CITY_LAIWU, "http://ly.service-host.example:8089/api/" },
				{ Common.CITY_FZ, Common.CITY_FUZHOU, "http://fz.service-host.example:8089/api/" } };
		for (String[] row : map) {
			for (int i = 0; i < 2; i++) {
				ProjectApplication.ls_city = row[i];
				assertEquals(row[2], Common.getURL());
				assertTrue(Common.checkcity());
			}
		}
		Activity a = Robolectric.setupActivity(Activity.class);
		// With a mapped city, checkUrl returns true and starts nothing.
		assertTrue(Common.checkUrl(a));
		assertNull(next(a));
		// Names outside the table, the empty one included, give an empty URL and fail both checks,
		// and checkUrl opens the city picker each time.
		for (String other : new String[] { "北京", "济南区", "" }) {
			ProjectApplication.ls_city = other;
			assertEquals("", Common.getURL());
			assertFalse(Common.checkcity());
			assertFalse(Common.checkUrl(a));
			assertEquals(LoctionActivity.class.getName(), next(a).getComponent().getClassName());
		}
	}

	@Test
	@Config(shadows = MainScreenTest.FixedGeocoder.class)
	public void locationListenerNullResultAndMissingAddressBranches() {
		ProjectApplication.save = new Save();
		ProjectApplication.ls_city = Common.CITY_JN;
		// With no location and no geocoder result, startLoc(false) keeps the city, while
		// startLoc(true) clears ls_city to empty.
		app.startLoc(app, false);
		idle();
		assertEquals(Common.CITY_JN, ProjectApplication.ls_city);
		app.startLoc(app, true);
		idle();
		assertEquals("", ProjectApplication.ls_city);

		Save stored = new Save();
		stored.latitude = "36.5";
		stored.longitude = "117.5";
		stored.BDaddress = "济南市市中区经四路2号";
		stored.mCity = "济南市";
		// With a stored location, a new GPS location and an empty geocoder list, startLoc(false)
		// fills the statics from the stored values instead of the new 30, 120 position, and city
		// takes the stored locality.
		stored.saveLocation(app);
		ProjectApplication.save.latitude = "0";
		lastKnown(30.0, 120.0);
		FixedGeocoder.result = Collections.emptyList();
		app.startLoc(app, false);
		idle();
		assertEquals(36.5, ProjectApplication.latitude, 1e-9);
		assertEquals(117.5, ProjectApplication.longitude, 1e-9);
		assertEquals("济南市市中区经四路2号", ProjectApplication.addressLBS);
		assertEquals("济南市", ProjectApplication.city);
	}
}
