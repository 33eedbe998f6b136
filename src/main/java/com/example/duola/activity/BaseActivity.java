/*
 * Base activity shared by the app's screens, giving them a loading dialog, a share panel, a common
 * network callback and two confirm-then-call dialogs. Subclasses send HTTP requests with
 * taskListener. Its onPostExecute first calls onFinishTask01, which by default hides the loading
 * dialog and lets processing go on. It then routes failures to ExceptionHanlder and hands a body
 * that parses as a JSON object to handleJson01. The share panel is built lazily on the first
 * showShare call and then reused, and the title bar view fields declared here are only looked up
 * and bound by subclasses in their own initView.
 */
package com.example.duola.activity;

import android.support.v4.app.FragmentActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.pelrito.youtui_template.YtTemplate;
import cn.pelrito.ytcore.YtShareListener;
import cn.pelrito.ytcore.data.ShareData;
import cn.pelrito.ytcore.data.YtPlatform;
import cn.pelrito.ytcore.util.YtToast;

import com.example.duola.R;
import com.galrario.struct.ProjectApplication;
import com.galrario.struct.http.ExceptionHanlder;
import com.galrario.struct.task.GenericTask;
import com.galrario.struct.task.TaskListener;
import com.galrario.struct.task.TaskResult;
import com.galrario.struct.util.LoadingProgressDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 继承该Ａctivity 实现　确认或者取消的对话框
 *
 */
