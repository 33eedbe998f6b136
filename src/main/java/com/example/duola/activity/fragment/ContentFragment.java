/*
 * Builds the home screen: it inflates the main layout, wires the title bar, the banner pager and
 * the navigation buttons, and shows the current order address. When the view is created it loads
 * banner activities from the server if the network is up, or from a cached JSON file if not. On
 * each resume it may start location, auto-login, open a clicked push message and refresh the
 * address text. Two TaskListener instances route HTTP results by the task name set just before
 * each request: taskListener handles login and then init, and taskListener2 handles the activity
 * list, order creation and order evaluation. Shared state lives in static ProjectApplication
 * fields (save, addressLBS, coordinates, city) and in the instance flags isfirst and
 * ischeckupdate.
 */
package com.example.duola.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RatingBar.OnRatingBarChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.example.duola.Common;
import com.example.duola.R;
import com.example.duola.activity.AddressListActivity;
import com.example.duola.activity.LoginActivity;
import com.example.duola.activity.MainActivity;
import com.example.duola.activity.MessageActivity;
import com.example.duola.activity.OrderDetailActivity;
import com.example.duola.activity.OrderListActivity;
import com.example.duola.activity.PriceListActivity;
import com.example.duola.activity.UserInfoActivity;
import com.example.duola.activity.WebViewActivity;
import com.example.duola.bean.ActivityBean;
import com.example.duola.bean.ActivityListBean;
import com.example.duola.bean.BaseBean;
import com.example.duola.bean.LoginBean;
import com.example.duola.bean.OrderDetailBean;
import com.example.duola.bean.StateInitBean;
import com.example.duola.listenter.ViewPagerImageListener;
import com.example.duola.utils.JsonFileUtls;
import com.example.duola.utils.Save;
import com.example.duola.utils.SaveFileType;
import com.example.duola.utils.Util;
import com.example.duola.view.OrderPopWindow;
import com.example.duola.view.OrderPopWindow.OrderClick;
import com.example.duola.view.ToastUpdate;
import com.example.duola.view.ViewpagerAutoMove;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.http.HttpRequest;
import com.galrario.struct.http.HttpRequestParamManager;
import com.galrario.struct.parserjson.GsonJsonParser;
import com.galrario.struct.parserjson.GsonJsonParser.GosnParseException;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.LoadingProgressDialog;
import com.galrario.struct.util.ToastUtils;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment registers itself as the click, banner-image, rating-bar and order-popup callback,
 * so every view and dialog it builds routes back into onClick, currentImageOnclick,
 * onRatingChanged or OrderOk.
 */
