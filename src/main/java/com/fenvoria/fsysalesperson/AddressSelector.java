/*
 * Shows the place names that the Geocoder gives for the device's last known location, and returns
 * the one the user taps. onCreate ties the list to an empty adapter, then either fills it at once
 * through listPlaces or asks for fine location permission first. onRequestPermissionsResult calls
 * listPlaces only when the permission is granted. The tap handler sends back the tapped string
 * with RESULT_OK.
 */
package com.fenvoria.fsysalesperson;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the places that the platform's Geocoder names for the device's last known location;
 * tapping one returns its name under "title" with RESULT_OK.
 */
public class AddressSelector extends Activity {

	/**
	 * The most addresses asked of the Geocoder. It may return fewer, or none.
	 */
	private static final int MAX_PLACES = 10;

	private ArrayAdapter<String> mAdapter;
	Geocoder mGeocoder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_selector);
		findViewById(R.id.btn_bar_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.lv_address_list);
		mAdapter = new ArrayAdapter<String>(this, R.layout.address_list_item, new ArrayList<String>());
		list.setAdapter(mAdapter);
		mGeocoder = new Geocoder(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				// The extra holds the row's text exactly as listPlaces added it: an address line
				// or a feature name.
				data.putExtra("title", mAdapter.getItem(position));
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// If the user refuses, nothing is listed and the screen stays open. Only the back button
		// leaves it.
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			listPlaces();
		} else {
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// grantResults is empty when the request was interrupted. Only index 0 is checked, because
		// one permission was asked.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			listPlaces();
		}
	}

	private void listPlaces() {
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// A GPS fix is tried first, then the network one. With neither, the method returns and the
		// list stays empty.
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location == null) {
			return;
		}
		try {
			List<Address> addresses = mGeocoder.getFromLocation(location.getLatitude(),
					location.getLongitude(), MAX_PLACES);
			for (Address address : addresses) {
				mAdapter.add(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : address.getFeatureName());
			}
		} catch (IOException e) {
			// getFromLocation throws before anything is added, so a failure leaves the list empty.
			e.printStackTrace();
		}
	}
}
