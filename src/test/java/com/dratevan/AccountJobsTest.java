package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.dratevan.activity.LoginActivity_;
import com.dratevan.activity.MainActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.activity.SettingActivity_;
import com.dratevan.rest.model.User;
import com.dratevan.util.PreferencesUtil;
import com.dratevan.util.XSCache;

import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountJobsTest extends PhoneTestBase {

	@After
	public void accountFromFile() {
		ShareSDK.setTestAccount(null);
	}

	/** J01: the splash closes itself and opens the home screen, which shows the server's feed and no greeting. */
	@Test
	public void startShowsHomeFeed() throws Exception {
		phone.launch();
		waitFor("activity: MainActivity_");
		String screen = phone.screen();
		assertFalse(screen, screen.contains("below:"));
		assertTrue(screen, screen.contains("list ptrl_mainfragment_content"));
		assertFalse(screen, screen.contains("user_nick"));
	}

	/** J01: with a user kept from the last session, the home screen greets that user by nickname. */
	@Test
	public void startGreetsKeptUser() throws Exception {
		logIn("dratevan", "123456");
		phone.act("reopen");
		waitFor("activity: MainActivity_");
		assertEquals("篮球小王子", text(R.id.user_nick));
	}

	/** J02: the start asks the server for unread messages and notices; the screens show the dot on resume. */
	@Test
	public void startShowsUnreadDot() throws Exception {
		logIn("dratevan", "123456");
		String cookie = XSCache.getInstance().get("cookie");
		int messages = data(api(cookie, "check_is_message")), notices = data(api(cookie, "check_is_smessage"));
		assertTrue(messages + notices > 0);
		open(MainActivity_.class);
		waitUntil("the counts", () -> PreferencesUtil.getIntPreferences(phone.top(), "check_is_smessage", -1) == notices
				&& PreferencesUtil.getIntPreferences(phone.top(), "hasNewMessage", -1) == messages);
		phone.act("tap btn_personal");
		assertTrue(waitFor("activity: HuaTiActivity_").contains("img_have_newmessage"));
		phone.act("back");
		assertTrue(waitFor("activity: MainActivity_").contains("img_have_newmessage"));
	}

	/** J03: settings says the build is current; an older build is offered the new version at start and in settings. */
	@Test
	public void checkForNewVersion() throws Exception {
		open(SettingActivity_.class);
		phone.act("tap txt_version_check");
		waitFor("toast: \"已经是最新版本了");
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = "0.9";
		phone.act("tap txt_version_check");
		String dialog = waitFor("新版本:1.0");
		assertTrue(dialog, dialog.contains("修复若干问题") && dialog.contains("取消"));
		phone.close();
		open(MainActivity_.class);
		waitFor("新版本:1.0");
	}

	/** J04: opening a push notification opens the screen it names; one for members asks a guest to log in. */
	@Test
	public void openPushNotification() throws Exception {
		phone.launch();
		waitFor("activity: MainActivity_");
		phone.act("push {\"type\":\"2\",\"gid\":\"1\"}");
		assertTrue(waitFor("activity: ExPinLunActivity_").contains("看一次笑一次"));
		phone.act("push {\"type\":\"4\"}");
		waitFor("activity: LoginActivity_");
		phone.act("back");
		phone.act("push {\"type\":\"3\",\"cat\":\"2\"}");
		waitFor("activity: MainActivity_");
		assertTrue(phone.top().findViewById(R.id.btn_address_list).isSelected());
	}

	/** J04: opening a push notification that carries no extra data (only its text) leaves the app as it is. */
	@Test
	public void openPushNotificationWithoutData() throws Exception {
		phone.launch();
		waitFor("activity: MainActivity_");
		app().sendBroadcast(new android.content.Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.putExtra("cn.jpush.android.ALERT", "新课程上线了").setPackage(app().getPackageName()));
		phone.act("wait 500");
		assertTop("MainActivity_");
	}

	/** J05: empty fields are refused, a wrong password is told in a dialog, a right one logs in with a session. */
	@Test
	public void logInWithPassword() throws Exception {
		open(LoginActivity_.class);
		phone.act("tap login_bt");
		waitFor("请输入用户名");
		typeLogin("dratevan", "000000");
		waitFor("用户名不存在或密码输入错误");
		assertNull(XSCache.getInstance().get("user", User.class));
		phone.close();
		logIn("dratevan", "123456");
		User user = XSCache.getInstance().get("user", User.class);
		assertEquals("1", user.mid);
		assertEquals("1", JPushInterface.getAlias());
		assertNull(phone.top());
		assertTrue(api(XSCache.getInstance().get("cookie"), "favorite").contains("\"statusNum\":8001"));
	}

	/** J06: a Weibo account bound to a member logs that member in; with no account the sign-in fails. */
	@Test
	public void logInWithWeibo() throws Exception {
		open(LoginActivity_.class);
		ShareSDK.setTestAccount(new Properties());
		phone.act("tap weibo_login_bt");
		waitFor("新浪登录失败");
		Properties account = new Properties();
		account.setProperty("id", "1001");
		account.setProperty("name", "street");
		account.setProperty("token", "t1");
		account.setProperty("profile_image_url", "http://www.app.example/uploads/avatar/2_icon.png");
		ShareSDK.setTestAccount(account);
		phone.act("tap weibo_login_bt");
		waitUntil("login", () -> phone.top() == null);
		assertEquals("2", XSCache.getInstance().get("user", User.class).mid);
	}

	/** J06: a new Weibo account is completed with an e-mail and a password, which logs it in. */
	@Test
	public void completeNewWeiboAccount() throws Exception {
		open(LoginActivity_.class);
		phone.act("tap weibo_login_bt");
		assertTrue(waitFor("activity: CompleteInfoActivity_").contains("tv_name TextView \"weibo_sample\""));
		phone.act("tap tv_finish");
		waitFor("请输入常用邮箱");
		phone.act("type et_email wb@example.com");
		phone.act("type et_psw 5555");
		phone.act("tap tv_finish");
		waitUntil("login", () -> phone.top() == null);
		assertEquals("wb@example.com", XSCache.getInstance().get("user", User.class).member_email);
		assertTrue(login("wb@example.com", "5555").contains("\"statusNum\":8001"));
	}

	/** J07: registering by e-mail checks the fields, refuses a taken name, and makes an account to log in with; another screen's answer pops no dialog. */
	@Test
	public void registerWithEmail() throws Exception {
		phone.launch();
		waitUntil("home feed", () -> phone.screen().contains("\"今天的训练日记\""));
		Activity home = phone.top();
		open(LoginActivity_.class);
		phone.act("tap rigister_bt");
		phone.act("tap button2");
		waitFor("activity: RegisterActivity_");
		// two minutes on, the home feed asks the server for newer posts
		checkForNewPosts(home);
		phone.act("wait 1000");
		assertFalse(phone.screen().contains("dialog:"));
		phone.act("type username_et dratevan");
		phone.act("type password_et 4444");
		phone.act("type re_password_et 4445");
		phone.act("type email_et new@example.com");
		phone.act("tap cb");
		phone.act("tap done_bt");
		waitFor("两次密码输入不一致");
		phone.act("tap sure_bt");
		phone.act("type re_password_et 4444");
		phone.act("tap done_bt");
		waitFor("用户名已存在");
		phone.act("tap sure_bt");
		phone.act("type username_et newbie");
		phone.act("tap done_bt");
		waitFor("注册成功，请重新登陆账号");
		waitUntil("the form closes", () -> !phone.screen().contains("RegisterActivity_"));
		String login = login("newbie", "4444");
		assertTrue(login, login.contains("\"statusNum\":8001") && login.contains("new@example.com"));
	}

	/** J08: registering by phone takes the picked country, refuses a known number, and logs in with the SMS code. */
	@Test
	public void registerWithPhone() throws Exception {
		open(LoginActivity_.class);
		phone.act("tap rigister_bt");
		phone.act("tap button1");
		waitFor("activity: RegisterSMSActivity_");
		phone.act("tap ll_country");
		waitFor("activity: RegisterCountryActivity_");
		phone.act("item 2");
		assertTrue(waitFor("activity: RegisterSMSActivity_").contains("tv_code TextView \"+61\""));
		phone.act("type et_phone 13800000001");
		phone.act("tap bt_verification");
		waitFor("已经注册过了..");
		phone.act("type et_phone 13900000009");
		phone.act("tap bt_verification");
		Matcher sms = Pattern.compile("sms: .* code (\\d+) to .*13900000009").matcher(waitFor("sms: "));
		assertTrue(sms.find());
		phone.act("type et_verification " + sms.group(1));
		phone.act("type et_password 6666");
		phone.act("tap done_bt");
		waitFor("注册成功");
		User user = XSCache.getInstance().get("user", User.class);
		assertNotNull(user.mid);
		assertTrue(login("13900000009", "6666").contains("\"statusNum\":8001"));
		// the new account has an avatar, so the personal centre shows it as logged in
		open(PersonalActivity_.class);
		assertTrue(phone.screen().contains("user_nick TextView \"用户0009\""));
	}

	/** J08: a wrong SMS code, or a number registered meanwhile, is told and leaves the form ready to try again. */
	@Test
	public void registerWithPhoneAfterAFailure() throws Exception {
		open(LoginActivity_.class);
		phone.act("tap rigister_bt");
		phone.act("tap button1");
		waitFor("activity: RegisterSMSActivity_");
		phone.act("type et_phone 13900000009");
		phone.act("tap bt_verification");
		Matcher sms = Pattern.compile("sms: .* code (\\d+) to .*13900000009").matcher(waitFor("sms: "));
		assertTrue(sms.find());
		phone.act("type et_verification " + (sms.group(1).equals("0000") ? "0001" : "0000"));
		phone.act("type et_password 6666");
		phone.act("tap done_bt");
		String screen = waitFor("验证码错误..");
		assertFalse(screen, phone.screen().contains("正在提交注册信息"));
		api(null, "mobileRegister", "number", "13900000009", "passwd", "7777");
		phone.act("type et_verification " + sms.group(1));
		phone.act("tap done_bt");
		screen = waitFor("注册失败..");
		assertFalse(screen, phone.screen().contains("正在提交注册信息"));
		assertTrue(view("done_bt").isClickable());
	}

	/** J09: the forgotten-password page is the site's, which resets the password to a new one that logs in. */
	@Test
	public void recoverForgottenPassword() throws Exception {
		open(LoginActivity_.class);
		phone.act("tap forget_psd");
		waitFor("activity: ForgetPsdActivity_");
		String url = "https://www.video-site.example/index.php/member/account?op=f";
		String screen = phone.screen();
		assertTrue(screen, screen.contains("web WebView (address " + url + ")"));
		Matcher pw = Pattern.compile("新密码：(\\d+)").matcher(api(null, url, "m_name", "dratevan", "m_email", "dratevan@example.com"));
		assertTrue(pw.find());
		phone.close();
		logIn("dratevan", pw.group(1));
		assertNotNull(XSCache.getInstance().get("user", User.class));
	}

	/** J10: logging out ends the session on the server and on the phone, and opens the login screen. */
	@Test
	public void logOut() throws Exception {
		open(SettingActivity_.class);
		assertFalse(phone.screen().contains("logout_btn"));
		phone.close();
		logIn("dratevan", "123456");
		String cookie = XSCache.getInstance().get("cookie");
		PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "hasNewMessage", 1);
		open(SettingActivity_.class);
		phone.act("tap logout_btn");
		waitFor("activity: LoginActivity_");
		assertNull(XSCache.getInstance().get("user", User.class));
		assertEquals(0, PreferencesUtil.getIntPreferences(phone.top(), "hasNewMessage", 0));
		assertEquals("", JPushInterface.getAlias());
		waitUntil("the session ends", () -> api(cookie, "favorite").contains("\"statusNum\":8002"));
	}

	// ---------------------------------------------------------------- helpers

	private static int data(String json) {
		Matcher m = Pattern.compile("\"data\":(\\d+)").matcher(json);
		assertTrue(json, m.find());
		return Integer.parseInt(m.group(1));
	}
}
