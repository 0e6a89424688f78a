/*
 * Exercises ActivityLogin against the stub service: online sign-in, a refused password, empty
 * fields, offline sign-in from the saved password hash, the login logo, and a reset through
 * FindPasswordActivity. signInOnScreen builds a fresh login screen on each call, so login always
 * refers to the latest one. loginResult checks credentials directly through
 * VehicleManagerWebService. It is static so the other test classes can reuse it to show which
 * password the service now accepts.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.app.App;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.util.BitmapUtil;
import com.fenvoria.vehiclemanager.util.MD5Util;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class LoginTest extends StubServiceTest {

	ActivityLogin login;

	/**
	 * Types the name and password into a new ActivityLogin and taps login. It does not wait, so
	 * each caller waits for the outcome it expects.
	 */
	void signInOnScreen(String name, String password) {
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login.getWindow().getDecorView(), R.id.edt_name, name);
		type(login.getWindow().getDecorView(), R.id.edt_password, password);
		login.findViewById(R.id.btn_login).performClick();
	}

	@Test
	public void signInOpensMainTab() throws Exception {
		signInOnScreen(USER, PASSWORD);
		// Sign-in answers asynchronously, so the test waits until the next activity has been
		// started before taking it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertEquals(login.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		// A successful sign-in stores the MD5 hash of the password in the app preferences under
		// the user name.
		assertEquals(MD5Util.GetMD5Code(PASSWORD), App.instance.mPreference.getString(USER, ""));
		assertEquals(USER, VehicleManagerWebService.getLoginName());
	}

	@Test
	public void wrongPasswordStaysOnTheScreen() throws Exception {
		signInOnScreen(USER, "654321");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A refusal starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void emptyFieldsAreRequiredAndSendNothing() throws Exception {
		signInOnScreen("", "");
		assertEquals(login.getString(R.string.error_field_required),
				((EditText) login.findViewById(R.id.edt_name)).getError().toString());
		assertEquals(login.getString(R.string.error_field_required),
				((EditText) login.findViewById(R.id.edt_password)).getError().toString());
		// With both fields empty, each gets the required-field error and nothing is sent, so no
		// toast appears.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}

	@Test
	public void offlineSignInAdmitsOnlyTheSavedPassword() throws Exception {
		// Seeds the saved hash, stops the stub and removes the active network. Sign-in then has
		// only the stored hash to check against.
		App.instance.save(USER, MD5Util.GetMD5Code(PASSWORD));
		stub.stop();
		ConnectivityManager cm = (ConnectivityManager) App.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);

		signInOnScreen(USER, "654321");
		// The offline refusal is checked without waiting. Its text ends in a full-width
		// exclamation mark, unlike the online refusal above.
		assertEquals("账号或密码错误！", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());

		signInOnScreen(USER, PASSWORD);
		// The offline sign-in starts MainTabActivity at once and sets the service password to the
		// stored hash.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(MD5Util.GetMD5Code(PASSWORD), VehicleManagerWebService.getPassword());
		// Restarts the stub on PORT and stores it back in stub, since this test stopped it.
		stub = stubservice.VehicleServiceStub.start(PORT);
	}

	@Test
	public void logoShowsAfter600WithNoSavedFile() throws Exception {
		// the app has seen this logo before, but its file is gone
		VehicleManagerWebService.SaveMlogoupdatetime("2026-12-01 08:00:00");
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		// The logo file must exist once the first screen has shown the logo.
		final File saved = new File(BitmapUtil.getPath(login), "logo.png");
		final ImageView logo = (ImageView) login.findViewById(R.id.logo);
		waitFor(() -> logo.getDrawable() != null);
		assertTrue(saved.exists());
		assertEquals("业务员用车服务", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());

		// now the file is there: "600" shows it with the stored title
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		final ImageView logo2 = (ImageView) login.findViewById(R.id.logo);
		waitFor(() -> logo2.getDrawable() != null);
		assertEquals("业务员用车服务", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
	}

	@Test
	public void forgetOpensFindPasswordAndAResetPasswordLogsIn() throws Exception {
		login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		login.findViewById(R.id.btn_forget).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(FindPasswordActivity.class.getName(), intent.getComponent().getClassName());

		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
		type(find.getWindow().getDecorView(), R.id.et_phone, USER);
		find.findViewById(R.id.btn_get_code).performClick();
		// The stub records each code it sends by phone and purpose, and the test types that code
		// back.
		waitFor(() -> stub.sentCode(USER, "find_password") != null);
		type(find.getWindow().getDecorView(), R.id.et_code, stub.sentCode(USER, "find_password"));
		type(find.getWindow().getDecorView(), R.id.et_password, "abc123");
		type(find.getWindow().getDecorView(), R.id.et_re_password, "abc12");
		find.findViewById(R.id.btn_submit).performClick();
		// The repeated password is one character short, so submitting is refused with
		// password_not_same.
		assertEquals(find.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());

		type(find.getWindow().getDecorView(), R.id.et_re_password, "abc123");
		find.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> find.isFinishing());
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());

		// The reset password now signs in and the old one is refused.
		assertEquals("onSuccess", loginResult(USER, "abc123"));
		assertEquals("onError", loginResult(USER, PASSWORD));
	}

	/**
	 * Calls the login web service with the MD5 hash of password and returns the name of the
	 * listener callback that ran. A one-element array lets the anonymous listener write the
	 * outcome, because a captured local must be effectively final. The method waits until the
	 * outcome is set.
	 */
	static String loginResult(String user, String password) throws Exception {
		final String[] result = new String[1];
		VehicleManagerWebService.login(user, MD5Util.GetMD5Code(password), new LoginListener() {
			@Override
			public void onSuccess(String code, String message, AccessToken data) {
				result[0] = "onSuccess";
			}

			@Override
			public void onError(String code, String message) {
				result[0] = "onError";
			}
		});
		waitFor(() -> result[0] != null);
		return result[0];
	}
}
