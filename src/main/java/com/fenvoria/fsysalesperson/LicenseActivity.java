/*
 * Shows the bundled license image as the background of an image view, with a back button that
 * closes the screen, and frees the bitmap when the activity is destroyed.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class LicenseActivity extends Activity {
	
	private Button btn_bar_back;
	private ImageView iv_image;
	private Bitmap bmp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license);
		
		btn_bar_back = (Button) findViewById(R.id.btn_bar_back);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		
		btn_bar_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
				
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A sample size of 1 decodes the resource without downscaling.
		opts.inSampleSize = 1;
		bmp = BitmapFactory.decodeResource(getResources(), R.drawable.license, opts);
		
		BitmapDrawable bmd = new BitmapDrawable(bmp);
		iv_image.setBackgroundDrawable(bmd);
		

	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The check keeps the bitmap from being recycled twice; after this the background drawable
		// must not be drawn again.
		if(!bmp.isRecycled()) {
			bmp.recycle();
		}
		bmp = null;
	}

}
