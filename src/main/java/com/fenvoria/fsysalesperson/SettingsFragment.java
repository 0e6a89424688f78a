/*
 * Builds the settings tab: a title bar, a row that opens the change-password screen for a result,
 * and a row that opens the about screen. When the change-password screen returns RESULT_OK, the
 * tab starts the login screen and finishes its host activity.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenvoria.vehiclemanager.util.TitlebarHelper;

/**
 * The settings tab: change the password, or read about the app.
 */
public class SettingsFragment extends Fragment {

	private boolean mIsActived;

	private View rootView;

	public void setActived(boolean isActived) {
		mIsActived = isActived;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_settings, null);
		new TitlebarHelper(getActivity(), rootView).setOnlyTitle("设置");

		rootView.findViewById(R.id.rl_modify_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 links this launch to the check in onActivityResult. Results with
				// any other code are passed over there.
				startActivityForResult(new Intent(getActivity(), ActivityChangePassword.class), 1);
			}
		});
		rootView.findViewById(R.id.rl_about).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AboutActivity.class));
			}
		});
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password was changed and the stored credentials cleared: sign in again.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			startActivity(new Intent(getActivity(), ActivityLogin.class));
			// Finishing the host closes this tab too, so going back from login does not return
			// here.
			getActivity().finish();
		}
	}
}
