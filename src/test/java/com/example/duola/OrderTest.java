/*
 * Exercises the ordering app's address, order, order-list, order-detail, rating and price-list
 * screens under Robolectric against the backend at Common.getURL(), checking both what the screens
 * show and what the backend then returns. Tests usually create data with direct HTTP calls through
 * get(), then log in through LoginActivity so that ProjectApplication.save holds the session id
 * that sid() appends to later requests. login() must therefore run before sid(), order() or any
 * screen that needs a session. Screens finish their network work after setup returns, so checks
 * wait on a condition with waitUntil instead of asserting at once. Static fields in
 * ProjectApplication (save, addressLBS, umengShareContent) carry state from one step to the next.
 */
package com.example.duola;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.example.duola.activity.AddAddressActivity;
import com.example.duola.activity.AddressListActivity;
import com.example.duola.activity.LoginActivity;
import com.example.duola.activity.MainActivity;
import com.example.duola.activity.OrderDetailActivity;
import com.example.duola.activity.OrderListActivity;
import com.example.duola.activity.PriceListActivity;
import com.example.duola.bean.Address;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.utils.OrderStateUtil;
import com.example.duola.utils.Save;
import com.example.duola.view.QQListView;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class OrderTest extends AppTestBase {

	private static final String MDN = "13912345678", A1 = "济南市历下区泉城路1号", A2 = "济南市市中区经十路2号";

	/**
	 * Returns the whole body of a GET to Common.getURL() plus path, decoded as UTF-8. An I/O
	 * failure, including an HTTP error status reported by openStream, is rethrown as an
	 * AssertionError so the test fails with its cause.
	 */
	private String get(String path) {
		try (InputStream in = new URL(Common.getURL() + path).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Starts a query string with the session id currently in ProjectApplication.save, so it is
	 * only meaningful after login(); callers add further parameters with "&".
	 */
	private String sid() {
		return "?sessionId=" + ProjectApplication.save.sessionId;
	}

	/**
	 * Places an order at A1 through order/order.json and returns orderVO.orderId from the reply.
	 * The non-ASCII address is URL-encoded; a reply without orderVO makes the chained getters
	 * throw.
	 */
	private String order() {
		return JsonParser.parseString(get("order/order.json" + sid() + "&address=" + URLEncoder.encode(A1, StandardCharsets.UTF_8)))
				.getAsJsonObject().getAsJsonObject("orderVO").get("orderId").getAsString();
	}

	/** Registers through the backend's HTTP API, then logs in through LoginActivity. */
	private void login() {
		get("user/mdnValidate.json?mdn=" + MDN + "&type=regist");
		get("user/regist.json?mdn=" + MDN + "&validateCode=" + server.sentCode(MDN) + "&name=tester&passwd=secret1");
		// A fresh Save drops any earlier session, so LoginActivity logs in from scratch and the
		// sessionId it stores is the one sid() later reads.
		ProjectApplication.save = new Save();
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		((EditText) login.findViewById(R.id.login_phone_et)).setText(MDN);
		((EditText) login.findViewById(R.id.login_password_et)).setText("secret1");
		login.findViewById(R.id.login_but).performClick();
		// login() returns only once LoginActivity has finished itself, which the rest of each test
		// treats as being logged in.
		waitUntil(login::isFinishing);
	}

	/** The main screen after its own login and start/init.json. */
	private ActivityController<MainActivity> main() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		// setup() returns before any reply arrives; a non-empty umengShareContent is the signal
		// used here that start-up loading has come back.
		waitUntil(() -> !ProjectApplication.umengShareContent.isEmpty());
		return c;
	}

	/**
	 * Waits until activity a has started another activity and returns that Intent. The one-element
	 * array lets the lambda keep the value it found, and getNextStartedActivity removes the intent
	 * from Robolectric's queue, so each call sees the next start.
	 */
	private static Intent next(Activity a) {
		Intent[] i = new Intent[1];
		waitUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
		return i[0];
	}

	/**
	 * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter; this
	 * returns the inner data adapter, so counts and positions exclude those extra rows. It returns
	 * null until the screen sets an adapter.
	 */
	private static ListAdapter rows(ListView lv) {
		return lv.getAdapter() == null ? null : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Searches from the window's decor view, so any view in the activity's layout can be read by
	 * id.
	 */
	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Waits until the latest dialog is showing and contains the given id, which tells the wanted
	 * dialog apart from an earlier one that might still be reported as latest.
	 */
	private static Dialog dialogWith(int id) {
		Dialog[] d = new Dialog[1];
		waitUntil(() -> (d[0] = ShadowDialog.getLatestDialog()) != null && d[0].isShowing() && d[0].findViewById(id) != null);
		return d[0];
	}

	/**
	 * Two saved addresses plus the located one make three rows; deleting, picking and confirming
	 * are then checked on screen and on the backend.
	 */
	@Test
	public void addressListPicksDeletesAndReturnsToMain() {
		login();
		get("address/save.json" + sid() + "&latitude=36.6&address=" + URLEncoder.encode(A1, StandardCharsets.UTF_8));
		get("address/save.json" + sid() + "&address=" + URLEncoder.encode(A2, StandardCharsets.UTF_8));
		MainActivity main = main().get();
		main.findViewById(R.id.main_address_rl).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		// Only the low 16 bits of the request code are compared, so bits set above them do not
		// affect the check that the list was opened with request code 110.
		assertEquals(110, started.requestCode & 0xffff);
		AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, started.intent).setup().get();
		ListView lv = list.findViewById(R.id.address_listview);
		// Row 0 is the located address from ProjectApplication.addressLBS; rows 1 and 2 are the
		// saved ones in save order, A1 then A2.
		waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 3);
		assertEquals(ProjectApplication.addressLBS, ((Address) rows(lv).getItem(0)).address);
		assertEquals(A1, text(rows(lv).getView(1, null, lv), R.id.address_item_address_tv));
		assertEquals(A2, text(rows(lv).getView(2, null, lv), R.id.address_item_address_tv));

		// Deleting A2 first asks for confirmation; only pressing ok shrinks the list to two rows
		// and removes A2 from the backend's list.
		rows(lv).getView(2, null, lv).findViewById(R.id.address_item_delete_but).performClick();
		dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
		waitUntil(() -> rows(lv).getCount() == 2);
		assertFalse(get("address/list.json" + sid()).contains(A2));

		View scroll = rows(lv).getView(1, null, lv).findViewById(R.id.address_item_scroll);
		for (int i = 0; i < 2; i++) {// the located row, before and after a pick
			list.findViewById(R.id.address_location_rl).performClick();
			assertEquals(ProjectApplication.addressLBS, text(list, R.id.address_lbs_tv));
			// A down and up pair at (5,5) on row 1's scroll view acts as a tap that picks A1 and
			// replaces the located text in address_lbs_tv. The loop repeats this to show that
			// tapping the location row restores the located text even after a pick.
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
			assertEquals(A1, text(list, R.id.address_lbs_tv));
		}
		list.findViewById(R.id.address_list_sure_tv).performClick();
		assertTrue(list.isFinishing());
		// Robolectric does not hand results back by itself, so the list's result intent is
		// delivered to main here; main then shows A1 in its address field.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(A1, text(main, R.id.main_address_et));

		ProjectApplication.addressLBS = "济南市历城区located路9号";
		// Confirming AddAddressActivity without typing saves the address that has just been set as
		// located; the second screen saves the text typed into address_et instead.
		AddAddressActivity add = Robolectric.setupActivity(AddAddressActivity.class);
		add.findViewById(R.id.address_sure_but).performClick();
		waitUntil(add::isFinishing);
		assertTrue(get("address/list.json" + sid()).contains("济南市历城区located路9号"));
		assertTrue(get("address/list.json" + sid()).contains("\"latitude\":36.6"));// the picked A1 kept its own
		AddAddressActivity edited = Robolectric.setupActivity(AddAddressActivity.class);
		((EditText) edited.findViewById(R.id.address_et)).setText(A2);
		edited.findViewById(R.id.address_sure_but).performClick();
		waitUntil(edited::isFinishing);
		assertTrue(get("address/list.json" + sid()).contains(A2));
	}

	@Test
	public void typedAddressNeedsEightCharacters() {
		String located = "济南市历城区located路9号";
		ProjectApplication.save = new Save();// not logged in: no list
		AddressListActivity out = Robolectric.setupActivity(AddressListActivity.class);
		// addressloc supplies a location fix (text, latitude, longitude) directly; even when
		// logged out, tapping the location row then shows that text.
		out.addressloc(located, 36.6, 117);
		out.findViewById(R.id.address_location_rl).performClick();
		assertEquals(located, text(out, R.id.address_lbs_tv));
		login();
		AddressListActivity list = Robolectric.setupActivity(AddressListActivity.class);
		((EditText) list.findViewById(R.id.address_lbs_tv)).setText("济南市历下区路");
		list.findViewById(R.id.address_list_sure_tv).performClick();
		assertEquals("请填写至少8个字符以上的地址信息！", ShadowToast.getTextOfLatestToast());
		assertFalse(list.isFinishing());
		((EditText) list.findViewById(R.id.address_lbs_tv)).setText("济南市历下区路1");
		list.findViewById(R.id.address_list_sure_tv).performClick();
		assertTrue(list.isFinishing());
		assertEquals("济南市历下区路1", shadowOf(list).getResultIntent().getStringExtra("address"));
		waitUntil(() -> get("address/list.json" + sid()).contains("济南市历下区路1"));

		AddressListActivity again = Robolectric.setupActivity(AddressListActivity.class);
		ListView lv = again.findViewById(R.id.address_listview);
		waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 2);
		rows(lv).getView(1, null, lv).findViewById(R.id.address_item_delete_but).performClick();
		dialogWith(R.id.ok).findViewById(R.id.ok).performClick();
		waitUntil(() -> rows(lv).getCount() == 1);// the last one deleted
		// With no saved rows left, confirming the location fed in by addressloc saves it together
		// with its latitude of 36.6.
		again.addressloc(located, 36.6, 117);
		again.findViewById(R.id.address_list_sure_tv).performClick();
		waitUntil(() -> get("address/list.json" + sid()).contains("\"latitude\":36.6"));
	}

	@Test
	public void washButtonCreatesOrderAndOpensDetail() {
		login();
		MainActivity main = main().get();
		// With no address the wash button only shows a toast. Once addressLBS is A1, it opens a
		// popup that echoes the address; its ok creates the order and opens OrderDetailActivity
		// with the new id in "orderid", which the backend then reports with code 200.
		main.findViewById(R.id.main_wash_rl).performClick();
		assertEquals("请先填写下单地址", ShadowToast.getTextOfLatestToast());
		ProjectApplication.addressLBS = A1;
		main.findViewById(R.id.main_wash_rl).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		assertEquals(A1, text(pop.getContentView(), R.id.address));
		pop.getContentView().findViewById(R.id.ok).performClick();
		Intent detail = next(main);
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		String json = get("order/orderDetail.json" + sid() + "&orderId=" + detail.getStringExtra("orderid"));
		assertTrue(json.contains("\"code\":200") && json.contains(A1));
	}

	@Test
	public void orderListPagesCachesAndOpensDetail() {
		login();
		List<String> ids = new ArrayList<String>();
		// 21 orders fill one page of 20 and leave one for the next page.
		for (int i = 0; i < 21; i++) {
			ids.add(order());
		}
		MainActivity main = main().get();
		main.findViewById(R.id.main_order_but).performClick();
		Intent open = next(main);
		OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class, open).setup().get();
		ListView lv = list.findViewById(R.id.order_listview);
		waitUntil(() -> rows(lv) != null && rows(lv).getCount() == 20);
		// 22 is the 20 order rows plus the ListView's header and footer.
		assertEquals(22, lv.getAdapter().getCount());
		// Rows are newest first: adapter position 1, the first data row, holds ids.get(20).
		assertEquals("订单号：" + ids.get(20), text(lv.getAdapter().getView(1, null, lv), R.id.order_list_item_id_tv));
		// Position 20 wraps data row 19, which in newest-first order is ids.get(20 - 19) =
		// ids.get(1).
		lv.performItemClick(lv.getAdapter().getView(20, null, lv), 20, 20);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(ids.get(1), detail.getStringExtra("orderid"));

		// Tapping the footer at the last position loads the next page, appending the one remaining
		// order, so rows now run from ids.get(20) down to ids.get(0).
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		waitUntil(() -> rows(lv).getCount() == 21);
		assertEquals(ids.get(20), ((OrderDetailBean) rows(lv).getItem(0)).orderVO.orderId);
		assertEquals(ids.get(0), ((OrderDetailBean) rows(lv).getItem(20)).orderVO.orderId);

		String newest = order();
		// Immediately after create() the list already holds the previous first order, so it is
		// filled from stored data before the new reply arrives; the wait then sees newest take row
		// 0.
		OrderListActivity again = Robolectric.buildActivity(OrderListActivity.class, open).create().get();
		ListView lv2 = again.findViewById(R.id.order_listview);
		assertEquals(ids.get(20), ((OrderDetailBean) rows(lv2).getItem(0)).orderVO.orderId);
		waitUntil(() -> ((OrderDetailBean) rows(lv2).getItem(0)).orderVO.orderId.equals(newest));
	}

	@Test
	public void orderListEmptyAndErrorStates() {
		login();
		// With no orders, the empty image is shown and the list is hidden.
		OrderListActivity empty = Robolectric.setupActivity(OrderListActivity.class);
		waitUntil(() -> empty.findViewById(R.id.order_list_null_img).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, empty.findViewById(R.id.order_listview).getVisibility());

		// A session id the backend does not know brings the expired-login toast and the same empty
		// state as having no orders.
		ProjectApplication.save.sessionId = "stale";
		OrderListActivity failed = Robolectric.setupActivity(OrderListActivity.class);
		waitUntil(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, failed.findViewById(R.id.order_list_null_img).getVisibility());
		assertEquals(View.GONE, failed.findViewById(R.id.order_listview).getVisibility());
	}

	@Test
	public void orderDetailShowsStateAmountsCourierAndClothes() {
		login();
		String id = order();
		// Items are added both before and after the state changes; 2 × 12 + 1 × 15 = 39, shown as
		// ¥39.00 in all three amount fields. State "8" shows the same text that
		// OrderStateUtil.orderState(8) returns in stateNamesForEveryCode.
		server.addOrderItem(id, "衬衫", 2, 12f);
		server.advanceOrder(id, "5");
		server.advanceOrder(id, "8");
		server.addOrderItem(id, "西裤", 1, 15f);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class).putExtra("orderid", id);
		OrderDetailActivity d = Robolectric.buildActivity(OrderDetailActivity.class, open).setup().get();
		waitUntil(() -> text(d, R.id.order_detail_id_tv).equals(id));
		assertEquals("物流送衣中", text(d, R.id.order_detail_state_tv));
		assertTrue(text(d, R.id.order_detail_create_date_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(d, R.id.order_detail_take_date_tv).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("¥39.00", text(d, R.id.order_detail_order_amount_tv));
		assertEquals("¥39.00", text(d, R.id.order_detail_receivable_amount_tv));
		assertEquals("¥39.00", text(d, R.id.order_detail_actual_amount_tv));
		assertEquals(A1, text(d, R.id.order_detail_address_tv));
		assertEquals(View.VISIBLE, d.findViewById(R.id.order_detail_logistics_ll).getVisibility());
		assertEquals("王师傅", text(d, R.id.order_detail_logistics_name_tv));
		assertEquals("13000000000", text(d, R.id.order_detail_logistics_phone_tv));
		ViewGroup cloths = d.findViewById(R.id.order_detail_cloth_ll);
		assertEquals(2, cloths.getChildCount());
		// Each clothing row shows its name, "x" plus the quantity, the unit price and the cloth
		// state, which here is the name for cloth state 9.
		String[][] expect = { { "衬衫", "x2", "¥12.00", "出厂" }, { "西裤", "x1", "¥15.00", "出厂" } };
		int[] ids = { R.id.order_cloth_name_tv, R.id.order_cloth_quantity_tv, R.id.order_cloth_price_tv, R.id.order_cloth_state_tv };
		for (int r = 0; r < 2; r++) {
			for (int c = 0; c < 4; c++) {
				assertEquals(expect[r][c], text(cloths.getChildAt(r), ids[c]));
			}
		}
		// The call button opens a dialog naming the courier; its ok button starts ACTION_CALL with
		// a tel: URI of the courier's phone.
		d.findViewById(R.id.order_detail_call_but).performClick();
		Dialog call = dialogWith(R.id.ok);
		View v = call.getWindow().getDecorView();
		assertEquals("联系取送员", text(v, R.id.dialog_title));
		assertEquals("王师傅  13000000000", text(v, R.id.dialog_message));
		assertEquals("呼叫", text(v, R.id.ok));
		call.findViewById(R.id.ok).performClick();
		Intent dial = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:13000000000", dial.getData().toString());
	}

	@Test
	public void deliveredOrderAsksForRatingOnStart() {
		login();
		String id = order();
		// Advancing to "10", the last order-state code, makes MainActivity ask for a rating when
		// it starts.
		server.advanceOrder(id, "10");
		ActivityController<MainActivity> c = main();
		Dialog d = dialogWith(R.id.order_comment_submit);
		// Running the main looper completes layout, so getWidth() returns the laid-out width
		// instead of 0.
		shadowOf(Looper.getMainLooper()).idle();
		for (int barId : new int[] { R.id.order_comment_cloth_ratingBar, R.id.order_comment_logistics_ratingBar }) {
			RatingBar bar = d.findViewById(barId);
			int shown = bar.getWidth();
			bar.measure(0, 0);// the width of all five stars
			// Each bar must be laid out at least as wide as all five stars need, so no star is
			// clipped.
			assertTrue(shown + " < " + bar.getMeasuredWidth(), shown >= bar.getMeasuredWidth());
		}
		// Submitting without text shows a toast and stores no rating.
		d.findViewById(R.id.order_comment_submit).performClick();
		assertEquals("请填写评价内容", ShadowToast.getTextOfLatestToast());
		assertNull(server.rating(id));

		// Pausing and resuming main shows the dialog again, because the order is still unrated.
		c.pause().resume();
		Dialog again = dialogWith(R.id.order_comment_submit);
		((RatingBar) again.findViewById(R.id.order_comment_cloth_ratingBar)).setRating(3);
		((RatingBar) again.findViewById(R.id.order_comment_logistics_ratingBar)).setRating(4);
		((EditText) again.findViewById(R.id.order_comment_edit)).setText("洗得很干净");
		again.findViewById(R.id.order_comment_submit).performClick();
		waitUntil(() -> "订单评价成功".equals(ShadowToast.getTextOfLatestToast()));
		// The stored rating lists the logistics bar first (4), then the cloth bar (3), then the
		// text.
		assertArrayEquals(new String[] { "4", "3", "洗得很干净" }, server.rating(id));
	}

	@Test
	public void priceListShowsGroupsItemsHeaderAndFooter() {
		// No login is needed here; the price list is compared with the backend's own data file
		// read from the test resources.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.main_price_but).performClick();
		PriceListActivity p = Robolectric.buildActivity(PriceListActivity.class, next(main)).setup().get();
		QQListView lv = p.findViewById(R.id.price_listview);
		waitUntil(() -> lv.getExpandableListAdapter() != null);
		JsonObject data = JsonParser.parseReader(new InputStreamReader(
				getClass().getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
		JsonArray groups = data.getAsJsonArray("price");
		ExpandableListAdapter a = lv.getExpandableListAdapter();
		assertEquals(groups.size(), a.getGroupCount());
		for (int g = 0; g < groups.size(); g++) {
			JsonObject group = groups.get(g).getAsJsonObject();
			assertEquals(group.get("name").getAsString(), text(a.getGroupView(g, false, null, lv), R.id.price_group_name_tv));
			JsonArray items = group.getAsJsonArray("childItemPriceList");
			assertEquals(items.size(), a.getChildrenCount(g));
			for (int i = 0; i < items.size(); i++) {
				assertEquals(items.get(i).getAsJsonObject().get("name").getAsString(),
						text(a.getChildView(g, i, false, null, lv), R.id.price_child_name_tv));
			}
		}
		// The footer is the adapter's last position and shows the data's priceDesc.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		assertEquals(data.get("priceDesc").getAsString(), text(footer, R.id.price_list_footview_tv));

		// The pinned header is read by reflection; it stays hidden until a group is expanded, then
		// shows that group's name.
		View header = ReflectionHelpers.getField(lv, "mHeaderView");
		assertEquals(View.GONE, header.getVisibility());
		lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
		waitUntil(() -> header.getVisibility() == View.VISIBLE);
		assertEquals(groups.get(0).getAsJsonObject().get("name").getAsString(), text(header, R.id.price_expand_name_tv));

		// Offline, the list comes from the cached reply.
		shadowOf((ConnectivityManager) p.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// With no network the new screen has all groups right after setup, without waiting.
		QQListView cached = Robolectric.setupActivity(PriceListActivity.class).findViewById(R.id.price_listview);
		assertEquals(groups.size(), cached.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void stateNamesForEveryCode() {
		// Codes start at 1, so code s maps to index s - 1; codes 1 and 3 share the same name.
		String[] orders = { "已下单", "已接单", "已下单", "拒单", "已取衣", "订单已取消", "洗涤中", "物流送衣中", "已评价", "已送衣" };
		for (int s = 1; s <= orders.length; s++) {
			assertEquals(orders[s - 1], OrderStateUtil.orderState(s));
		}
		String[] cloths = { "已取衣", "分配水洗码", "入厂", "洗涤", "初检", "熨烫", "总检", "分配格架", "出厂" };
		for (int s = 1; s <= cloths.length; s++) {
			assertEquals(cloths[s - 1], OrderStateUtil.clothState(s));
		}
	}
}
