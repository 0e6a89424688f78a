/*
 * Drives the rent list tab of MainTabActivity against the stub service that StubServiceTest
 * starts. Each test signs in, files rents through WebServiceTest.applyRent, builds the activity
 * and then waits on the main looper for the list or its empty view. The helpers open the list only
 * after the status spinner has loaded, fill one row past a page, send pull gestures to
 * refresh_view and scroll to the last row. The tests cover status filtering, the empty state,
 * paging by pulling up, reloading by pulling down, dropping a late answer, recovering from a token
 * the stub does not hold, and opening a row's detail.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class RentListTest extends StubServiceTest {

	/**
	 * Set by open() and read by the helpers and assertions; a test that builds the activity itself
	 * must assign both fields, as the stale-token test does.
	 */
	MainTabActivity main;
	ListView list;

	void open() throws Exception {
		// setup() takes the activity through create, start and resume, so the list tab is laid out
		// before lv_list is looked up.
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.lv_list);
		// the status dictionary has loaded and its first entry, 全部, is chosen
		waitFor(() -> ((Spinner) main.findViewById(R.id.s_status)).getCount() == 4);
	}

	/** Signs in, applies 21 rents and opens the list at its first page of 20. */
	void openWithOneMoreThanAPage() throws Exception {
		signIn();
		for (int i = 0; i < 21; i++) {
			WebServiceTest.applyRent("地点" + i);
		}
		open();
		// All 21 rents are on the service, but only 20 rows arrive at first; the 21st comes only
		// when a later page is loaded.
		waitFor(() -> list.getCount() == 20);
	}

	/** Drags the list by dy px and lets go. */
	void pull(float dy) {
		View refresh = main.findViewById(R.id.refresh_view);
		long t = SystemClock.uptimeMillis();
		// A downward drag starts near the top and an upward one lower down, so pull(-600) moves
		// the finger from y 400 to y -200.
		float y = dy > 0 ? 10 : 400;
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Spreads the drag over ten even moves: for dy 600 from y 10 these are 70, 130 and so
			// on up to 610.
			refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
		}
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
		// the fragment answers a pull after 1 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	void scrollToEnd() {
		// Brings the last row into view, so the next pull-up starts from the end of the list.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theListShowsTheAppliedRentsAndTheStatusNarrowsIt() throws Exception {
		signIn();
		WebServiceTest.applyRent("火车站");
		WebServiceTest.applyRent("机场");
		open();
		waitFor(() -> list.getCount() == 2);
		// Row 0 is the first rent filed, so the list keeps the service's order.
		assertEquals("火车站", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.tv_get_on_address)).getText().toString());

		Spinner status = (Spinner) main.findViewById(R.id.s_status);
		// The stub files every rent at status 1001, so choosing this status leaves nothing to
		// show.
		status.setSelection(2); // 已批准
		waitFor(() -> main.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		// The empty view replaces the refreshable list; it is not drawn over it.
		assertEquals(View.GONE, main.findViewById(R.id.refresh_view).getVisibility());
		// Going back to the status that every new rent has brings both rows back and hides the
		// empty view again.
		status.setSelection(1); // 待审批
		waitFor(() -> list.getCount() == 2 && main.findViewById(R.id.rl_no_data).getVisibility() == View.GONE);
	}

	@Test
	public void anEmptyListShowsNoDataOnceAndTheAddImageClearOfIt() throws Exception {
		signIn();
		open();
		waitFor(() -> main.findViewById(R.id.rl_no_data).getVisibility() == View.VISIBLE);
		List<TextView> noData = new ArrayList<TextView>();
		// Searches the whole window, so the test fails if the no-data text is shown by more than
		// one view.
		collectShown(main.getWindow().getDecorView(), main.getString(R.string.list_no_data), noData);
		assertEquals(1, noData.size());
		// the text stands centred in its view; the image lies above or below that line
		TextView text = noData.get(0);
		View image = main.findViewById(R.id.iv_image);
		int[] textAt = new int[2], imageAt = new int[2];
		text.getLocationInWindow(textAt);
		image.getLocationInWindow(imageAt);
		// Finds the top of the laid-out text, assuming it is centred vertically: a 100 px view
		// holding 40 px of text puts the top 30 px below the view's top.
		int textTop = textAt[1] + (text.getHeight() - text.getLayout().getHeight()) / 2;
		int textBottom = textTop + text.getLayout().getHeight();
		assertTrue(image.getHeight() > 0);
		// The image must end above the text or begin below it; any vertical overlap fails.
		assertTrue(imageAt[1] + image.getHeight() <= textTop || imageAt[1] >= textBottom);

		// Robolectric records the intents that are started, and the next one must target
		// ActivityOrder.
		image.performClick();
		assertEquals(ActivityOrder.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Walks the tree depth first and collects every TextView whose text matches exactly and whose
	 * isShown is true, meaning that it and all its ancestors are visible.
	 */
	static void collectShown(View view, String text, List<TextView> found) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			found.add((TextView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectShown(((ViewGroup) view).getChildAt(i), text, found);
			}
		}
	}

	@Test
	public void pullingUpLoadsPageTwoAndThenReportsNoMore() throws Exception {
		openWithOneMoreThanAPage();
		scrollToEnd();
		pull(-600);
		waitFor(() -> list.getCount() == 21);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		scrollToEnd();
		pull(-600);
		TextView loadState = (TextView) main.findViewById(R.id.loadstate_tv);
		// Once all 21 rows are shown, a second pull-up ends on the data_over text and adds no
		// rows.
		assertEquals(main.getString(R.string.data_over), loadState.getText().toString());
		assertEquals(21, list.getCount());
	}

	@Test
	public void anAnswerForAStatusLeftBehindIsDroppedAndNoPageIsSkipped() throws Exception {
		openWithOneMoreThanAPage();
		Spinner status = (Spinner) main.findViewById(R.id.s_status);
		// Holding the stub's monitor blocks its synchronized answer method, so neither status
		// request can be answered until this block ends.
		synchronized (stub) {
			// the user picks 已批准, then 待审批, before either page 1 answers
			status.setSelection(2);
			shadowOf(Looper.getMainLooper()).idle();
			status.setSelection(1);
			shadowOf(Looper.getMainLooper()).idle();
			// Gives both requests 300 ms to be sent while no answer can come back.
			Thread.sleep(300);
		}
		// After the monitor is released, half a second lets the stub answer both requests before
		// the looper delivers the answers.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		// Twenty rows is page 1 for 待审批; the answer for 已批准 would have been empty, so it was
		// dropped.
		assertEquals(20, list.getCount());
		scrollToEnd();
		pull(-600);
		// Row 21 arriving shows that the next page asked for was page 2.
		waitFor(() -> list.getCount() == 21);
	}

	@Test
	public void pullingDownReloadsPageOne() throws Exception {
		signIn();
		WebServiceTest.applyRent("火车站");
		open();
		waitFor(() -> list.getCount() == 1);
		// Filed after the first load, so only a reload can show it.
		WebServiceTest.applyRent("机场");
		pull(600);
		waitFor(() -> list.getCount() == 2);
		assertEquals(main.getString(R.string.refresh_succeed),
				((TextView) main.findViewById(R.id.state_tv)).getText().toString());
	}

	@Test
	public void aStaleTokenSignsInAgainAndReloads() throws Exception {
		signIn();
		WebServiceTest.applyRent("火车站");
		// The stub never issued this token, so it answers 401 to every call that needs one.
		VehicleManagerWebService.saveToken("stale");
		main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.lv_list);
		// The row can only arrive with a token the stub issued, so the app has signed in again and
		// repeated the call.
		waitFor(() -> list.getCount() == 1);
	}

	@Test
	public void aRowOpensItsDetail() throws Exception {
		signIn();
		WebServiceTest.applyRent("火车站");
		open();
		waitFor(() -> list.getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		// The stub numbers rents from 1 in the order they are filed, so the only rent has vr_id 1.
		assertEquals(1, intent.getIntExtra("vr_id", 0));

		ActivityOrderDetail detail = Robolectric.buildActivity(ActivityOrderDetail.class, intent).setup().get();
		final ViewGroup rows = (ViewGroup) detail.findViewById(R.id.rl_main);
		waitFor(() -> rows.getChildCount() > 0);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < rows.getChildCount(); i++) {
			// Builds one "title=value;" entry for each detail row, for example "上车地点=火车站;".
			shown.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_title)).getText()).append('=')
					.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_value)).getText()).append(';');
		}
		assertTrue(shown.toString(), shown.toString().contains("上车地点=火车站;"));
		// 公务用车 is the UseType name for code 2001, the type that applyRent files.
		assertTrue(shown.toString(), shown.toString().contains("用车类型=公务用车;"));
		// The stub's progress row carries the status name as its title and an empty value.
		assertTrue(shown.toString(), shown.toString().contains("待审批="));
	}
}
