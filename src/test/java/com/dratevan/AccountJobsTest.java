package com.dratevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dratevan.activity.LoginActivity_;
import com.dratevan.rest.model.User;
import com.dratevan.util.XSCache;

import org.junit.Test;

public class AccountJobsTest extends PhoneTestBase {

	/** J01: the splash opens the home screen, which shows the server's feed. */
	@Test
	public void startShowsHomeFeed() throws Exception {
		phone.launch();
		assertEquals("LoadActivity_", phone.top().getClass().getSimpleName());
		phone.act("wait 2500");
		assertEquals("MainActivity_", phone.top().getClass().getSimpleName());
		String screen = phone.screen();
		assertTrue(screen, screen.contains("list ptrl_mainfragment_content"));
	}

	/** J05: a right password logs in and closes the login screen; a wrong one is told in a dialog. */
	@Test
	public void logInWithPassword() throws Exception {
		open(LoginActivity_.class);
		phone.act("type username_et dratevan");
		phone.act("type password_et 000000");
		phone.act("tap login_bt");
		assertTrue(phone.screen().contains("dialog:"));
		assertNull(XSCache.getInstance().get("user", User.class));
		phone.close();
		logIn("dratevan", "123456");
		User user = XSCache.getInstance().get("user", User.class);
		assertNotNull(user);
		assertNull(phone.top());
	}
}
