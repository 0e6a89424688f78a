/*
 * Covers MainTabActivity after a signed-in start: switching to the settings tab, a push intent
 * returning to the first tab, the device record the stub receives, and the settings rows for
 * changing the password and opening About. The @Before method signs in, builds the activity and
 * keeps its controller, so newIntent can deliver a push to the same instance. Visibility is read
 * only after the main looper idles, so pending work such as fragment transactions has run.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainTabTest extends StubServiceTest {

	ActivityController<MainTabActivity> controller;
	MainTabActivity main;

	@Before
	public void open() throws Exception {
		signIn();
		controller = Robolectric.buildActivity(MainTabActivity.class).setup();
		main = controller.get();
		// Idling lets the first tab's fragment be shown before any test checks visibility.
		shadowOf(Looper.getMainLooper()).idle();
	}

	void showSettings() {
		main.findViewById(R.id.tab_rb_settings).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void tappingTheSettingsTabShowsSettings() {
		// fragments index 0 is the first tab and index 1 is settings; showing one hides the other.
		assertTrue(main.fragments.get(0).isVisible());
		showSettings();
		assertTrue(main.fragments.get(1) instanceof SettingsFragment);
		assertTrue(main.fragments.get(1).isVisible());
		assertTrue(main.fragments.get(0).isHidden());
	}

	@Test
	public void aPushForRentsSelectsTheFirstTab() {
		showSettings();
		// The push extra is a JSON string under JPushInterface.EXTRA_EXTRA. Sending it while
		// settings is showing checks that the intent itself selects the first tab.
		Intent push = new Intent(main, MainTabActivity.class);
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"content_type\":\"1001\",\"reference_id\":\"1\"}");
		controller.newIntent(push);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_che)).isChecked());
		assertTrue(main.fragments.get(0).isVisible());
		assertTrue(main.fragments.get(1).isHidden());
	}

	@Test
	public void theDeviceReachesTheService() throws Exception {
		// Once the stub has a device record for the user, the first record must carry Build.MODEL
		// and app version 1.0.
		waitFor(() -> stub.devices(USER) != null);
		assertEquals(Build.MODEL, stub.devices(USER).get(0).get("model").getAsString());
		assertEquals("1.0", stub.devices(USER).get(0).get("app_version").getAsString());
	}

	@Test
	public void changingThePasswordFromSettingsEndsOnTheLoginScreen() throws Exception {
		showSettings();
		main.findViewById(R.id.rl_modify_password).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityChangePassword.class.getName(), started.intent.getComponent().getClassName());

		ActivityChangePassword change = Robolectric.buildActivity(ActivityChangePassword.class, started.intent)
				.setup().get();
		type(change.getWindow().getDecorView(), R.id.et_old_password, PASSWORD);
		type(change.getWindow().getDecorView(), R.id.et_password, "newpass");
		type(change.getWindow().getDecorView(), R.id.et_re_password, "newpass");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> change.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		// The login name is already cleared when the change screen finishes, before main handles
		// its result.
		assertEquals("", VehicleManagerWebService.getLoginName());

		// On RESULT_OK main opens ActivityLogin and finishes. The service then accepts only the
		// new password.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(change).getResultIntent());
		assertEquals(ActivityLogin.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
		assertEquals("onSuccess", LoginTest.loginResult(USER, "newpass"));
		assertEquals("onError", LoginTest.loginResult(USER, PASSWORD));
	}

	@Test
	public void changePasswordRefusesWhatIsWrong() throws Exception {
		// Built without an intent. A missing new password is reported before the old one is
		// checked. Then unequal passwords are refused, and only a matching pair reaches the
		// service, which refuses the wrong old password.
		ActivityChangePassword change = Robolectric.buildActivity(ActivityChangePassword.class).setup().get();
		type(change.getWindow().getDecorView(), R.id.et_old_password, "bad");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(change.getString(R.string.please_enter_new_password), ShadowToast.getTextOfLatestToast());
		type(change.getWindow().getDecorView(), R.id.et_password, "newpass");
		type(change.getWindow().getDecorView(), R.id.et_re_password, "other");
		change.findViewById(R.id.btn_submit).performClick();
		assertEquals(change.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());

		type(change.getWindow().getDecorView(), R.id.et_re_password, "newpass");
		change.findViewById(R.id.btn_submit).performClick();
		waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(change.isFinishing());
		// The refused change leaves the user signed in under the same name.
		assertEquals(USER, VehicleManagerWebService.getLoginName());
	}

	@Test
	public void aboutShowsTheLogo() throws Exception {
		showSettings();
		main.findViewById(R.id.rl_about).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The About row starts AboutActivity, and the test waits for its logo to load.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
		final ImageView logo = (ImageView) about.findViewById(R.id.iv_logo);
		waitFor(() -> logo.getDrawable() != null);
	}
}
