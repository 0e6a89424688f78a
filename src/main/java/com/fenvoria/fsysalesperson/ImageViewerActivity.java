package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

public class ImageViewerActivity extends Activity 
{
	private Button btn_bar_back;
	private ImageView iv_image;
	private String mPath;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The path comes from the "image_path" extra. Without extras, mPath stays null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPath = bundle.getString("image_path");
		}
		
		setContentView(R.layout.activity_image_viewer);
		
		btn_bar_back = (Button) findViewById(R.id.btn_bar_back);
		iv_image = (ImageView) findViewById(R.id.iv_image);
		
		btn_bar_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The file is halved as long as it still covers the screen across or down, so a camera
		// photo fits in memory. decodeFile returns null if it cannot decode, and the view then
		// shows nothing.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(mPath, options);
		DisplayMetrics screen = getResources().getDisplayMetrics();
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= screen.widthPixels
				|| options.outHeight / (options.inSampleSize * 2) >= screen.heightPixels) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(mPath, options);
		iv_image.setImageBitmap(bmp);
	}

}
