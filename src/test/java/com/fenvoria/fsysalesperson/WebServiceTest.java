/*
 * Calls VehicleManagerWebService directly against the stub and checks what its listeners are told.
 * Each listener appends its callback's name and chosen arguments to told, and a test waits for
 * entries before asserting on them. The tests cover a wrong password, a stopped service, a token
 * from before a stub restart, the finished flag on the last page and the logo's not-changed
 * answer. applyRent doubles as the helper that RentListTest uses to file rents.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;

import com.fenvoria.fsysalesperson.app.App;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.bean.BaseDicInfo;
import com.fenvoria.vehiclemanager.bean.GetBaseLogoResponse;
import com.fenvoria.vehiclemanager.bean.RentInfo;
import com.fenvoria.vehiclemanager.bean.UserRentInfo;
import com.fenvoria.vehiclemanager.webservice.ApplyRentListener;
import com.fenvoria.vehiclemanager.webservice.GetBaseDicListener;
import com.fenvoria.vehiclemanager.webservice.GetBaseLogoListener;
import com.fenvoria.vehiclemanager.webservice.GetUserRentListListener;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubservice.VehicleServiceStub;

public class WebServiceTest extends StubServiceTest {

	/** What a listener was told: the method's name and its arguments. */
	final List<Object> told = new ArrayList<Object>();

	/**
	 * Records only the callback's name on success, and the name plus the message on error.
	 */
	LoginListener loginListener = new LoginListener() {
		@Override
		public void onSuccess(String code, String message, AccessToken data) {
			told.add("onSuccess");
		}

		@Override
		public void onError(String code, String message) {
			told.add("onError");
			told.add(message);
		}
	};

	GetBaseDicListener dicListener = new GetBaseDicListener() {
		@Override
		public void onSuccess(String code, String message, List<BaseDicInfo> data) {
			told.add("onSuccess");
			// Keeps the code of the dictionary's first entry.
			told.add(data.get(0).getItem_code());
		}

		@Override
		public void onError(String code, String message) {
			told.add("onError");
		}

		@Override
		public void onTokenExpired() {
			told.add("onTokenExpired");
		}
	};

	@Test
	public void wrongPasswordReachesOnError() throws Exception {
		// "wrong" does not match the stored digest, so the stub refuses with code 001 and 账号或密码错误.
		VehicleManagerWebService.login(USER, "wrong", loginListener);
		waitFor(() -> !told.isEmpty());
		assertEquals("onError", told.get(0));
		assertEquals("账号或密码错误", told.get(1));
	}

	@Test
	public void noServiceReachesOnErrorWithAMessage() throws Exception {
		// With nothing listening on PORT, the call fails without any answer, and the listener is
		// given the app's network_unavailable text.
		stub.stop();
		VehicleManagerWebService.login(USER, "any", loginListener);
		waitFor(() -> !told.isEmpty());
		assertEquals("onError", told.get(0));
		assertEquals(App.instance.getString(R.string.network_unavailable), told.get(1));
		// Starts a new stub so that stopStub stops a running server.
		stub = VehicleServiceStub.start(PORT);
	}

	@Test
	public void tokenIssuedBeforeARestartReachesOnTokenExpired() throws Exception {
		signIn();
		VehicleManagerWebService.getBaseDic("ApproveStatus", dicListener);
		waitFor(() -> !told.isEmpty());
		// 1001 is the first ApproveStatus code; the stub keeps dictionary entries in the order
		// they were added.
		assertEquals("1001", told.get(1));

		told.clear();
		stub.stop();
		// The new stub holds no tokens, so the token saved by signIn now gets a 401, which reaches
		// onTokenExpired.
		stub = VehicleServiceStub.start(PORT);
		VehicleManagerWebService.getBaseDic("ApproveStatus", dicListener);
		waitFor(() -> !told.isEmpty());
		assertEquals("onTokenExpired", told.get(0));
	}

	@Test
	public void lastPageSetsTheFinishedFlag() throws Exception {
		signIn();
		for (int i = 0; i < 21; i++) {
			applyRent("地点" + i);
		}
		final List<UserRentInfo> rows = new ArrayList<UserRentInfo>();
		GetUserRentListListener listener = new GetUserRentListListener() {
			@Override
			public void onSuccess(String code, String message, List<UserRentInfo> data, Boolean finish) {
				rows.addAll(data);
				told.add(finish);
			}

			@Override
			public void onError(String code, String message) {
				throw new AssertionError(message);
			}

			@Override
			public void onTokenExpired() {
				throw new AssertionError();
			}
		};
		// Page size 20, page 1 and an empty status, meaning all statuses: 20 rows, with finish
		// false because 1 * 20 < 21.
		VehicleManagerWebService.getUserRentList(20, 1, "", listener);
		waitFor(() -> told.size() == 1);
		// Page 2 holds only the 21st rent, and finish is true because 2 * 20 >= 21.
		VehicleManagerWebService.getUserRentList(20, 2, "", listener);
		waitFor(() -> told.size() == 2);
		assertEquals(false, told.get(0));
		assertEquals(true, told.get(1));
		assertEquals(21, rows.size());
		// Index 20 is the 21st rent filed, so pages come back in filing order.
		assertEquals("地点20", rows.get(20).getGet_on_address());
	}

	@Test
	public void unchangedLogoAnswers600() throws Exception {
		GetBaseLogoListener listener = new GetBaseLogoListener() {
			@Override
			public void onSuccess(GetBaseLogoResponse.LogoInfo logo, String title) {
				// Saving update_time makes the next request carry it, and the stub answers 600
				// when it matches.
				VehicleManagerWebService.SaveMlogoupdatetime(logo.getUpdate_time());
				told.add(title);
			}

			@Override
			public void onError(String code, String message) {
				told.add(code);
			}
		};
		VehicleManagerWebService.getBaseLogo(listener);
		waitFor(() -> told.size() == 1);
		VehicleManagerWebService.getBaseLogo(listener);
		waitFor(() -> told.size() == 2);
		assertEquals("业务员用车服务", told.get(0));
		assertEquals("600", told.get(1));
	}

	/** Applies for a rent at address through the web service. */
	static void applyRent(String address) throws Exception {
		// Every rent gets the same fields except the address; 2001 is a code in the stub's UseType
		// dictionary.
		RentInfo rent = new RentInfo();
		rent.setUserType("2001");
		rent.setStart_time("2026-12-20 08:00");
		rent.setEnd_time("2026-12-20 18:00");
		rent.setGet_on_time("2026-12-20 07:30");
		rent.setGet_on_address(address);
		rent.setPerson_num("2");
		rent.setReason("拜访客户");
		final boolean[] done = new boolean[1];
		VehicleManagerWebService.applyRent(rent, new ApplyRentListener() {
			@Override
			public void onSuccess(String code, String message) {
				done[0] = true;
			}

			@Override
			public void onError(String code, String message) {
				// Any refusal fails the calling test.
				throw new AssertionError(message);
			}

			@Override
			public void onTokenExpired() {
				throw new AssertionError();
			}
		});
		waitFor(() -> done[0]);
	}
}
