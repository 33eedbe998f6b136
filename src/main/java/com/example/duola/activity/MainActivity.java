/*
 * Builds the home screen as a SlidingMenu. Its content is main_frame_layout hosting a
 * ContentFragment, and behind it is main_menu with about, company, customer-service and
 * card-purchase entries. onCreate restores the saved city, adds the fragment at once so its views
 * can be wired, and starts location, writing any non-empty address into the fragment's address
 * field. onStart turns the fragment's left title button into the menu toggle. The
 * SlidingActivityBase methods forward to the single slidingMenu.
 */
package com.example.duola.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.example.duola.R;
import com.example.duola.activity.fragment.ContentFragment;
import com.example.duola.utils.Util;
import com.example.duola.view.slidview.SlidingActivityBase;
import com.example.duola.view.slidview.SlidingMenu;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.util.ToastUtils;

/**
 * 主界面：内容为ContentFragment，左侧为侧滑菜单
 */
public class MainActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu slidingMenu;
	private ContentFragment contentFragment;
	private LinearLayout namelogo;// 登录
	private LinearLayout menu_about_ll;// 关于我们
	private LinearLayout menu_company_ll;// 关于公司
	private LinearLayout menu_service_ll;// 客服电话
	private LinearLayout menu_trade_ll;// 购卡说明

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 恢复已选择的城市
		ProjectApplication.ls_city = ((ProjectApplication) getApplication())
				.getLocCity(this);
		// The SlidingMenu itself becomes the content view, so it must exist before
		// setBehindContentView, which calls slidingMenu.setMenu.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setContent(LayoutInflater.from(this).inflate(
				R.layout.main_frame_layout, null));
		setContentView(slidingMenu);
		// initView must follow both setContentView and setBehindContentView, since findViewById
		// only finds views that are already attached.
		setBehindContentView(R.layout.main_menu);
		initView();

		contentFragment = new ContentFragment();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.add(R.id.main_content_fl, contentFragment);
		transaction.commit();
		// Running the pending transaction now attaches the fragment immediately instead of later.
		// namelogo's clicks are then routed to the fragment, and the location callback can reach
		// its address_et.
		getSupportFragmentManager().executePendingTransactions();
		namelogo.setOnClickListener(contentFragment);
		// 开启定位，定位到的地址显示在地址栏
		((ProjectApplication) getApplication()).startLoc(this,
				new ProjectApplication.LocListener() {
					@Override
					public void loc(String address) {
						if (!Util.isNullOfString(address)) {
							// A null or empty address leaves the field unchanged.
							contentFragment.address_et.setText(address);
						}
					}
				});
	}

	@Override
	protected void initView() {
		super.initView();
		namelogo = (LinearLayout) findViewById(R.id.namelogo);
		menu_about_ll = (LinearLayout) findViewById(R.id.menu_about_ll);
		menu_company_ll = (LinearLayout) findViewById(R.id.menu_company_ll);
		menu_service_ll = (LinearLayout) findViewById(R.id.menu_service_ll);
		menu_trade_ll = (LinearLayout) findViewById(R.id.menu_trade_ll);
		menu_about_ll.setOnClickListener(this);
		menu_company_ll.setOnClickListener(this);
		menu_service_ll.setOnClickListener(this);
		menu_trade_ll.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// ContentFragment的view在此时已创建，标题栏左边按钮控制侧滑菜单
		contentFragment.title_left_img.setBackgroundResource(R.drawable.main_menu_img);
		// Clicks on the fragment's title_left_but come back to this activity's onClick, where they
		// toggle the menu.
		contentFragment.title_left_img.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_but:
			toggle();
			break;
		case R.id.menu_about_ll:
			Util.openActivityR2L(this, AboutOurActivity.class);
			break;
		case R.id.menu_company_ll:
			Util.openActivityR2L(this, CompanyActivity.class);
			break;
		case R.id.menu_service_ll:
			// serviceTelphone is a static on the application. When it is empty, a toast replaces
			// the call dialog. Otherwise the number is passed twice, after the title.
			if (Util.isNullOfString(ProjectApplication.serviceTelphone)) {
				ToastUtils.showToastShort(this, "暂无客服电话");
			} else {
				showDialogForCall(this, "客服电话",
						ProjectApplication.serviceTelphone,
						ProjectApplication.serviceTelphone, "呼叫");
			}
			break;
		case R.id.menu_trade_ll:
			Intent intent = new Intent(this, WebViewActivity.class);
			// WebViewActivity loads whatever URL arrives under the address extra.
			intent.putExtra("address", ProjectApplication.tradeIntroduce);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	@Override
	public void toggle() {
		slidingMenu.toggle();
	}

	@Override
	public void showContent() {
		slidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		slidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		// There is no separate secondary menu; this opens the same menu as showMenu.
		slidingMenu.showMenu();
	}

	@Override
	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams) {
		slidingMenu.setMenu(view, layoutParams);
	}

	@Override
	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setBehindContentView(int layoutResID) {
		// The layout is inflated with a null parent and handed to the one-argument
		// setBehindContentView, which calls setMenu without layout params.
		setBehindContentView(LayoutInflater.from(this).inflate(layoutResID,
				null));
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		// 界面自带标题栏，没有ActionBar需要随菜单滑动
	}
}
