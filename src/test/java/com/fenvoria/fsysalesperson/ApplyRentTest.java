/*
 * Drives ActivityOrder against the stub service from StubServiceTest. One test opens it from the
 * main tab's add button, saves a filled form and checks the new row in the main list. The others
 * cover the required-field refusal, the wheel date dialog, the time picker behind the get-on row
 * and the AddressSelector round trip. Each test builds its own ActivityOrder into order, and
 * fillAllBut types into that activity, so order must be set before fillAllBut is called.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.app.App;
import com.fenvoria.vehiclemanager.view.MyDateDialog;
import com.fenvoria.vehiclemanager.view.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class ApplyRentTest extends StubServiceTest {

	ActivityOrder order;

	/**
	 * Types a valid value into every form field except the one whose id equals skipped. ids and
	 * values pair by index, so both arrays must keep the same order and length. Passing 0, which
	 * no resource id equals, fills all six fields.
	 */
	void fillAllBut(int skipped) {
		int[] ids = { R.id.et_start_time, R.id.et_end_time, R.id.et_get_on_time, R.id.et_get_on_address,
				R.id.et_person_num, R.id.et_reason };
		String[] values = { "2026-12-20 08:00", "2026-12-20 18:00", "2026-12-20 07:30", "火车站", "3", "拜访客户" };
		for (int i = 0; i < ids.length; i++) {
			if (ids[i] != skipped) {
				type(order.getWindow().getDecorView(), ids[i], values[i]);
			}
		}
	}

	@Test
	public void aWholeApplicationReachesTheList() throws Exception {
		signIn();
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		final ListView list = (ListView) main.findViewById(R.id.lv_list);
		main.findViewById(R.id.btn_bar_add).performClick();
		// The add button must start ActivityOrder for a result. Its intent is reused both to build
		// the order screen and to hand the result back to main.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(ActivityOrder.class.getName(), started.intent.getComponent().getClassName());

		order = Robolectric.buildActivity(ActivityOrder.class, started.intent).setup().get();
		final Spinner useType = (Spinner) order.findViewById(R.id.s_user_type);
		// The test waits until the use-type spinner holds its three entries before choosing index
		// 1.
		waitFor(() -> useType.getCount() == 3);
		useType.setSelection(1);
		// Idling the main looper lets any posted selection callback run before the fields are
		// typed.
		shadowOf(Looper.getMainLooper()).idle();
		fillAllBut(0);
		order.findViewById(R.id.btn_bar_save).performClick();
		// Saving goes through the stub service, so the test waits for the activity to finish
		// before checking the toast and RESULT_OK.
		waitFor(() -> order.isFinishing());
		assertEquals("申请已提交", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());

		// Main receives RESULT_OK as onActivityResult would. After that, the list must hold
		// exactly one row showing the typed address and the pending status.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, null);
		waitFor(() -> list.getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("火车站", ((TextView) row.findViewById(R.id.tv_get_on_address)).getText().toString());
		assertEquals("待审批", ((TextView) row.findViewById(R.id.tv_status)).getText().toString());
	}

	@Test
	public void aMissingStartTimeIsRefused() throws Exception {
		order = Robolectric.buildActivity(ActivityOrder.class).setup().get();
		// Every field but the start time is filled. So the error sits only on that Button and not
		// on the filled person count, no toast appears and the screen stays open.
		fillAllBut(R.id.et_start_time);
		order.findViewById(R.id.btn_bar_save).performClick();
		Button start = (Button) order.findViewById(R.id.et_start_time);
		assertEquals(order.getString(R.string.error_field_required), start.getError().toString());
		assertNull(((EditText) order.findViewById(R.id.et_person_num)).getError());
		assertFalse(order.isFinishing());
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theDateDialogWritesTheWheelsDate() {
		order = Robolectric.buildActivity(ActivityOrder.class).setup().get();
		order.findViewById(R.id.et_start_time).performClick();
		// Tapping the start-time field opens a MyDateDialog of wheels, which the test sets by
		// index.
		MyDateDialog dialog = (MyDateDialog) ShadowDialog.getLatestDialog();
		WheelView year = (WheelView) dialog.findViewById(R.id.year);
		WheelView month = (WheelView) dialog.findViewById(R.id.month);
		WheelView day = (WheelView) dialog.findViewById(R.id.day);
		// Year index 1 is next year, as the assertion below expects, and day index 30 is the 31st.
		year.setCurrentItem(1);
		month.setCurrentItem(0);
		day.setCurrentItem(30);
		// February of next year has 28 days: the 31st moves to the 28th
		month.setCurrentItem(1);
		// past its end, a plain wheel stays, the cyclic minutes wheel wraps
		day.setCurrentItem(28);
		((WheelView) dialog.findViewById(R.id.hour)).setCurrentItem(5);
		((WheelView) dialog.findViewById(R.id.mins)).setCurrentItem(67);
		// OK writes the wheels as yyyy-MM-dd HH:mm. The day stays on the 28th, hour index 5 gives
		// 05 and minute index 67 wraps to 67 - 60 = 7, so the time is 05:07 and the dialog closes.
		dialog.findViewById(R.id.date_select_ok).performClick();

		int nextYear = Calendar.getInstance().get(Calendar.YEAR) + 1;
		assertEquals(String.format(Locale.ROOT, "%d-02-28 05:07", nextYear),
				((Button) order.findViewById(R.id.et_start_time)).getText().toString());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theRowResetsTheTimeOfThePickedDate() {
		order = Robolectric.buildActivity(ActivityOrder.class).setup().get();
		Button getOn = (Button) order.findViewById(R.id.et_get_on_time);
		getOn.performClick();
		// Confirming the date dialog unchanged fills the get-on field, and the time picker must
		// start from that value.
		ShadowDialog.getLatestDialog().findViewById(R.id.date_select_ok).performClick();
		String picked = getOn.getText().toString();
		// Tapping the surrounding row, not the field, opens a TimePickerDialog.
		order.findViewById(R.id.rl_get_on_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The text has the yyyy-MM-dd HH:mm layout, so characters 11 and 12 are the hour and 14
		// onward the minutes. The picker must open on these.
		assertEquals(Integer.parseInt(picked.substring(11, 13)), shadowOf(time).getHourOfDay());
		assertEquals(Integer.parseInt(picked.substring(14)), shadowOf(time).getMinute());
		time.updateTime(9, 5);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Only the time changes: the first 11 characters, the date and a space, stay, and 09:05
		// replaces the old time.
		assertEquals(picked.substring(0, 11) + "09:05", getOn.getText().toString());
	}

	@Test
	public void theAddressSelectorReturnsTheTappedPlace() {
		// The shadow location manager reports a GPS fix with GPS enabled, so the selector has a
		// position to look up.
		LocationManager lm = (LocationManager) App.instance.getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.23);
		here.setLongitude(121.47);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).simulateLocation(here);
		Address station = new Address(Locale.CHINA);
		station.setAddressLine(0, "上海市黄浦区南京东路1号");
		Address square = new Address(Locale.CHINA);
		square.setAddressLine(0, "上海市黄浦区人民广场");

		order = Robolectric.buildActivity(ActivityOrder.class).setup().get();
		order.findViewById(R.id.iv_get_no_address_map).performClick();
		ShadowActivity.IntentForResult started = shadowOf(order).getNextStartedActivityForResult();
		// The map icon starts AddressSelector for a result with request code 2.
		assertEquals(2, started.requestCode);
		AddressSelector selector = Robolectric.buildActivity(AddressSelector.class, started.intent).setup().get();
		ListView places = (ListView) selector.findViewById(R.id.lv_address_list);
		// The list stays empty until location permission is granted.
		assertEquals(0, places.getCount());
		// the user grants the location permission that the selector asked for
		shadowOf(selector.mGeocoder).setFromLocation(Arrays.asList(station, square));
		shadowOf(App.instance).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		// The grant reaches the selector through a direct call to onRequestPermissionsResult, with
		// request code 0 and a granted result.
		selector.onRequestPermissionsResult(0, new String[] { Manifest.permission.ACCESS_FINE_LOCATION },
				new int[] { PackageManager.PERMISSION_GRANTED });
		assertEquals(2, places.getCount());
		// Position 1 is the second address, which the selector returns as its result before
		// finishing.
		places.performItemClick(null, 1, 1);
		assertTrue(selector.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());

		// The order screen is given the selector's result intent, and the get-on address then
		// holds the tapped place.
		shadowOf(order).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
		assertEquals("上海市黄浦区人民广场",
				((EditText) order.findViewById(R.id.et_get_on_address)).getText().toString());
	}
}
