package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.dratevan.activity.LessionDetailActivity_;
import com.dratevan.activity.PersonalActivity_;
import com.dratevan.activity.SettingActivity_;
import com.dratevan.down.DownloadManager;
import com.dratevan.util.PreferencesUtil;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Editing my profile on the personal page 3 and the settings screen with what it leads to (jobs.md I, J73-J82). */
public class SettingsJobsTest extends PhoneTestBase {

	/** J73: the nickname is asked for, sent and shown; an answer meant for another screen pops no dialog on the edit screen. */
	@Test
	public void editMyNickname() throws Exception {
		phone.launch();
		waitUntil("home feed", () -> phone.screen().contains("\"今天的训练日记\""));
		Activity home = phone.top();
		logIn("dratevan", "123456");
		editor("user_nick_edit");
		assertTrue(phone.screen().contains("title_tv TextView \"修改昵称\""));
		phone.act("tap doMessage");
		assertTrue(phone.screen().contains("toast: \"请输入信息\""));
		// two minutes on, the home feed asks the server for newer posts
		checkForNewPosts(home);
		phone.act("wait 1000");
		String screen = phone.screen();
		assertFalse(screen, screen.contains("dialog:"));
		phone.act("type info_et 三分王");
		phone.act("tap doMessage");
		assertTrue(phone.screen().contains("toast: \"修改成功\""));
		waitUntil("back on my page", () -> phone.top().getClass() == PersonalActivity_.class);
		screen = phone.screen();
		assertTrue(screen, screen.contains("user_nick TextView \"三分王\"") && screen.contains("nick_name TextView \"三分王\""));
		assertTrue(login("dratevan", "123456").contains("\"member_nick\":\"三分王\""));
	}

	/** J74-J76: e-mail (refused while another account has it), gender and signature are sent and shown on page 3. */
	@Test
	public void editMyEmailGenderAndSignature() throws Exception {
		logIn("dratevan", "123456");
		editor("user_email_edit");
		assertTrue(phone.screen().contains("title_tv TextView \"修改邮箱\""));
		phone.act("type info_et street@example.com");
		phone.act("tap doMessage");
		assertTrue(phone.screen().contains("message_tv TextView \"邮箱已被注册\""));
		phone.act("tap sure_bt");
		phone.act("type info_et wang@example.com");
		phone.act("tap doMessage");
		waitUntil("back on my page", () -> phone.top().getClass() == PersonalActivity_.class);
		phone.act("tap user_gender_edit");
		assertTrue(phone.screen().contains("title_tv TextView \"修改性别\""));
		phone.act("type info_et 2");
		phone.act("tap doMessage");
		waitUntil("back on my page", () -> phone.top().getClass() == PersonalActivity_.class);
		phone.act("tap user_desc_edit");
		assertTrue(phone.screen().contains("title_tv TextView \"修改签名\""));
		phone.act("type info_et 投篮百分百");
		phone.act("tap doMessage");
		waitUntil("back on my page", () -> phone.top().getClass() == PersonalActivity_.class);
		String screen = phone.screen();
		assertTrue(screen, screen.contains("user_email TextView \"wang@example.com\"") && screen.contains("user_gender TextView \"2\"")
				&& screen.contains("user_desc TextView \"投篮百分百\""));
		assertTrue(login("dratevan", "123456").matches(".*\"member_sex\":\"2\".*\"member_signature\":\"投篮百分百\".*\"member_email\":\"wang@example.com\".*"));
	}

	/** J77: a new password is sent without the old one; it logs in afterwards and the old one no longer does. */
	@Test
	public void changeMyPassword() throws Exception {
		logIn("dratevan", "123456");
		editor("user_password_edit");
		assertTrue(phone.screen().contains("title_tv TextView \"修改密码\""));
		phone.act("type info_et 654987");
		phone.act("tap doMessage");
		waitUntil("back on my page", () -> phone.top().getClass() == PersonalActivity_.class);
		assertTrue(login("dratevan", "654987").contains("\"statusNum\":8001"));
		assertFalse(login("dratevan", "123456").contains("\"statusNum\":8001"));
	}

