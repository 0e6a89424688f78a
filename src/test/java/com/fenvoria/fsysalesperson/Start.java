package com.fenvoria.fsysalesperson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as a user would: the stub service, then the manifest's launcher through App,
 * and prints the texts the login screen shows.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
public class Start extends StubServiceTest {

	@Test
	public void start() throws Exception {
		final ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class).setup();
		final TextView title = (TextView) controller.get().findViewById(R.id.tv_title);
		waitFor(() -> title.getText().length() > 0);
		print(controller.get().getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			TextView tv = (TextView) view;
			System.out.println(tv.getText().length() > 0 ? tv.getText() : "[" + tv.getHint() + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
