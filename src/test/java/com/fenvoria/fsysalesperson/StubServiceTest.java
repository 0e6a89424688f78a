/*
 * Base for the app tests: a fresh VehicleServiceStub listens on PORT before each test and is
 * stopped after it, so the stub's accounts, tokens and rents never carry over between tests. Tests
 * start the app's asynchronous calls and then block in waitFor, which keeps idling the main looper
 * until a callback has set what they check. signIn logs in this way with the account the stub
 * starts with.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.util.MD5Util;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import stubservice.VehicleServiceStub;

/** Runs each test against a fresh stub service at the manifest's service_url. */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServiceTest {
	/**
	 * Must match the port in the manifest's service_url, which the app calls.
	 */
	static final int PORT = 18380;
	/**
	 * The account that every new stub holds.
	 */
	static final String USER = "13800138000";
	static final String PASSWORD = "123456";

	VehicleServiceStub stub;

	@Before
	public void startStub() throws Exception {
		stub = VehicleServiceStub.start(PORT);
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Runs the main looper until condition holds, for 10 s at most. */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling first runs the callbacks the app has posted to the main thread, which the
			// condition may depend on.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Signs in as the starting account, as the login screen does. */
	static void signIn() throws Exception {
		final boolean[] done = new boolean[1];
		// The stub stores the MD5 of the password and compares what arrives against it, so the
		// password goes through MD5Util first.
		VehicleManagerWebService.login(USER, MD5Util.GetMD5Code(PASSWORD), new LoginListener() {
			@Override
			public void onSuccess(String code, String message, AccessToken data) {
				done[0] = true;
			}

			@Override
			public void onError(String code, String message) {
				throw new AssertionError(message);
			}
		});
		waitFor(() -> done[0]);
	}

	static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}
}
