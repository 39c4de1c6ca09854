package com.dratevan;

import android.content.Intent;

import com.dratevan.activity.LoginActivity_;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.LooperMode;

import start.Phone;
import stubserver.StubServer;

/**
 * Base of the app's job tests: the replacement server (reset to its seed), the real application, and the
 * start's phone (start/src/start/Phone.java), which the tests drive with the start's own commands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
@LooperMode(LooperMode.Mode.PAUSED)
// the JDK's TLS, which trusts the server's certificate through -Djavax.net.ssl.trustStore
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class PhoneTestBase {
	protected Phone phone;

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		StubServer.reset();
		phone = new Phone();
	}

	@After
	public void closeApp() {
		phone.close();
	}

	/** Opens a screen of the app by its class, as another screen's intent would. */
	protected void open(Class<?> screen) throws Exception {
		phone.open(new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	/** Lets the app run until the condition holds (answers come from real threads), or fails after 10 s. */
	protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; !condition.call(); ) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("no " + what + "; the screen shows:\n" + phone.screen());
			phone.act("wait 100");
		}
	}

	/** Logs in through the login screen, which then closes. */
	protected void logIn(String name, String password) throws Exception {
		open(LoginActivity_.class);
		phone.act("type username_et " + name);
		phone.act("type password_et " + password);
		phone.act("tap login_bt");
		waitUntil("login", new Callable<Boolean>() {
			public Boolean call() {
				return phone.top() == null || !phone.top().getClass().getSimpleName().equals("LoginActivity_")
						|| phone.top().isFinishing();
			}
		});
	}
}