@SuppressLint("ValidFragment")
public class ContentFragment extends Fragment implements OnClickListener,
		ViewPagerImageListener, OnRatingBarChangeListener, OrderClick {
	/**
	 * These public view fields are assigned in initView and stay null until onCreateView has run.
	 */
	public ViewPager activity_viewpager;
	public TextView address_et, title_content_tv;
	public ImageView order_but, price_list_but, userinfo_but,
			title_left_img, title_right_img;
	public RelativeLayout main_address_rl, wash_but;
	public ViewpagerAutoMove viewpagerAutoMoveView;
	/**
	 * A new dialog is created on each showLoadngDialog call, so dismissLoadingDialog closes only
	 * the most recently shown one.
	 */
	protected LoadingProgressDialog loadingDialog;
	public ViewGroup group;
	View content_view;
	private ImageView title_right_image;
	/**
	 * The location client is taken from the application object and is started in onResume only
	 * while online and while no address is known.
	 */
	private LocationClient mLocationClient;
	/**
	 * Both dialogs are built on first show and then reused, so their layouts and listeners are set
	 * up only once.
	 */
	private Dialog dialogForOrder, dialogOrderComment;
	private View popViewForOrder, popViewOrderComment;
	private Button dialog_title_but, dialog_message_but, dialog_cancle_but;
	private ImageView order_comment_cancle_img;
	private Button order_comment_submit_but;
	private EditText order_comment_et;
	private RatingBar order_comment_cloth_bar, order_comment_logistics_bar;
	/**
	 * Copied from save before the login and init requests, and written back to save on login
	 * success, because handleJson01 reads this field rather than the stored value.
	 */
	private String password;
	/**
	 * Holds the orderId of the first order in the init response; it is sent when the user submits
	 * the evaluation dialog.
	 */
	private String comment_orderid;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		content_view = inflater.inflate(R.layout.activity_main, null);
		mLocationClient = ((ProjectApplication) getActivity().getApplication())
				.getLocationClient(getActivity());
		// Save is created here if absent, because onResume, onClick and every request method
		// dereference ProjectApplication.save without a null check.
		if (ProjectApplication.save == null) {
			ProjectApplication.save = new Save();

		}
		// initView must run before any request starts, since response handlers write into
		// address_et and the banner pager.
		initView();
		if (Util.isNetActive(getActivity())) {
			// 正常网络情况
			requestActivityList();
		} else {
			// 无网络情况
			setActivityData();
		}
		return content_view;
	}

	/**
	 * Looks up views from content_view and registers this fragment as the click listener on the
	 * share icon and on the wash, address, order, price and user buttons; title_left_img is found
	 * but gets no listener.
	 */
	private void initView() {
		title_content_tv = (TextView) content_view
				.findViewById(R.id.title_content_tv);
		title_left_img = (ImageView) content_view
				.findViewById(R.id.title_left_but);
		title_right_img = (ImageView) content_view
				.findViewById(R.id.title_right_but);
		title_right_image = (ImageView) content_view
				.findViewById(R.id.title_rgiht_img);
		title_content_tv.setText("朵拉E洗");
		title_right_img.setVisibility(View.VISIBLE);
		// Two different ids are made visible here; only title_right_but is clickable, and it opens
		// the share screen.
		title_right_image.setVisibility(View.VISIBLE);
		title_right_img.setOnClickListener(this);
		activity_viewpager = (ViewPager) content_view
				.findViewById(R.id.main_activity_viewpage);
		group = (ViewGroup) content_view.findViewById(R.id.viewGroup);

		wash_but = (RelativeLayout) content_view.findViewById(R.id.main_wash_rl);
		main_address_rl = (RelativeLayout) content_view
				.findViewById(R.id.main_address_rl);

		order_but = (ImageView) content_view.findViewById(R.id.main_order_but);
		price_list_but = (ImageView) content_view
				.findViewById(R.id.main_price_but);
		userinfo_but = (ImageView) content_view
				.findViewById(R.id.main_userinfo_but);
		address_et = (TextView) content_view.findViewById(R.id.main_address_et);
		wash_but.setOnClickListener(this);
		main_address_rl.setOnClickListener(this);
		order_but.setOnClickListener(this);
		price_list_but.setOnClickListener(this);
		userinfo_but.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Location is started only when it can help: the network is up and addressLBS is still
		// empty. This read of addressLBS requires it to be non-null.
		if (Util.isNetActive(getActivity())
				&& ProjectApplication.addressLBS.length() == 0) {
			if (mLocationClient != null) {
				mLocationClient.start();
			}
		}
		// Auto-login runs only until an update dialog has been shown, so after an update prompt
		// later resumes do not log in again.
		if (ProjectApplication.save.isLogin(getActivity()) && !ischeckupdate) {
			autoLogin();
		}
		// A non-null result means the screen was opened from a push notification click; its title
		// and content are forwarded to MessageActivity.
		XGPushClickedResult click = XGPushManager
				.onActivityStarted(getActivity());
		if (click != null) {
			Intent intent = new Intent(getActivity(), MessageActivity.class);
			intent.putExtra("title", click.getTitle());
			intent.putExtra("content", click.getContent());
			startActivity(intent);
		}
		// While isfirst is true (no address picked from the list yet), the saved address overrides
		// the located one. After a pick, the current addressLBS is shown instead, or a prompt text
		// when it is empty.
		if (ProjectApplication.save.address != null && isfirst) {
			Log.e("BBBBBBB", ProjectApplication.save.address);
			ProjectApplication.addressLBS = ProjectApplication.save.address;
			address_et.setText(ProjectApplication.save.address);
		} else {
			// A null address is normalized to an empty string so the length checks here and in
			// onClick do not throw.
			if (ProjectApplication.addressLBS == null) {
				ProjectApplication.addressLBS = "";
			}
			address_et.setText(ProjectApplication.addressLBS.length() == 0 ? "位置获取失败，请手动输入下单地址"
					: ProjectApplication.addressLBS);
		}
		Log.e("CCCCCC", ProjectApplication.addressLBS);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Reloads the stored credentials into save, then posts the login request; the reply is handled
	 * by taskListener and handleJson01.
	 */
	private void autoLogin() {
		if (ProjectApplication.save == null) {
			ProjectApplication.save = new Save();
		}
		ProjectApplication.save.loadUser(getActivity());
		requestLogin();
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The ids cover both the main screen buttons and the buttons inside
		// the order and evaluation dialogs, since those dialogs also register this fragment as
		// their listener.
		switch (v.getId()) {
		case R.id.main_userinfo_but:
			// The user info, order list, address and wash actions all require login; otherwise
			// LoginActivity is opened instead.
			if (ProjectApplication.save.isLogin(getActivity())) {
				Util.openActivityR2L(getActivity(), UserInfoActivity.class);
			} else {
				Util.openActivityR2L(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.main_order_but:
			if (ProjectApplication.save.isLogin(getActivity())) {
				Intent intent = new Intent(getActivity(), OrderListActivity.class);
				startActivity(intent);
			} else {
				Util.openActivityR2L(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.main_price_but:
			Util.openActivityR2L(getActivity(), PriceListActivity.class);
			break;
		case R.id.main_address_rl:
			if (ProjectApplication.save.isLogin(getActivity())) {
				Intent intent = new Intent(getActivity(),
						AddressListActivity.class);
				// Request code 110 is matched in onActivityResult, which takes the picked address
				// from the result.
				startActivityForResult(intent, 110);
			} else {
				Util.openActivityR2L(getActivity(), LoginActivity.class);
			}
			break;
		case R.id.main_wash_rl:
			if (ProjectApplication.save.isLogin(getActivity())) {
				// An order needs a non-empty address. The popup is created once and afterwards
				// only its address is updated; confirming it calls back into OrderOk.
				if (ProjectApplication.addressLBS.length() > 0) {
					if (orderpop == null) {
						orderpop = new OrderPopWindow(getActivity(),
								ProjectApplication.addressLBS, this);
					} else {
						orderpop.setAddress(ProjectApplication.addressLBS);
					}
					orderpop.showAtLocation(v, Gravity.CENTER, 0, 0);
				} else {
					Toast.makeText(getActivity(), "请先填写下单地址",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Util.openActivityR2L(getActivity(), LoginActivity.class);
			}
			break;
		// The confirm button of the order dialog creates the order before the dialog is closed.
		case R.id.dialog_get_pic_btn_select:
			requestAddOrder();
			dialogForOrder.dismiss();
			break;
		case R.id.dialog_get_pic_btn_cancel:
			dialogForOrder.dismiss();
			break;
		case R.id.namelogo:
			Util.openActivityR2L(getActivity(), LoginActivity.class);
			break;
		case R.id.order_comment_cancel_img:
			dialogOrderComment.dismiss();
			break;
		case R.id.order_comment_submit:
			String comment = order_comment_et.getText().toString();
			// The evaluation is sent only when Util.isNullOfString rejects the text. Scores come
			// from the rating bars and default to 5; for example, a logistics bar set to 3.5 gives
			// logscore 3, which is sent as "3".
			if (!Util.isNullOfString(comment)) {
				requestCommentOrder(comment_orderid, comment,
						String.valueOf(logscore), String.valueOf(clothscore));
				dialogOrderComment.dismiss();
			} else {
				ToastUtils.showToastShort(getActivity(), "请填写评价内容");
			}
			break;
		case R.id.title_right_but:
			((MainActivity) getActivity()).showShare();
			break;
		}
	}

	/**
	 * Banner data. The pager positions passed to currentImageOnclick index into this list, and it
	 * is replaced whole rather than appended to.
	 */
	private List<ActivityBean> activityList = new ArrayList<ActivityBean>();
	/**
	 * Cached local versionCode; -1 means it has not been read yet, so getVersion runs at most
	 * once.
	 */
	private int versoncode = -1;
	/**
	 * Stays true until the user picks an address in AddressListActivity; while true, the saved
	 * address and the server address may overwrite the shown one.
	 */
	boolean isfirst = true;

	/**
	 * 设置头布的数据(无网络状态下)
	 */
	private void setActivityData() {
		// Reads the activity JSON that handleJson02 cached on an earlier successful request; if it
		// is null or empty, the banner stays untouched.
		String json = JsonFileUtls.readJsonData(SaveFileType.ACTIVITY);
		if (json == null || json.equals("")) {
			return;
		} else {
			try {
				ActivityListBean activityListBean = GsonJsonParser
						.parseStringToObject(json, ActivityListBean.class);
				if (activityListBean.activityVOList != null
						&& activityListBean.activityVOList.size() > 0) {
					activityList = activityListBean.activityVOList;
					// The old pager's auto-move is stopped before a new ViewpagerAutoMove is
					// attached, so two of them never drive the same pager.
					if (viewpagerAutoMoveView != null) {
						viewpagerAutoMoveView.setStopImageMove();
					}
					viewpagerAutoMoveView = new ViewpagerAutoMove(
							getActivity(), activity_viewpager, group, this);
					viewpagerAutoMoveView.initViewPager(activityList);
				}
			} catch (GosnParseException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 操作 : 活动列表请求 url : activity/list.json parm : sessionId
	 */
	private void requestActivityList() {
		// Nothing is sent unless Common.checkUrl passes. The task name must be set before sending
		// because handleJson02 branches on it when the reply arrives.
		if (Common.checkUrl(getActivity())) {
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("sessionId", "");
			taskListener2.setTaskName("activitylist");
			new HttpRequest(Common.getURL() + "activity/list.json",
					requestParamManager, taskListener2)
					.sendGetRequest(getActivity());
		}

	}

	/**
	 * 操作 : 登陆 网址 : /user/login.json 参数: userName : 用户名/手机号
	 */
	private void requestLogin() {
		// Credentials and the push token come from save, as loaded by autoLogin; a successful
		// reply chains into requestInit.
		if (Common.checkUrl(getActivity())) {
			password = ProjectApplication.save.password;
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("userName", ProjectApplication.save.tel);
			requestParamManager.add("passwd", password);
			requestParamManager.add("clientType", "user");
			requestParamManager.add("androidId", ProjectApplication.save.token_id);
			taskListener.setTaskName("login");
			new HttpRequest(Common.getURL() + "user/login.json",
					requestParamManager, taskListener)
					.sendPostRequest(getActivity());
		}

	}

	/**
	 * 操作: 程序启动加载 url : start/init.json parm : sessionId, version, screenSize, platform, androidId
	 */
	private void requestInit() {
		if (Common.checkUrl(getActivity())) {
			password = ProjectApplication.save.password;
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			// The screen size is sent as width x height, for example 1080 and 1920 give
			// "1080x1920".
			requestParamManager.add("version", ProjectApplication.appversion + "");// 版本号
			requestParamManager.add("screenSize", ProjectApplication.SCREEN_WIDTH + "x"
					+ ProjectApplication.SCREEN_HEIGHT);
			requestParamManager.add("platform", "android");
			requestParamManager.add("androidId", ProjectApplication.save.token_id);
			taskListener.setTaskName("init");
			new HttpRequest(Common.getURL() + "start/init.json",
					requestParamManager, taskListener)
					.sendGetRequest(getActivity());
		}
	}

	/**
	 * 物流评分
	 */
	int logscore = 5;

	/**
	 * 操作 创建订单 url order/order.json parm userId
	 */
	private void requestAddOrder() {
		if (Common.checkUrl(getActivity())) {
			// The loading dialog shown here is closed by onFinishTask01 when the reply arrives.
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			requestParamManager.add("userId", ProjectApplication.save.userId);
			requestParamManager.add("address", ProjectApplication.addressLBS);
			requestParamManager.add("latitude", String.valueOf(ProjectApplication.latitude));
			requestParamManager.add("longitude", String.valueOf(ProjectApplication.longitude));
			// A cityCode is added only when ls_city matches one of the three city name pairs; for
			// any other city the parameter is omitted. The equals calls require ls_city to be
			// non-null.
			if (ProjectApplication.ls_city.equals(Common.CITY_LAIWU) || ProjectApplication.ls_city.equals(Common.CITY_LW)) {
				requestParamManager.add("cityCode", Common.CODE_CITY_LW);
			} else if (ProjectApplication.ls_city.equals(Common.CITY_FUZHOU) || ProjectApplication.ls_city.equals(Common.CITY_FZ)) {
				requestParamManager.add("cityCode", Common.CODE_CITY_FZ);
			} else if (ProjectApplication.ls_city.equals(Common.CITY_LINYI) || ProjectApplication.ls_city.equals(Common.CITY_LY)) {
				requestParamManager.add("cityCode", Common.CODE_CITY_LY);
			}
			taskListener2.setTaskName("order");
			new HttpRequest(Common.getURL() + "order/order.json",
					requestParamManager, taskListener2)
					.sendGetRequest(getActivity());
		}

	}

	/**
	 * 提交评论
	 */
	private void requestCommentOrder(String orderid, String comment,
			String logscore, String clothscore) {
		if (Common.checkUrl(getActivity())) {
			showLoadngDialog();
			HttpRequestParamManager requestParamManager = new HttpRequestParamManager();
			requestParamManager.add("sessionId", ProjectApplication.save.sessionId);
			requestParamManager.add("orderId", orderid);
			requestParamManager.add("content", comment);
			requestParamManager.add("logisticsScore",logscore);//物流评分
			requestParamManager.add("washScore", clothscore);//洗护评分
			// The reply is handled by the orderEvaluation branch of handleJson02, which shows a
			// success or server message toast.
			taskListener2.setTaskName("orderEvaluation");
			new HttpRequest(Common.getURL() + "order/orderEvaluation.json",
					requestParamManager, taskListener2)
					.sendGetRequest(getActivity());
		}

	}

	/**
	 * 洗护评分
	 */
	int clothscore = 5;
	/**
	 * Handles the login and init replies. A reply body must parse as a JSON object before
	 * handleJson01 sees it; otherwise the raw text is shown as the message.
	 */
	protected TaskListener taskListener = new TaskListener() {
		public String getName() {
			return null;
		}

		public void onPreExecute(GenericTask task) {

		}

		public void onProgressUpdate(GenericTask task, Object param) {

		}

		public void onPostExecute(GenericTask task, TaskResult result) {

			// onFinishTask01 always dismisses the loading dialog and returns false, so handling
			// always continues past this check.
			if (onFinishTask01(result))
				return;
			if (result == null) {
				ExceptionHanlder
						.showMsg(getActivity(), "返回数为null！");
				return;
			}
			if (result.code == TaskResult.CODE_OK) {
				String json = (String) result.obj;
				try {
					// 校验是否为合法JSON
					new JSONObject(json);
					handleJson01(json);
				} catch (JSONException e) {
					ExceptionHanlder.showMsg(getActivity(), ""
							+ json);
					e.printStackTrace();
				}
			} else {
				// For a non-OK code the task result code goes to ExceptionHanlder.handleTaskResult
				// instead of any JSON handling.
				dismissLoadingDialog();
				ExceptionHanlder.handleTaskResult(getActivity(),
						result.code);
			}
		}

		public void onCancelled(GenericTask task) {
		}

	};
	/**
	 * Same flow as taskListener, for the activity list, order and evaluation replies, which are
	 * passed to handleJson02.
	 */
	protected TaskListener taskListener2 = new TaskListener() {
		public String getName() {
			return null;
		}

		public void onPreExecute(GenericTask task) {

		}

		public void onProgressUpdate(GenericTask task, Object param) {

		}

		public void onPostExecute(GenericTask task, TaskResult result) {
			if (onFinishTask01(result))
				return;
			if (result == null) {
				ExceptionHanlder
						.showMsg(getActivity(), "返回数为null！");
				return;
			}
			if (result.code == TaskResult.CODE_OK) {
				String json = (String) result.obj;
				Log.e("WWWW", json + "");
				try {
					// 校验是否为合法JSON
					new JSONObject(json);
					handleJson02(json);
				} catch (JSONException e) {
					ExceptionHanlder.showMsg(getActivity(), ""
							+ json);
					e.printStackTrace();
				}
				System.out.println(json);
			} else {
				dismissLoadingDialog();
				ExceptionHanlder.handleTaskResult(getActivity(),
						result.code);
			}
		}

		public void onCancelled(GenericTask task) {
		}

	};
	/**
	 * Set to true once an update dialog has been shown; it blocks further update prompts and
	 * auto-login on later resumes.
	 */
	private boolean ischeckupdate = false;

	protected void handleJson01(String json) {// 登陆、启动加载
		LoginBean user = null;
		StateInitBean startInitBean = null;
		try {
			// The shared listener's current task name decides whether the body is parsed as a
			// login reply or an init reply.
			if (taskListener.getTaskName().equals("login")) {
				user = GsonJsonParser.parseStringToObject(json,
						LoginBean.class);
				System.out.println("5555555555555555");
				// On success the user fields are copied into save and persisted, autoLogin is set
				// to true, and the init request is chained, so init always follows a successful
				// login here.
				if (user.stateVO.code == Common.SUCCEE) {
					System.out.println("66666666666");
					ProjectApplication.save.sessionId = user.sessionId;
					ProjectApplication.save.userName = user.userVO.name;
					ProjectApplication.save.password = password;
					ProjectApplication.save.userId = String
							.valueOf(user.userVO.userId);
					ProjectApplication.save.photoUrl = user.userVO.avatarUrl;
					ProjectApplication.save.tel = user.userVO.mdn;
					ProjectApplication.save.referrerCode = user.userVO.referrerCode;
					ProjectApplication.save.birthday = user.userVO.birthday;
					ProjectApplication.save.sex = user.userVO.sex;
					ProjectApplication.save.autoLogin = true;
					ProjectApplication.save.saveUser(getActivity());
					requestInit();

				} else {
					ToastUtils.showToastShort(getActivity(), user.stateVO.msg);
				}
			} else if (taskListener.getTaskName().equals("init")) {
				startInitBean = GsonJsonParser.parseStringToObject(json,
						StateInitBean.class);
				if (startInitBean.stateVO.code == Common.SUCCEE) {

					Log.e("分享内容", startInitBean.shareDesc + "___");
					ProjectApplication.umengShareContent = startInitBean.shareDesc;
					ProjectApplication.tradeIntroduce = startInitBean.buyCardDesc;
					ProjectApplication.serviceTelphone = startInitBean.serviceTelphone;
					// The logo URL is cached under LOADINGIMG for later reads through
					// JsonFileUtls.
					JsonFileUtls.saveJsonData(SaveFileType.LOADINGIMG,
							startInitBean.logoUrl);
					if (startInitBean.addressVO != null) {
						if (startInitBean.addressVO.address != null
								&& startInitBean.addressVO.address.length() > 0) {
							// The server's address is applied only while isfirst is true, so an
							// address the user has picked is never overwritten.
							if (isfirst) {
								address_et.setText(startInitBean.addressVO.address);
								ProjectApplication.addressLBS = startInitBean.addressVO.address;
							}

						}

					}
					// Only the first listed order is offered for evaluation; its id is kept in
					// comment_orderid for the submit click.
					if (startInitBean.orderVOList != null
							&& startInitBean.orderVOList.size() > 0) {
						comment_orderid = startInitBean.orderVOList.get(0).orderId;
						showOrderCommentDialog(getActivity());
					}
					if (startInitBean.updateVO != null && !ischeckupdate && startInitBean.updateVO.downUrl != null
							&& startInitBean.updateVO.downUrl.startsWith("https://")
							&& startInitBean.updateVO.downUrl.endsWith(".apk")) {
						if (versoncode < 0) {
							versoncode = getVersion();
						}
						if (versoncode < Integer.parseInt(startInitBean.updateVO.version) && !ischeckupdate) {
							ischeckupdate = true;
							ToastUpdate.showUpdateDialog(getActivity(),
									startInitBean.updateVO.downUrl);
						}
					}
				}

			}

		} catch (GosnParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads versionCode from PackageManager for this package; if the lookup fails it returns 1000.
	 */
	public int getVersion() {
		try {
			PackageManager manager = getActivity().getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					getActivity().getPackageName(), 0);
			return info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 1000;
		}
	}

	protected void handleJson02(String json) {
		ActivityListBean activityListBean = null;
		OrderDetailBean orderdetail = null;
		BaseBean bean=null;
		try {
			// Only a successful reply with a non-empty list replaces the banner, and the raw JSON
			// is cached so setActivityData can rebuild it offline.
			if (taskListener2.getTaskName().equals("activitylist")) {
				activityListBean = GsonJsonParser.parseStringToObject(json,
						ActivityListBean.class);
				if (activityListBean.stateVO.code == Common.SUCCEE) {
					if (activityListBean.activityVOList != null
							&& activityListBean.activityVOList.size() > 0) {
						activityList = activityListBean.activityVOList;
						JsonFileUtls.saveJsonData(SaveFileType.ACTIVITY, json);
						if (viewpagerAutoMoveView != null) {
							viewpagerAutoMoveView.setStopImageMove();
						}
						viewpagerAutoMoveView = new ViewpagerAutoMove(
								getActivity(), activity_viewpager, group, this);
						viewpagerAutoMoveView.initViewPager(activityList);
					}

				}
				
			}
			// The three task names are distinct, so at most one branch runs for each reply even
			// though this check is a separate if.
			if(taskListener2.getTaskName().equals("order")){
				orderdetail = GsonJsonParser.parseStringToObject(json,
						OrderDetailBean.class);
				if(orderdetail.stateVO.code == Common.SUCCEE){
					// A created order opens its detail screen with the returned orderId; a failure
					// shows the server message as a long toast.
					Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
					intent.putExtra("orderid", orderdetail.orderVO.orderId);
					startActivity(intent);
				}else{
					ToastUtils.showToastLong(getActivity(), orderdetail.stateVO.msg);
				}
			}else if(taskListener2.getTaskName().equals("orderEvaluation")){
				
				bean = GsonJsonParser.parseStringToObject(json,
						BaseBean.class);
				if(bean.stateVO.code == Common.SUCCEE){
					ToastUtils.showToastShort(getActivity(), "订单评价成功"); 
				}else{
					ToastUtils.showToastShort(getActivity(), bean.stateVO.msg); 
				}
				
			}
		} catch (GosnParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void currentImageOnclick(final int posintion, ImageView imageview) {
		// Called by the pager for each banner image. The listener opens WebViewActivity with the
		// entry's webUrl plus a query of a random number from Util.getRandom(10000, 99999), for
		// example webUrl?48213, so each open uses a different query string.
		imageview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A negative position is ignored, so no list lookup happens for it.
				if (posintion >= 0) {
					Intent intent = new Intent(getActivity(),
							WebViewActivity.class);
					intent.putExtra("address",
							activityList.get(posintion).webUrl + "?"
									+ Util.getRandom(10000, 99999));
					startActivity(intent);
				}

			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 110 comes from the address click. A non-null result clears isfirst, so
		// saved and server addresses no longer overwrite the picked address.
		if (requestCode == 110) {
			if (data != null) {
				isfirst = false;
				String address = data.getStringExtra("address");
				address_et.setText(address);
				ProjectApplication.addressLBS = address;
			}
		}
	}

	/**
	 * Always dismisses the loading dialog and returns false, so callers never return early on it.
	 */
	protected boolean onFinishTask01(TaskResult taskResult) {
		dismissLoadingDialog();
		return false;
	}

	protected boolean onFinishTask02(TaskResult taskResult) {
		dismissLoadingDialog();
		return false;
	}

	protected void showLoadngDialog() {
		loadingDialog = new LoadingProgressDialog(getActivity(), true);
		loadingDialog.show();
	}

	/**
	 * Guards against the case where no loading dialog was ever shown.
	 */
	protected void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Created on the first wash click that passes the login and address checks, then reused.
	 */
	OrderPopWindow orderpop = null;

	@Override
	public void OrderOk() {
		requestAddOrder();
	}

	private void showDialogForOrder(String title, String sure, String cancle) {
		// Built only on first call; the button texts are applied then, so later calls reuse the
		// first texts.
		if (dialogForOrder == null) {
			popViewForOrder = LayoutInflater.from(getActivity()).inflate(
					R.layout.dialog_get_pic_layout, null);
			dialog_title_but = (Button) popViewForOrder
					.findViewById(R.id.dialog_get_pic_btn_start_camera);
			dialog_message_but = (Button) popViewForOrder
					.findViewById(R.id.dialog_get_pic_btn_select);
			dialog_message_but.setOnClickListener(this);
			dialog_cancle_but = (Button) popViewForOrder
					.findViewById(R.id.dialog_get_pic_btn_cancel);
			dialog_cancle_but.setOnClickListener(this);
			dialog_title_but.setVisibility(View.GONE);
			dialog_message_but.setText(sure);
			dialog_cancle_but.setText(cancle);
			dialogForOrder = new Dialog(getActivity(), R.style.CustomDialog);
			dialogForOrder.setCanceledOnTouchOutside(true);

			dialogForOrder.setContentView(popViewForOrder);
			Window window = dialogForOrder.getWindow();
			// The window is sized to full width and content height and anchored to the bottom of
			// the screen.
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;

		}
		dialogForOrder.show();
	}

	/**
	 * 显示订单评价
	 */
	private void showOrderCommentDialog(Context context) {
		// Built once, with the cancel icon, the submit button and both rating bars routed back to
		// this fragment; later calls only show it again.
		if (dialogOrderComment == null) {
			popViewOrderComment = LayoutInflater.from(getActivity()).inflate(
					R.layout.order_comment_dialog_layout, null);
			order_comment_cancle_img = (ImageView) popViewOrderComment
					.findViewById(R.id.order_comment_cancel_img);
			order_comment_cloth_bar = (RatingBar) popViewOrderComment
					.findViewById(R.id.order_comment_cloth_ratingBar);
			order_comment_logistics_bar = (RatingBar) popViewOrderComment
					.findViewById(R.id.order_comment_logistics_ratingBar);
			order_comment_et = (EditText) popViewOrderComment
					.findViewById(R.id.order_comment_edit);
			order_comment_submit_but = (Button) popViewOrderComment
					.findViewById(R.id.order_comment_submit);
			order_comment_cancle_img.setOnClickListener(this);
			order_comment_submit_but.setOnClickListener(this);
			order_comment_cloth_bar.setOnRatingBarChangeListener(this);
			order_comment_logistics_bar.setOnRatingBarChangeListener(this);

			dialogOrderComment = new Dialog(getActivity(), R.style.CustomDialog);
			dialogOrderComment.setCanceledOnTouchOutside(true);
			dialogOrderComment.setContentView(popViewOrderComment);
			Window window = dialogOrderComment.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = LayoutParams.MATCH_PARENT;
			wml.height = LayoutParams.WRAP_CONTENT;
			// Unlike the order dialog, this one is centered on the screen.
			wml.gravity = Gravity.CENTER;
		}
		dialogOrderComment.show();

	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating,
			boolean fromUser) {
		// The float rating is truncated to an int, for example 4.5 becomes 4. fromUser is not
		// checked, so rating changes set by code also update the scores.
		switch (ratingBar.getId()) {
		case R.id.order_comment_cloth_ratingBar:
			clothscore = (int) rating;
			break;
		case R.id.order_comment_logistics_ratingBar:
			logscore = (int) rating;
			break;
		}
	}
}
