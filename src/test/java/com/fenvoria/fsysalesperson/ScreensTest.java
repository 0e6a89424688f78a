/*
 * Checks smaller screens and helpers one at a time under Robolectric, without going through the
 * main tabs: the ListPopHelper dropdown, the license and image viewer activities, and
 * FunctionFragment with TitlebarHelper. The tests run with the stub service started, but they make
 * no calls to it.
 */
package com.fenvoria.fsysalesperson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.app.MyProgressDialog;
import com.fenvoria.vehiclemanager.adapter.StringAdapter;
import com.fenvoria.vehiclemanager.util.BitmapUtil;
import com.fenvoria.vehiclemanager.util.IDropdownItemClickListener;
import com.fenvoria.vehiclemanager.util.ListPopHelper;
import com.fenvoria.vehiclemanager.util.TitlebarHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScreensTest extends StubServiceTest {

	@Test
	public void theDropdownReportsTheTappedRow() {
		// A bare FragmentActivity is enough to host the popup.
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		List<String> items = Arrays.asList("公务用车", "接待用车", "销售用车");
		ListPopHelper pop = new ListPopHelper(activity, items, new StringAdapter(activity, items));
		final List<Object> told = new ArrayList<Object>();
		pop.setItemClickListener(new IDropdownItemClickListener() {
			@Override
			public void onItemClick(String text, int position) {
				told.add(text);
				told.add(position);
			}
		});
		pop.showAt(new int[] { 100, 200 }, 300, 400, 0);
		// Reads the helper's mPopupWindow field directly to check whether it is showing.
		PopupWindow window = pop.mPopupWindow;
		assertTrue(window.isShowing());
		ListView list = (ListView) window.getContentView().findViewById(R.id.lv_dropdown);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("接待用车", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());
		// Clicks position 2 without a row view; the listener must be told the third text and its
		// position.
		list.performItemClick(null, 2, 2);
		assertEquals(Arrays.<Object>asList("销售用车", 2), told);
		// The popup closes itself after it reports the tap.
		assertTrue(!window.isShowing());
	}

	@Test
	public void theLicenseScreenShowsItsImage() {
		LicenseActivity license = Robolectric.setupActivity(LicenseActivity.class);
		assertNotNull(license.findViewById(R.id.iv_image).getBackground());
		// The title bar's back button finishes the license screen.
		license.findViewById(R.id.btn_bar_back).performClick();
		assertTrue(license.isFinishing());
	}

	@Test
	public void theImageViewerShowsTheFileItIsGiven() {
		// The file goes in BitmapUtil's own folder, and the viewer is given its absolute path in
		// the image_path extra.
		File file = new File(BitmapUtil.getPath(org.robolectric.RuntimeEnvironment.getApplication()), "photo.png");
		BitmapUtil.saveBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888), file);
		Intent intent = new Intent().putExtra("image_path", file.getAbsolutePath());
		ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable();
		// A 40 x 30 picture is shown at full width.
		assertEquals(40, shown.getBitmap().getWidth());

		// a photo far larger than the 320 x 470 screen is read at a quarter across and down
		BitmapUtil.saveBitmap(Bitmap.createBitmap(2000, 1500, Bitmap.Config.ARGB_8888), file);
		viewer = Robolectric.buildActivity(ImageViewerActivity.class, intent).setup().get();
		shown = (BitmapDrawable) ((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable();
		assertEquals(500, shown.getBitmap().getWidth());
	}

	@Test
	public void theFunctionPageOpensWithItsTitleBar() {
		FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
		FunctionFragment function = new FunctionFragment();
		// commit only queues the transaction; idling the main looper carries it out, and only then
		// does getView return the page.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, function).commit();
		shadowOf(Looper.getMainLooper()).idle();
		View root = function.getView();
		assertEquals("功能", ((TextView) root.findViewById(R.id.page_name)).getText().toString());
		assertEquals(View.GONE, root.findViewById(R.id.left_back).getVisibility());
		assertNotNull(root.findViewById(R.id.rel_charging));
		// Opening the page shows a progress dialog with the data_updating text; Robolectric keeps
		// the newest dialog that was shown.
		MyProgressDialog updating = (MyProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(host.getString(R.string.data_updating),
				((TextView) updating.findViewById(R.id.progress_msg)).getText().toString());

		// A second helper on the same root: after setting the left title and a null right click
		// handler, the right image is still drawn and the back arrow finishes the host.
		TitlebarHelper titler = new TitlebarHelper(host, root);
		titler.setTitle_Left("返回测试");
		titler.setRightImgOnClick(null);
		assertNotNull(((ImageView) root.findViewById(R.id.title_right)).getDrawable());
		root.findViewById(R.id.left_back).performClick();
		assertTrue(host.isFinishing());
	}
}