@SuppressWarnings("deprecation")
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
	// 加载进度条
	protected LoadingProgressDialog loadingDialog;//自定义进度条
	/**
	 * Built once on the first showDialogForCall call and kept, together with popViewForCall, for
	 * reuse on later calls.
	 */
	protected Dialog dialogForCall;
	protected View popViewForCall;
	TextView title_content_tv;// 标题栏的name
	ImageView title_left_img;// 标题栏左边的找回
	ImageView title_right_img;// 标题栏右边的image
	ImageView title_right_image;
	ImageView title_left_image;





	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

	}

	// 默认的初始化view方法
	protected void initView() {

	}




	/**
	 * 友推分享
	 */


	YtTemplate blackTemp;
	ShareData shareData;
	/**
	 * Builds the share data and template only while their fields are still null, so repeated
	 * showShare calls reuse one template carrying the text captured on the first call; later
	 * changes to the application's shared text are not picked up.
	 */
	private void initShare(){
		if(shareData == null){
			shareData = new ShareData();
			shareData.setIsAppShare(false); //设置是否分享的APP信息
			// 设置分享的文本描述
			shareData.setDescription("朵拉E洗分享");
			// 设置分享的标题
			shareData.setTitle("朵拉E洗");

			// 设置分享文本内容
			if(ProjectApplication.umengShareContent == null || ProjectApplication.umengShareContent.length() == 0){
				// A missing or empty shared text is replaced by this default, which is also
				// written back to the application-wide field.
				ProjectApplication.umengShareContent = "我请大家洗衣服喽！接受我的邀请，下载注册朵拉E洗，快点行动吧";
			}
			shareData.setText(ProjectApplication.umengShareContent);

			// 设置用户分享的id
			shareData.setTargetId("100");
			// 分享内容的链接地址
			shareData.setTargetUrl("http://app-share.example/share/index.html");
			// 设置发布时间
			shareData.setPublishTime(nowTime());
			// The image is passed as the drawable's resource id converted to a string.
			shareData.setImage(3, String.valueOf(R.drawable.icon120));
		}
		if(blackTemp == null){

			blackTemp = new YtTemplate(this,1,false);
			blackTemp.setShareData(shareData);
			blackTemp.setScreencapVisible(false); //关闭截图
			blackTemp.addListeners(listener);//监听事件
		}
	}

	/* 弹出自定义友推分享页 */
	public void showShare(){
		initShare();

		blackTemp.setTemplateType(1);
		blackTemp.setHasAct(false);
		blackTemp.show();
	}

	public String nowTime(){
		Date currentTime = new Date();
		// Gives year-month-day only, with no time part; a new formatter is created on every call.
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(currentTime);
	}

	/** 分享监听器 */
	YtShareListener listener = new YtShareListener() {
		// 分享成功
		@Override
		public void onSuccess(YtPlatform platform, String result) {
			// Success and failure each show a short toast, while cancel only logs the platform
			// name.
			YtToast.showS(BaseActivity.this,"分享成功");
			Log.w("YouTui", platform.getName());

		}
		/**
		 * 开始分享前的回调,在该回调中可以dismiss掉窗口
		 */
		@Override
		public void onPreShare(YtPlatform platform) {
			// dismiss掉分享的窗口
			YtTemplate.dismiss();
			Log.w("YouTui", platform.getName());
		}
		// 分享失败
		@Override
		public void onError(YtPlatform platform, String errorMessage) {
			YtToast.showS(BaseActivity.this,"分享失败");
			Log.w("YouTui", platform.getName());
			Log.w("YouTui", errorMessage);
		}
		// 取消分享
		@Override
		public void onCancel(YtPlatform platform) {
			Log.w("YouTui", platform.getName());

		}
	};


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	// 请求网络的回调
	protected TaskListener taskListener = new TaskListener() {
		@Override
		public String getName() {
			return null;
		}

		@Override
		public void onPreExecute(GenericTask task) {

		}

		@Override
		public void onProgressUpdate(GenericTask task, Object param) {

		}

		// Runs when a request task finishes; a subclass whose onFinishTask01 returns true takes
		// over completely and none of the checks below run.
		@Override
		public void onPostExecute(GenericTask task, TaskResult result) {
			if (!onFinishTask01(result)) {
				if (result == null) {
					ExceptionHanlder.showMsg(BaseActivity.this, "返回数为null！");
				} else if (result.code != TaskResult.CODE_OK) {
					// A failed task's code is handed to ExceptionHanlder and the body is not read.
					dismissLoadingDialog();
					ExceptionHanlder.handleTaskResult(BaseActivity.this,
							result.code);
				} else {
					// On success the payload is cast to String, and the JSONObject below only
					// validates it; a body that is not a JSON object, such as a JSON array, shows
					// the raw text instead of reaching handleJson01.
					String jsonStr = (String) result.obj;
					Log.e("服务器返回", jsonStr + "");
					try {
						// 先校验返回内容是否为JSON对象
						new JSONObject(jsonStr);
						handleJson01(jsonStr);
					} catch (JSONException e) {
						ExceptionHanlder.showMsg(BaseActivity.this, ""+jsonStr);
						e.printStackTrace();
					}
					System.out.println(jsonStr);
				}
			}
		}

		@Override
		public void onCancelled(GenericTask task) {

		}
	};

	/**
	 * Hook for subclasses, called only with a body that parsed as a JSON object; the base version
	 * does nothing.
	 */
	protected void handleJson01(String jsonStr) {

	}

	/**
	 * Called first for every finished task, including null results; returning true skips all
	 * default handling, so an override that returns true and does not call super leaves the
	 * loading dialog showing.
	 */
	protected boolean onFinishTask01(TaskResult result) {
		dismissLoadingDialog();
		return false;
	}

	// 显示加载的对话框
	protected void showLoadngDialog() {
		// Each call creates a new dialog and overwrites the field, so dismissLoadingDialog only
		// reaches the most recent one.
		loadingDialog = new LoadingProgressDialog(this, true);
		loadingDialog.show();
	}

	// 取消加载的对话框
	protected void dismissLoadingDialog() {
        // Covers a dismiss before any loading dialog has been shown.
        if(loadingDialog!=null){
            loadingDialog.dismiss();
        }
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Bottom-anchored confirm dialog that dials phonenumber when ok is pressed; the dialog and its
	 * view are created once, while the title, message, ok label and ok action are replaced on
	 * every call.
	 */
	protected void showDialogForCall(final Context context, String pTitle,
                                     String pMsg, final String phonenumber, String ok) {

		if (dialogForCall == null) {
			popViewForCall = LayoutInflater.from(this).inflate(
					R.layout.r_okcanceldialogview, null);
			((Button) popViewForCall.findViewById(R.id.cancel))
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dialogForCall.dismiss();
						}
					});
			// Tapping outside or on cancel only dismisses; the window is set to full width, sized
			// to its content, placed at the bottom and given a slide animation style.
			dialogForCall = new Dialog(this, R.style.CustomDialog);
			dialogForCall.setCanceledOnTouchOutside(true);
			dialogForCall.setContentView(popViewForCall);
			Window window = dialogForCall.getWindow();
			window.setWindowAnimations(R.style.AnimationBottonInBottomOut);
			WindowManager.LayoutParams wml = window.getAttributes();
			wml.width = WindowManager.LayoutParams.FILL_PARENT;
			wml.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wml.gravity = Gravity.BOTTOM;
		}
		// 每次都换上本次的标题、内容和号码
		((TextView) popViewForCall.findViewById(R.id.dialog_title))
				.setText(pTitle);
		((TextView) popViewForCall.findViewById(R.id.dialog_message))
				.setText(pMsg);
		((Button) popViewForCall.findViewById(R.id.ok)).setText(ok);
		((Button) popViewForCall.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialogForCall.dismiss();
						Intent callIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ phonenumber));
						// The call starts from the context passed to this call; ACTION_CALL dials
						// directly instead of opening the dialer.
						context.startActivity(callIntent);
					}
				});
		dialogForCall.show();
	}

	/**
	 * Unlike showDialogForCall, this builds a fresh translucent dialog on every call with a fixed
	 * ok label, so nothing is cached between calls.
	 */
	protected void showCallDialog(final Context context, String pTitle,
								   String pMsg, final String phonenumber) {
		final Dialog lDialog = new Dialog(context,
				android.R.style.Theme_Translucent_NoTitleBar);
		lDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		lDialog.setContentView(R.layout.r_okcanceldialogview);
		((TextView) lDialog.findViewById(R.id.dialog_title)).setText(pTitle);
		((TextView) lDialog.findViewById(R.id.dialog_message)).setText(pMsg);
		((Button) lDialog.findViewById(R.id.ok)).setText("呼叫");
		((Button) lDialog.findViewById(R.id.cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
					}
				});
		((Button) lDialog.findViewById(R.id.ok))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						lDialog.dismiss();
						Intent callIntent = new Intent(
								Intent.ACTION_CALL, Uri.parse("tel:"
										+ phonenumber));
						context.startActivity(callIntent);
					}
				});
		lDialog.show();
	}

}