	/** J78: on mobile data a lesson download asks first while the setting is on (as it starts), and starts at once once it is turned off. */
	@Test
	public void askBeforeMobileDownloads() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		phone.act("tap iv_setting_personal_frag");
		assertTrue(phone.screen().contains("\"用2G/3G/4G网络下载前询问\"") && phone.screen().contains("receive_iv ImageView [selected]"));
		phone.act("network mobile");
		int tasks = DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTaskOperators().size();
		phone.open(LessionDetailActivity_.intent(RuntimeEnvironment.getApplication()).videoId("3").get());
		phone.act("tap download_bt");
		assertTrue(phone.screen().contains("\"您是否用2G/3G/4G进行视频下载\""));
		phone.act("tap button2");
		phone.act("back");
		phone.act("tap receive_rl");
		assertFalse(phone.screen().contains("receive_iv ImageView [selected]"));
		phone.act("back");
		open(SettingActivity_.class);
		assertFalse(phone.screen().contains("receive_iv ImageView [selected]"));
		phone.open(LessionDetailActivity_.intent(RuntimeEnvironment.getApplication()).videoId("3").get());
		phone.act("tap download_bt");
		assertFalse(phone.screen().contains("2G/3G/4G"));
		assertEquals(tasks + 1, DownloadManager.getInstance(RuntimeEnvironment.getApplication()).getTaskOperators().size());
	}

	/** J79: the push switch stops and resumes push and is kept. */
	@Test
	public void turnPushOffAndOn() throws Exception {
		logIn("dratevan", "123456");
		open(SettingActivity_.class);
		assertTrue(phone.screen().contains("push_iv ImageView [selected]"));
		phone.act("tap push_rl");
		assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		phone.act("back");
		open(SettingActivity_.class);
		assertFalse(phone.screen().contains("push_iv ImageView [selected]"));
		phone.act("tap push_rl");
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertTrue(PreferencesUtil.getBooleanPreferences(RuntimeEnvironment.getApplication(), "ispush", false));
	}

	/** J80: clearing the cache asks first, then empties the downloaded images. */
	@Test
	public void clearTheCache() throws Exception {
		logIn("dratevan", "123456");
		open(PersonalActivity_.class);
		// the image loader keeps the folder of the first application of the run: it is set up once
		final File images = ImageLoader.getInstance().getDiskCache().getDirectory();
		waitUntil("cached images", () -> images.listFiles().length > 0);
		File[] cached = images.listFiles();
		long[] written = new long[cached.length];
		for (int i = 0; i < cached.length; i++)
			written[i] = cached[i].lastModified();
		phone.act("tap iv_setting_personal_frag");
		phone.act("tap clear_ll");
		assertTrue(phone.screen().contains("txt_clear TextView \"清除本地缓存?\""));
		phone.act("tap btn_cancel");
		assertTrue(cached[0].exists());
		phone.act("tap clear_ll");
		phone.act("tap btn_enter");
		String screen = phone.screen();
		assertTrue(screen, screen.contains("toast: \"清除缓存成功\"") && !screen.contains("dialog:"));
		for (int i = 0; i < cached.length; i++)
			assertFalse(cached[i].getName(), cached[i].exists() && cached[i].lastModified() == written[i]);
	}

	/** J81: feedback of 1 to 200 characters is sent; empty, too long and refused feedback is told and kept. */
	@Test
	public void sendFeedback() throws Exception {
		open(SettingActivity_.class);
		phone.act("tap txt_option");
		phone.act("tap btn_commit");
		assertTrue(phone.screen().contains("toast: \"输入的内容不能为空\""));
		phone.act("type edit_msg " + new String(new char[201]).replace('\0', '球'));
		phone.act("tap btn_commit");
		assertTrue(phone.screen().contains("toast: \"请输入不大于200个字的内容\""));
		((EditText) phone.top().findViewById(R.id.edit_msg)).setText("   ");
		phone.act("tap btn_commit");
		waitUntil("refusal", () -> phone.screen().contains("toast: \"提交失败，请重试\""));
		assertTrue(phone.screen().contains("edit_msg EditText \"   \""));
		phone.act("type edit_msg 希望多一些防守教学");
		phone.act("tap btn_commit");
		waitUntil("thanks", () -> phone.screen().contains("toast: \"提交成功\""));
		assertTrue(phone.screen().contains("edit_msg EditText (hint"));
	}

	/** J82: "about us" shows the version; "tell us" sends through the feedback service and is cleared on success. */
	@Test
	public void readAboutAndTellUs() throws Exception {
		open(SettingActivity_.class);
		phone.act("tap txt_about_us");
		assertTrue(phone.screen().contains("tv_about_version TextView \"版本 1.0\""));
		phone.act("tap back_ib");
		phone.act("tap txt_tell_us");
		assertEquals("TellUsActivity_", phone.top().getClass().getSimpleName());
		phone.act("tap submit_bt");
		assertTrue(phone.screen().contains("toast: \"请输入内容\""));
		phone.act("type content_et 视频加载有点慢");
		phone.act("tap submit_bt");
		waitUntil("thanks", () -> phone.screen().contains("toast: \"提交成功\""));
		String screen = phone.screen();
		assertFalse(screen, screen.contains("视频加载有点慢") || screen.contains("submit_bt Button [disabled]"));
	}

	/** Opens my page, goes to page 3 and taps the row that edits a field. */
	private void editor(String row) throws Exception {
		open(PersonalActivity_.class);
		page(3);
		phone.act("tap " + row);
	}
}
