/*
 * Runs the account screens end to end under Robolectric against the backend that AppTestBase
 * starts: registration, login, login from stored data at startup, forgotten password, user info
 * and logout, feedback, and each form's checks and server refusals. Helpers type into views by id,
 * click, open the activity another one started, and wait for a toast or for finishing while
 * requests run in the background. The success flows also check that no recorded request carried a
 * password.
 */
package com.example.duola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.example.duola.activity.*;
import com.example.duola.utils.PatternUtil;
import com.example.duola.utils.Save;
import com.galrario.struct.ProjectApplication;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;

public class AccountTest extends AppTestBase {

	/**
	 * PHONE is the account most tests register; ADDR is saved on the server and must come back in
	 * the main screen's address field.
	 */
	static final String PHONE = "13800000001", ADDR = "济南市历下区泉城路1号";

	@Before
	public void newSave() {
		// This runs after AppTestBase nulls save, so each test starts with an empty Save; tests
		// that need a logged-out start null it again.
		ProjectApplication.save = new Save();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks and waits for the toast. */
	private static void tap(Activity a, int id, String toast) {
		// Clearing first keeps a toast from an earlier step from ending the wait. While no toast
		// is shown the latest text is null and equals is false, and a different text ends in the
		// ten-second timeout.
		ShadowToast.reset();
		click(a, id);
		waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static Intent started(Activity from, Class<?> cls) {
		// Takes the next started intent off the queue; if nothing was started, getComponent on
		// null fails the test.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static <T extends Activity> T open(Activity from, Class<T> cls) {
		// Building with the captured intent passes its extras on, and setup runs create, start and
		// resume.
		return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
	}

	/**
	 * The URL keeps the host of Common.getURL(), but the proxy properties set in AppTestBase route
	 * the connection to the local backend.
	 */
	private static String get(String path) throws Exception {
		try (InputStream in = new URL(Common.getURL() + path).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Registers through the backend's API as RegistActivity/PerfectUserInfoActivity do (form posted); returns the reply. */
	private String register(String phone, String pw) throws Exception {
		get("user/mdnValidate.json?type=regist&mdn=" + phone);
		// mdnValidate above makes the backend send a code, which sentCode then reads for the form.
		// The reply is the registration JSON, including sessionId.
		HttpURLConnection c = (HttpURLConnection) new URL(Common.getURL() + "user/regist.json").openConnection();
		c.setDoOutput(true);
		// The body is not URL-encoded, which works for these ASCII values; the name Tom is what
		// user info shows later.
		c.getOutputStream().write(("name=Tom&passwd=" + pw + "&mdn=" + phone + "&validateCode=" + server.sentCode(phone)).getBytes());
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Passwords go in request bodies, never in the URLs that servers and proxies log. */
	private void noPasswordInUrls() {
		for (String request : server.requests()) {
			assertFalse(request, request.contains("passwd"));
		}
	}

	private static LoginActivity logIn(LoginActivity a, String phone, String pw) {
		ShadowToast.reset();
		type(a, R.id.login_phone_et, phone);
		type(a, R.id.login_password_et, pw);
		click(a, R.id.login_but);
		// Success finishes the login screen and a refusal shows a toast; either one ends the wait,
		// and callers check which happened.
		waitUntil(() -> a.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		return a;
	}

	private LoginActivity loggedIn() throws Exception {
		register(PHONE, "pw1");
		LoginActivity a = logIn(Robolectric.setupActivity(LoginActivity.class), PHONE, "pw1");
		assertTrue(a.isFinishing());
		return a;
	}

	@Test
	public void registersFromMainScreenAndLogsIn() {
		ProjectApplication.save = null;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		click(main, R.id.main_userinfo_but);
		LoginActivity login = open(main, LoginActivity.class);
		click(login, R.id.login_regist_tv);
		RegistActivity reg = open(login, RegistActivity.class);
		click(reg, R.id.regist_agreement_tv2);
		started(reg, ServeClauseActivity.class);
		type(reg, R.id.regist_phone_et, PHONE);
		tap(reg, R.id.regist_auth_code_but, "发送成功");
		TextView codeBut = reg.findViewById(R.id.regist_auth_code_but);
		// After a successful send, the code button is disabled and counts down, showing 59 seconds
		// after its first tick.
		assertFalse(codeBut.isEnabled());
		waitUntil(() -> text(reg, R.id.regist_auth_code_but).equals("(59)重新获取"));
		type(reg, R.id.regist_code_et, server.sentCode(PHONE));
		click(reg, R.id.regist_but_rl);
		// A correct code leads to the second step, where the name, password and invite code are
		// entered.
		PerfectUserInfoActivity info = open(reg, PerfectUserInfoActivity.class);
		type(info, R.id.perfect_username_et, "小明");
		type(info, R.id.perfect_password_et, "pw1");
		type(info, R.id.perfect_invite_code_et, "INV42");
		click(info, R.id.perfect_regist_but);
		waitUntil(info::isFinishing);
		started(info, MainActivity.class);
		// The invite code is recorded on the server as the referrer of the new number.
		assertEquals("INV42", server.referrer(PHONE));
		noPasswordInUrls();
		assertTrue(ProjectApplication.save.isLogin(info));
		// A fresh Save loaded from storage shows that the name and phone were persisted, not only
		// kept in memory.
		Save saved = new Save();
		saved.loadUser(info);
		assertEquals("小明", saved.userName);
		assertEquals(PHONE, saved.tel);
	}

	@Test
	public void logsInAndMainScreenLogsInAgainWithStartData() throws Exception {
		// The sessionId from the registration reply lets the test save an address on the server,
		// URL-encoded because it is Chinese text, before the app asks for it.
		String sid = JsonParser.parseString(register(PHONE, "pw1")).getAsJsonObject().get("sessionId").getAsString();
		get("address/save.json?sessionId=" + sid + "&address=" + URLEncoder.encode(ADDR, "UTF-8"));
		ProjectApplication.serviceTelphone = ProjectApplication.tradeIntroduce = null;
		LoginActivity login = loggedIn();
		assertTrue(ProjectApplication.save.isLogin(login));
		// A null save makes MainActivity rebuild the login from storage and log in again, and that
		// login returns the saved address and start data.
		ProjectApplication.save = null;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> ADDR.equals(text(main, R.id.main_address_et)));
		assertEquals(PHONE, ProjectApplication.save.tel);
		assertEquals("400-000-0000", ProjectApplication.serviceTelphone);
		assertTrue(ProjectApplication.umengShareContent.startsWith("朵拉E洗：手机一键下单"));
		assertTrue(ProjectApplication.tradeIntroduce.endsWith("/api/page/buycard.html"));
		noPasswordInUrls();
	}

	@Test
	public void resetsForgottenPasswordThenNewOneLogsIn() throws Exception {
		register(PHONE, "old1");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		click(login, R.id.login_forget_tv);
		FindPasswordActivity find = open(login, FindPasswordActivity.class);
		type(find, R.id.forget_pw_phone_et, PHONE);
		tap(find, R.id.forget_auth_code_but, "发送成功");
		String code = server.sentCode(PHONE);
		type(find, R.id.forget_code_et, code);
		click(find, R.id.forget_next_but);
		// The phone and the verified code travel to the reset screen as extras.
		Intent i = started(find, ResetPasswordActivity.class);
		assertEquals(PHONE, i.getStringExtra("phone"));
		assertEquals(code, i.getStringExtra("code"));
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, i).setup().get();
		type(reset, R.id.reset_password_et, "new1");
		type(reset, R.id.reset_password_again_et, "new1");
		tap(reset, R.id.reset_submit_but, "密码重置成功，请重新登录");
		LoginActivity again = open(reset, LoginActivity.class);
		// After the reset, the old password is refused with a toast and the login screen stays
		// open.
		logIn(again, PHONE, "old1");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertTrue(logIn(again, PHONE, "new1").isFinishing());
		assertTrue(ProjectApplication.save.isLogin(again));
		noPasswordInUrls();
	}

	@Test
	public void userInfoShowsUserAndLogsOut() throws Exception {
		loggedIn();
		// Nulled and then awaited so the main screen's startup request has finished before the
		// user button is clicked.
		ProjectApplication.serviceTelphone = null;
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		waitUntil(() -> ProjectApplication.serviceTelphone != null);
		click(main, R.id.main_userinfo_but);
		UserInfoActivity info = open(main, UserInfoActivity.class);
		assertEquals("Tom", text(info, R.id.user_info_name_tv));
		assertEquals(PHONE, text(info, R.id.user_info_phone_tv));
		// Logout finishes user info at once and clears the login state, so the next click on the
		// user button opens login again.
		click(info, R.id.user_info_logout_but);
		assertTrue(info.isFinishing());
		assertFalse(ProjectApplication.save.isLogin(info));
		click(main, R.id.main_userinfo_but);
		started(main, LoginActivity.class);
	}

	@Test
	public void feedbackAboutAndCompany() throws Exception {
		loggedIn();
		AboutOurActivity about = Robolectric.setupActivity(AboutOurActivity.class);
		click(about, R.id.ll_fuwu);
		started(about, ServeClauseActivity.class);
		click(about, R.id.ll_yijian);
		FeedbackActivity fb = open(about, FeedbackActivity.class);
		type(fb, R.id.feedback_et, "取衣很准时");
		// The submitted text must reach the server, which lists it as the only feedback.
		tap(fb, R.id.feedback_submit_but, "意见反馈成功！");
		assertEquals(Arrays.asList("取衣很准时"), server.feedback());
		assertTrue(fb.isFinishing());
		ProjectApplication.save.logout(about);
		click(about, R.id.ll_yijian);
		started(about, LoginActivity.class);
		CompanyActivity company = Robolectric.setupActivity(CompanyActivity.class);
		click(company, R.id.title_left_but1);
		assertTrue(company.isFinishing());
	}

	@Test
	public void phonePattern() {
		// The cases show that a number must be exactly 11 digits with no letters, and that one
		// starting with 2 is refused.
		assertTrue(PatternUtil.patternPhoneNumber("13812345678"));
		for (String bad : new String[] { "1381234567", "138123456789", "1381234567a", "23812345678", "" }) {
			assertFalse(bad, PatternUtil.patternPhoneNumber(bad));
		}
	}

	@Test
	public void registerChecksAndRefusals() throws Exception {
		// Registers another number directly so the screen's already-registered check has a case to
		// refuse.
		register("13900000009", "pw");
		RegistActivity reg = Robolectric.setupActivity(RegistActivity.class);
		tap(reg, R.id.regist_auth_code_but, "请输入手机号");
		type(reg, R.id.regist_phone_et, "1380000000");
		tap(reg, R.id.regist_auth_code_but, "手机号码格式不正确");
		type(reg, R.id.regist_phone_et, "13900000009");
		tap(reg, R.id.regist_auth_code_but, "该手机号已注册");
		// Submitting before any code was requested is refused with its own toast.
		tap(reg, R.id.regist_but_rl, "请获取验证码");
		type(reg, R.id.regist_phone_et, PHONE);
		tap(reg, R.id.regist_auth_code_but, "发送成功");
		// Clearing the phone after a code was sent shows that the phone check runs again on
		// submit.
		type(reg, R.id.regist_phone_et, "");
		tap(reg, R.id.regist_but_rl, "请输入手机号");
		type(reg, R.id.regist_phone_et, PHONE);
		type(reg, R.id.regist_code_et, server.sentCode(PHONE));
		// The checkbox starts checked, as the full registration test submits without touching it,
		// so this click unchecks it; the next click checks it again.
		click(reg, R.id.regist_agreement_cb);
		tap(reg, R.id.regist_but_rl, "请选择用户协议");
		click(reg, R.id.regist_agreement_cb);
		// An empty code is refused on this screen, while the wrong six-digit code below passes it
		// and is refused only by the server at the final step.
		type(reg, R.id.regist_code_et, "");
		tap(reg, R.id.regist_but_rl, "验证码不正确");
		assertNull(shadowOf(reg).getNextStartedActivity());
		type(reg, R.id.regist_code_et, "000000");
		click(reg, R.id.regist_but_rl);
		PerfectUserInfoActivity info = open(reg, PerfectUserInfoActivity.class);
		// The second step checks the name, then the password, then sends the request, whose code
		// the server refuses; the user stays logged out.
		tap(info, R.id.perfect_regist_but, "用户不能为空");
		type(info, R.id.perfect_username_et, "小明");
		tap(info, R.id.perfect_regist_but, "密码不能为空");
		type(info, R.id.perfect_password_et, "pw1");
		tap(info, R.id.perfect_regist_but, "验证码不正确");
		assertFalse(ProjectApplication.save.isLogin(info));
	}

	@Test
	public void findPasswordChecksAndRefusals() throws Exception {
		FindPasswordActivity find = Robolectric.setupActivity(FindPasswordActivity.class);
		tap(find, R.id.forget_auth_code_but, "请输入手机号");
		type(find, R.id.forget_pw_phone_et, "1380000000a");
		tap(find, R.id.forget_auth_code_but, "手机号码格式不正确");
		type(find, R.id.forget_pw_phone_et, PHONE);
		tap(find, R.id.forget_auth_code_but, "该手机号尚未注册");
		tap(find, R.id.forget_next_but, "请获取验证码");
		register(PHONE, "pw1");
		tap(find, R.id.forget_auth_code_but, "发送成功");
		type(find, R.id.forget_pw_phone_et, "");
		tap(find, R.id.forget_next_but, "请输入手机号");
		type(find, R.id.forget_pw_phone_et, PHONE);
		tap(find, R.id.forget_next_but, "验证码不正确");
		assertNull(shadowOf(find).getNextStartedActivity());
		// the code sent to PHONE, typed for another registered number
		register("13900000009", "pw2");
		type(find, R.id.forget_pw_phone_et, "13900000009");
		// This screen accepts that code and opens the reset screen; only the final submit asks the
		// server, and the server refuses it.
		type(find, R.id.forget_code_et, server.sentCode(PHONE));
		click(find, R.id.forget_next_but);
		ResetPasswordActivity reset = open(find, ResetPasswordActivity.class);
		type(reset, R.id.reset_password_et, "new1");
		type(reset, R.id.reset_password_again_et, "new2");
		// Mismatched passwords are refused first; once they match, the code check is reached.
		tap(reset, R.id.reset_submit_but, "两次输入的密码不一致");
		type(reset, R.id.reset_password_again_et, "new1");
		tap(reset, R.id.reset_submit_but, "验证码不正确");
		assertFalse(reset.isFinishing());
	}

	@Test
	public void loginAndFeedbackRefusals() throws Exception {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		tap(login, R.id.login_but, "请输入手机号");
		type(login, R.id.login_phone_et, PHONE);
		tap(login, R.id.login_but, "请输入密码");
		loggedIn();
		FeedbackActivity fb = Robolectric.setupActivity(FeedbackActivity.class);
		tap(fb, R.id.feedback_submit_but, "请输入意见内容");
		// A session id the server does not know makes the app show the expired-login toast; no
		// feedback is stored and the form stays open.
		ProjectApplication.save.sessionId = "stale";
		type(fb, R.id.feedback_et, "hi");
		tap(fb, R.id.feedback_submit_but, "登录已过期，请重新登录");
		assertTrue(server.feedback().isEmpty());
		assertFalse(fb.isFinishing());
	}
}
