/*
 * Checks single parts of the app under Robolectric, mostly without the backend: each test builds
 * its own input (bitmaps, beans, lenient JSON, a loopback HTTP server) and inspects views, files
 * or toasts. Crop tests go through startCrop, which writes a two-colour picture and waits until
 * the crop screen shows it; shown and red read the results. The list-view tests build a view
 * inside a plain Activity, drive it with drag or clicks, and call idle so that posted UI work runs
 * before each assertion. Some state is process-wide: the toast history, the default
 * uncaught-exception handler, which is restored in finally, and the network state set through the
 * ConnectivityManager shadow.
 */
package com.example.duola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.duola.activity.PriceListActivity;
import com.example.duola.adapter.PriceListAdapter;
import com.example.duola.bean.PriceListBean;
import com.google.gson.Gson;
import com.example.duola.adapter.AddressListAdapter;
import com.example.duola.adapter.TradeListAdapter;
import com.example.duola.bean.ActivityBean;
import com.example.duola.bean.Address;
import com.example.duola.bean.TradeBean;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.Save;
import com.example.duola.utils.SaveFileType;
import com.example.duola.view.HomeViewPagerItem;
import com.example.duola.view.QQListView;
import com.example.duola.view.XListView;
import com.example.duola.view.cropimage.CropImageActivity;
import com.example.duola.view.cropimage.CropImageView;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.task.TaskResult;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PartsTest extends AppTestBase {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the paused main looper, so posted layout, scroll and click work
	 * finishes before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the toast count before running r, so the returned text belongs to a toast that r
	 * caused, even one shown asynchronously, and not to an earlier one.
	 */
	private static String toastAfter(Runnable r) {
		int n = ShadowToast.shownToastCount();
		r.run();
		waitUntil(() -> ShadowToast.shownToastCount() > n);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the crop screen on a 60x40 picture, left half red and right half blue, asking for a w x h output. */
	private CropImageActivity startCrop(File out, int w, int h, int... aspect) throws Exception {
		Bitmap in = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		in.eraseColor(Color.RED);
		for (int x = 30; x < 60; x++) {
			for (int y = 0; y < 40; y++) {
				in.setPixel(x, y, Color.BLUE);
			}
		}
		// Saved as lossless PNG, so the exact red and blue split reaches the crop screen.
		File src = File.createTempFile("crop", ".png", ctx.getCacheDir());
		try (FileOutputStream os = new FileOutputStream(src)) {
			in.compress(Bitmap.CompressFormat.PNG, 100, os);
		}
		// SCALE is true only when an aspect is passed, and only then are ASPECT_X and ASPECT_Y
		// added.
		Intent i = new Intent(ctx, CropImageActivity.class).putExtra(CropImageActivity.INPUT_IMAGE_PATH, src.getPath())
				.putExtra(CropImageActivity.OUT_IMAGE_PATH, out.getPath()).putExtra(CropImageActivity.SCALE, aspect.length > 0)
				.putExtra(CropImageActivity.OUTPUT_X, w).putExtra(CropImageActivity.OUTPUT_Y, h);
		if (aspect.length > 0) {
			i.putExtra(CropImageActivity.ASPECT_X, aspect[0]).putExtra(CropImageActivity.ASPECT_Y, aspect[1]);
		}
		CropImageActivity a = Robolectric.buildActivity(CropImageActivity.class, i).setup().get();
		CropImageView v = (CropImageView) a.findViewById(R.id.cropImageView);
		waitUntil(() -> v.getDrawable() != null);
		// Once the image is shown, the looper clock is moved on by one second, so delayed work
		// that is due runs before the test touches the screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return a;
	}

	/**
	 * Accepts either the crop activity or a view and returns the bitmap it currently shows; this
	 * is used to read sizes after rotation.
	 */
	private static Bitmap shown(Object o) {
		View v = o instanceof Activity ? ((Activity) o).findViewById(R.id.cropImageView) : (View) o;
		return ((BitmapDrawable) ((ImageView) v).getDrawable()).getBitmap();
	}

	/**
	 * Loose channel limits (red above 180, blue below 80) tolerate JPEG compression and scaling
	 * blur.
	 */
	private static boolean red(int c) {
		return Color.red(c) > 180 && Color.blue(c) < 80;
	}

	@Test
	public void cropSavesJpegOfAskedSizeAndRotates() throws Exception {
		File out = new File(ctx.getCacheDir(), "out.jpg");
		CropImageActivity a = startCrop(out, 30, 20);
		a.findViewById(R.id.txtSave).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(out.getPath(), shadowOf(a).getResultIntent().getStringExtra(CropImageActivity.OUT_IMAGE_PATH));
		byte[] jpeg = Files.readAllBytes(out.toPath());
		// 0xFF 0xD8 is the JPEG start-of-image marker, so the saved file is JPEG regardless of its
		// name.
		assertTrue((jpeg[0] & 255) == 0xFF && (jpeg[1] & 255) == 0xD8);
		Bitmap b = BitmapFactory.decodeFile(out.getPath());
		assertEquals(30, b.getWidth());
		assertEquals(20, b.getHeight());
		// Scaling the 60x40 picture to 30x20 keeps the red half on the left: x = 3 is red, while x
		// = 26 lies in the blue right half, which starts at 15.
		assertTrue(red(b.getPixel(3, 10)) && !red(b.getPixel(26, 10)));
		a = startCrop(out, 30, 20);
		// Rotating right swaps the shown size to 40x60; left then restores 60 wide, and left again
		// gives 40 wide. Saving still gives the asked width of 30.
		a.findViewById(R.id.rotateRight).performClick();
		assertEquals(40, shown(a).getWidth());
		assertEquals(60, shown(a).getHeight());
		a.findViewById(R.id.rotateLeft).performClick();
		assertEquals(60, shown(a).getWidth());
		a.findViewById(R.id.rotateLeft).performClick();
		assertEquals(40, shown(a).getWidth());
		a.findViewById(R.id.txtSave).performClick();
		assertEquals(30, BitmapFactory.decodeFile(out.getPath()).getWidth());
		// A save that cannot write its file does not report success.
		a = startCrop(new File(ctx.getCacheDir(), "none/out.jpg"), 30, 20);
		a.findViewById(R.id.txtSave).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		// A fixed aspect keeps its ratio, a very wide one too.
		for (int[] asp : new int[][] { { 4, 3 }, { 30, 1 } }) {
			// mCrop is read by reflection; its width-to-height ratio must match the asked aspect
			// within 0.01.
			RectF r = ReflectionHelpers.getField(startCrop(out, 30, 20, asp).findViewById(R.id.cropImageView), "mCrop");
			assertEquals((float) asp[0] / asp[1], r.width() / r.height(), 0.01f);
		}
	}

	@Test
	public void cropViewCutsTheFrameAtAskedSizeAndRotates() {
		Bitmap bm = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		bm.eraseColor(Color.BLUE);
		for (int x = 0; x < 20; x++) {
			for (int y = 0; y < 50; y++) {
				bm.setPixel(x, y, Color.RED);
			}
		}
		CropImageView v = new CropImageView(ctx);
		v.setImageBitmap(bm);
		Bitmap c = v.getCroppedImage(40, 20);
		assertEquals(40, c.getWidth());
		assertEquals(20, c.getHeight());
		// Cropping the whole 100x50 picture to 40x20 scales the 20-column red band to 8 pixels, so
		// x = 1 is red and x = 38 is blue.
		assertTrue(red(c.getPixel(1, 10)) && !red(c.getPixel(38, 10)));
		v.setFixedAspectRatio(true);
		v.setAspectRatio(1, 1);
		// With a fixed 1:1 aspect, the crop frame no longer starts at the left edge where the red
		// band is.
		assertTrue(!red(v.getCroppedImage(10, 10).getPixel(0, 5)));
		// A 90-degree turn makes the shown bitmap 50x100; the crop still comes out at the asked
		// 15-pixel height.
		v.rotateImage(90);
		assertEquals(50, shown(v).getWidth());
		assertEquals(100, shown(v).getHeight());
		assertEquals(15, v.getCroppedImage(25, 15).getHeight());
	}

	@Test
	public void tradeRowsShowMoneyTimeAndType() {
		TradeBean t1 = new TradeBean();
		t1.amount = "50";
		t1.createDate = "2015-06-01 10:00";
		t1.remark = "支付宝充值";
		TradeBean t2 = new TradeBean();
		t2.amount = "8.5";
		t2.createDate = "2015-06-02";
		t2.remark = "微信充值";
		TradeListAdapter ad = new TradeListAdapter(ctx, Arrays.asList(t1, t2));
		View row = ad.getView(0, null, new FrameLayout(ctx));
		// The money text is "充值", the amount and "元"; the time and type fields show createDate and
		// remark as given.
		assertEquals("充值50元", ((TextView) row.findViewById(R.id.trade_list_item_money_tv)).getText().toString());
		assertEquals("2015-06-01 10:00", ((TextView) row.findViewById(R.id.trade_list_item_time_tv)).getText().toString());
		assertEquals("支付宝充值", ((TextView) row.findViewById(R.id.trade_list_item_type_tv)).getText().toString());
		// Passing the first row back as convertView reuses it and rebinds it to the second bean,
		// even with a null parent.
		assertSame(row, ad.getView(1, row, null));
		assertEquals("充值8.5元", ((TextView) row.findViewById(R.id.trade_list_item_money_tv)).getText().toString());
		assertEquals("微信充值", ((TextView) row.findViewById(R.id.trade_list_item_type_tv)).getText().toString());
	}

	@Test
	public void bannerItemShowsItsPicture() {
		List<Object[]> calls = new ArrayList<>();
		HomeViewPagerItem item = new HomeViewPagerItem(ctx, (p, img) -> calls.add(new Object[] { p, img }));
		ActivityBean a = new ActivityBean();
		a.picUrl = "http://service-host.example:8088/api/img/banner2.png";
		item.setData(Arrays.asList(new ActivityBean(), a), 1);
		ImageView img = (ImageView) item.findViewById(R.id.viewpager_image);
		// The callback given to the constructor is called once, with the position passed to
		// setData and the item's own image view; the picture at a.picUrl then appears as a 320x160
		// bitmap.
		assertEquals(1, calls.size());
		assertEquals(1, calls.get(0)[0]);
		assertSame(img, calls.get(0)[1]);
		waitUntil(() -> img.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth() == 320);
		assertEquals(160, ((BitmapDrawable) img.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void fileCacheRoundTripsPerType() {
		for (SaveFileType t : SaveFileType.values()) {
			new File(ProjectApplication.CACHE_DIR).mkdirs();
			// Emptying CACHE_DIR before each read shows that every type reads as "" when its file
			// is missing.
			for (File f : new File(ProjectApplication.CACHE_DIR).listFiles()) {
				f.delete();
			}
			assertEquals("", JsonFileUtls.readJsonData(t));
		}
		for (SaveFileType t : SaveFileType.values()) {
			JsonFileUtls.saveJsonData(t, "{\"type\":\"" + t + "\"}");
		}
		// Each type reads back its own distinct text, so writes for one type do not overwrite
		// another's.
		for (SaveFileType t : SaveFileType.values()) {
			assertEquals("{\"type\":\"" + t + "\"}", JsonFileUtls.readJsonData(t));
		}
	}

	@Test
	public void crashLogWritesStackTraceAndCallsPreviousHandler() throws Exception {
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		List<Throwable> passed = new ArrayList<>();
		try {
			// The recording handler is installed before init, so AppLogHandler finds it as the
			// existing handler and passes the exception on to it.
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed.add(e));
			AppLogHandler.getInstance().init(ctx);
			Thread th = new Thread("worker-7");
			// nanoTime makes the message unique, so the scan below finds this run's log among
			// older crash files.
			RuntimeException ex = new RuntimeException("boom-" + System.nanoTime());
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(th, ex);
			assertEquals(Arrays.asList(ex), passed);
			String log = null;
			// Keeps the last crash file whose text contains the message; that log must name the
			// thread, the exception and a stack frame from this test method.
			for (File f : new File(FilePaths.CRASH_PATH).listFiles()) {
				String s = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
				log = s.contains(ex.getMessage()) ? s : log;
			}
			assertTrue(log.contains("worker-7"));
			assertTrue(log.contains("java.lang.RuntimeException: " + ex.getMessage()));
			assertTrue(log.contains("at com.example.duola.PartsTest.crashLog"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}

	@Test
	public void failureCodesToast() {
		String[] texts = { "网络不可用，请检查网络设置", "网络连接超时，请稍后重试", "服务器异常，请稍后重试", "网络请求失败，请稍后重试" };
		int[] codes = { TaskResult.CODE_NO_NETWORK, TaskResult.CODE_TIMEOUT, TaskResult.CODE_SERVER_ERROR, TaskResult.CODE_IO_ERROR };
		for (int i = 0; i < codes.length; i++) {
			ExceptionHanlder.handleTaskResult(ctx, codes[i]);
			assertEquals(texts[i], ShadowToast.getTextOfLatestToast());
		}
		// A code not covered by the known ones falls back to a generic text that includes the code
		// in parentheses.
		ExceptionHanlder.handleTaskResult(ctx, 99);
		assertEquals("请求失败（99）", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void screenRequestShowsRawTextServerErrorAndNoNetwork() throws Exception {
		ProjectApplication.save = new Save();
		// The status is held in an array so the handler reads whatever value the test sets later.
		int[] status = { 200 };
		// Port 0 lets the system pick a free port on the loopback address.
		HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		s.createContext("/", ex -> {
			byte[] body = "系统维护中".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(status[0], body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		s.start();
		try {
			System.setProperty("http.proxyPort", String.valueOf(s.getAddress().getPort()));
			// A 200 reply whose body is not JSON shows that body as the toast; a 404 shows the
			// server-error text; with no active network, the no-network text is shown.
			assertEquals("系统维护中", toastAfter(() -> Robolectric.setupActivity(PriceListActivity.class)));
			status[0] = 404;
			assertEquals("服务器异常，请稍后重试", toastAfter(() -> Robolectric.setupActivity(PriceListActivity.class)));
			shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			assertEquals("网络不可用，请检查网络设置", toastAfter(() -> Robolectric.setupActivity(PriceListActivity.class)));
		} finally {
			s.stop(0);
		}
	}

	/**
	 * Sends down, move and up at x = 50, 10 ms apart, then runs the main looper so that any
	 * scroll-back or listener work posted by the list has finished.
	 */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, to, 0));
		idle();
	}

	/**
	 * calls[0] counts onRefresh and calls[1] counts onLoadMore; the two rows give the list content
	 * to lay out.
	 */
	private XListView xList(int[] calls) {
		Activity a = Robolectric.setupActivity(Activity.class);
		XListView l = new XListView(a);
		l.setAdapter(new ArrayAdapter<>(a, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		l.setXListViewListener(new XListView.IXListViewListener() {
			public void onRefresh() {
				calls[0]++;
			}

			public void onLoadMore() {
				calls[1]++;
			}
		});
		a.setContentView(l);
		idle();
		return l;
	}

	@Test
	public void xListRefreshesOnlyWhenPulledPastHeaderWhileEnabled() {
		int[] calls = new int[2];
		XListView l = xList(calls);
		// pull is the drag distance used as the boundary: ending 20 px short of it does nothing,
		// while ending 40 px past it calls onRefresh once.
		float pull = 60 * ctx.getResources().getDisplayMetrics().density * 1.8f;
		drag(l, 100, 100 + pull - 20);
		assertEquals(0, calls[0]);
		drag(l, 100, 100 + pull + 40);
		assertEquals(1, calls[0]);
		// stopRefresh ends the running refresh; while pull refresh is disabled the same drag is
		// ignored, and re-enabling it restores the call. onLoadMore is never called.
		l.stopRefresh();
		l.setPullRefreshEnable(false);
		drag(l, 100, 100 + pull + 40);
		assertEquals(1, calls[0]);
		l.setPullRefreshEnable(true);
		drag(l, 100, 100 + pull + 40);
		assertEquals(2, calls[0]);
		assertEquals(0, calls[1]);
	}

	@Test
	public void xListLoadsMoreOnFooterTapOrPullWhileEnabled() {
		int[] calls = new int[2];
		XListView l = xList(calls);
		View footer = l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l);
		float pull = 50 * ctx.getResources().getDisplayMetrics().density * 1.8f;
		// A footer tap calls onLoadMore, but a second tap while loading is ignored until
		// stopLoadMore.
		footer.performClick();
		assertEquals(1, calls[1]);
		footer.performClick();
		assertEquals(1, calls[1]);
		l.stopLoadMore();
		// An upward drag from the bottom that ends 20 px short of pull is ignored; one that ends
		// 40 px past it loads more.
		drag(l, 300, 300 - pull + 20);
		assertEquals(1, calls[1]);
		drag(l, 300, 300 - pull - 40);
		assertEquals(2, calls[1]);
		l.stopLoadMore();
		// While loading is disabled, neither a tap nor a drag calls onLoadMore; after it is
		// enabled again, a tap does.
		l.setPullLoadEnable(false);
		footer.performClick();
		drag(l, 300, 300 - pull - 40);
		assertEquals(2, calls[1]);
		l.setPullLoadEnable(true);
		footer.performClick();
		assertEquals(3, calls[1]);
		assertEquals(0, calls[0]);
	}

	@Test
	public void pinnedHeaderHiddenShownAndPushedUp() {
		// Lenient Gson JSON gives four groups; the first has three children and the last two have
		// none.
		PriceListBean bean = new Gson().fromJson("{price:[{name:'上衣',childItemPriceList:[{},{},{}]},"
				+ "{name:'裤装',childItemPriceList:[{}]},{name:'家纺'},{name:'鞋'}]}", PriceListBean.class);
		Activity a = Robolectric.setupActivity(Activity.class);
		QQListView l = new QQListView(a);
		View h = LayoutInflater.from(a).inflate(R.layout.price_expands_item, null);
		l.setHeaderView(h);
		l.setAdapter(new PriceListAdapter(a, l, bean));
		// A 100-pixel list shows only a few rows, so the selection calls below can push a group
		// row up under the pinned header.
		a.setContentView(l, new ViewGroup.LayoutParams(-1, 100));
		idle();
		assertEquals(View.GONE, h.getVisibility());
		int rowHeight = l.getChildAt(0).getHeight();
		// Expanding group 0 shows the header at the top with the group's name, laid out at the
		// same height as a row.
		l.performItemClick(l.getChildAt(0), 0, 0);
		idle();
		assertTrue(l.isGroupExpanded(0));
		assertEquals(View.VISIBLE, h.getVisibility());
		assertEquals(0, h.getTop());
		assertEquals("上衣", ((TextView) h.findViewById(R.id.price_expand_name_tv)).getText().toString());
		assertTrue(h.findViewById(R.id.price_expand_name_tv).getWidth() > 0);
		assertEquals(rowHeight, h.getHeight());
		// After expansion, position 3 is the last child of group 0; placing it 10 px above the top
		// brings group 1's row up, which pushes the header above the top.
		l.setSelectionFromTop(3, -10);
		idle();
		assertEquals(View.VISIBLE, h.getVisibility());
		assertTrue(h.getTop() < 0);
		// With group 1 at the top and not expanded, the header is hidden.
		l.setSelection(4);
		idle();
		assertEquals(View.GONE, h.getVisibility());
	}

	@Test
	public void addressRowsMarkSelectedAndReportEveryRow() {
		List<Address> list = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			Address ad = new Address();
			ad.address = "经十路" + i + "号";
			list.add(ad);
		}
		List<Object[]> calls = new ArrayList<>();
		// The callback receives the row's scroll view, delete button, select image and position on
		// every getView call; selectid = 1 marks only row 1 as selected.
		AddressListAdapter ad = new AddressListAdapter(ctx, list, (sw, del, img, p) -> calls.add(new Object[] { sw, del, img, p }), 480);
		ad.selectid = 1;
		FrameLayout parent = new FrameLayout(ctx);
		View[] rows = new View[3];
		for (int i = 0; i < 3; i++) {
			rows[i] = ad.getView(i, null, parent);
			assertEquals(i == 1 ? View.VISIBLE : View.INVISIBLE, rows[i].findViewById(R.id.address_item_select_img).getVisibility());
			assertEquals("经十路" + i + "号", ((TextView) rows[i].findViewById(R.id.address_item_address_tv)).getText().toString());
			Object[] c = calls.get(i);
			assertSame(rows[i].findViewById(R.id.address_item_scroll), c[0]);
			assertSame(rows[i].findViewById(R.id.address_item_delete_but), c[1]);
			assertSame(rows[i].findViewById(R.id.address_item_select_img), c[2]);
			assertEquals(i, c[3]);
		}
		// Reusing row 1 for position 2 returns the same view, clears its mark and calls the
		// callback a fourth time.
		assertSame(rows[1], ad.getView(2, rows[1], parent));
		assertEquals(View.INVISIBLE, rows[1].findViewById(R.id.address_item_select_img).getVisibility());
		assertEquals(4, calls.size());
	}
}
