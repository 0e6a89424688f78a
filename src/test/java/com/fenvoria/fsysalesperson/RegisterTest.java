/*
 * Drives RegisterActivity against the stub service: requesting a code, registering with the right
 * or a wrong code, the local checks, the code button's countdown, and the agreement checkbox and
 * page. The @Before method builds a fresh screen and keeps its decor view as root for typing. fill
 * types the password pair and the code, then taps register, so the phone must already be typed.
 * The stub records codes by phone and purpose, which lets tests read back the code that was sent.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class RegisterTest extends StubServiceTest {

	static final String PHONE = "13900139000";

	RegisterActivity register;
	View root;

	@Before
	public void open() {
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		root = register.getWindow().getDecorView();
	}

	void fill(String code) {
		type(root, R.id.et_password, "pass01");
		type(root, R.id.et_re_password, "pass01");
		type(root, R.id.et_code, code);
		register.findViewById(R.id.btn_register).performClick();
	}

	@Test
	public void aRegisteredPhoneLogsInOnTheLoginScreen() throws Exception {
		type(root, R.id.et_phone, PHONE);
		register.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> stub.sentCode(PHONE, "register") != null);
		fill(stub.sentCode(PHONE, "register"));
		waitFor(() -> register.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());

		ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
		type(login.getWindow().getDecorView(), R.id.edt_name, PHONE);
		type(login.getWindow().getDecorView(), R.id.edt_password, "pass01");
		login.findViewById(R.id.btn_login).performClick();
		waitFor(() -> login.isFinishing());
		assertEquals(MainTabActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		type(root, R.id.et_phone, PHONE);
		register.findViewById(R.id.btn_get_code).performClick();
		waitFor(() -> stub.sentCode(PHONE, "register") != null);
		// Clears earlier toasts so the wait below sees only the reply to register.
		ShadowToast.reset();
		// The typed code always differs from the sent one: 111111 if the sent code is 000000,
		// otherwise 000000.
		fill("000000".equals(stub.sentCode(PHONE, "register")) ? "111111" : "000000");
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// A refused code leaves no account, so the service rejects a login with this phone.
		assertEquals("onError", LoginTest.loginResult(PHONE, "pass01"));
	}

	@Test
	public void checksRunInOrderAndSendNothing() {
		// Each tap reports the first missing or wrong input in turn: an empty phone, then a
		// missing code, then unequal passwords. Because the get-code tap was refused, no code is
		// ever sent.
		register.findViewById(R.id.btn_get_code).performClick();
		assertEquals(register.getString(R.string.please_enter_phone_number), ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_phone, PHONE);
		type(root, R.id.et_password, "pass01");
		type(root, R.id.et_re_password, "pass01");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.please_enter_code), ShadowToast.getTextOfLatestToast());
		type(root, R.id.et_code, "123456");
		type(root, R.id.et_re_password, "pass02");
		register.findViewById(R.id.btn_register).performClick();
		assertEquals(register.getString(R.string.password_not_same), ShadowToast.getTextOfLatestToast());
		assertNull(stub.sentCode(PHONE, "register"));
	}

	@Test
	public void theCodeButtonCountsDownSixtySeconds() throws Exception {
		Button getCode = (Button) register.findViewById(R.id.btn_get_code);
		type(root, R.id.et_phone, PHONE);
		getCode.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The countdown may already have ticked once, so either 60 or 59 is accepted. The button
		// can't be pressed while it counts.
		assertTrue(getCode.getText().toString().matches("(60|59)" + register.getString(R.string.string_second)));
		assertFalse(getCode.isClickable());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(getCode.getText().toString().matches("(30|29)" + register.getString(R.string.string_second)));
		// After 30 plus 31 seconds, 61 in all, the countdown has ended, so the label returns to
		// get_code and the button is clickable again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(register.getString(R.string.get_code), getCode.getText().toString());
		assertTrue(getCode.isClickable());
	}

	@Test
	public void theAgreementEnablesRegisteringAndOpens() {
		CheckBox agreement = (CheckBox) register.findViewById(R.id.cb_agreement);
		View btnRegister = register.findViewById(R.id.btn_register);
		// The agreement starts checked with register enabled. Unticking it disables register, and
		// ticking it again re-enables it.
		assertTrue(agreement.isChecked() && btnRegister.isEnabled());
		agreement.performClick();
		assertFalse(btnRegister.isEnabled());
		agreement.performClick();
		assertTrue(btnRegister.isEnabled());

		register.findViewById(R.id.btn_agreement).performClick();
		Intent intent = shadowOf(register).getNextStartedActivity();
		AgreementActivity shown = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
		WebView web = (WebView) shown.findViewById(R.id.wv_agreement);
		// The agreement page loads agreement.html from the app assets, and the bar's back button
		// finishes it.
		assertEquals("file:///android_asset/agreement.html", shadowOf(web).getLastLoadedUrl());
		shown.findViewById(R.id.btn_bar_back).performClick();
		assertTrue(shown.isFinishing());
	}
}
