/*
 * Shows the About screen: a text with tappable links, a back button that finishes the activity,
 * and a logo sized from the screen dimensions. getLogo asks the web service for logo data, stores
 * its update time and title, then downloads the image, saves it as logo.png in BitmapUtil's
 * directory and displays it. If the logo request fails, the cached logo.png is shown instead. If
 * there is no cached file and the code is "600", the saved update time is cleared and the request
 * is made again.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvoria.vehiclemanager.bean.GetBaseLogoResponse;
import com.fenvoria.vehiclemanager.util.BitmapUtil;
import com.fenvoria.vehiclemanager.webservice.GetBaseLogoListener;
import com.fenvoria.vehiclemanager.webservice.GetNetBitmapListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.io.File;

public class AboutActivity extends Activity{
	
	private Button btn_bar_back;
	
	private TextView tv_1;
	private TextView tv_phone_number;
	ImageView iv_logo;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		iv_logo = (ImageView)findViewById(R.id.iv_logo);	
		btn_bar_back = (Button)findViewById(R.id.btn_bar_back);
		tv_1  = (TextView)findViewById(R.id.tv_1);
		// LinkMovementMethod is needed for links in tv_1's text to react to taps.
		tv_1.setMovementMethod(LinkMovementMethod.getInstance());
		
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		ViewGroup.LayoutParams lp = iv_logo.getLayoutParams();
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The layout height is a sixth of the screen height, but the maximum height is a sixth of
		// the width; a 1080x1920 screen gives a 320px layout height capped at 180px.
		lp.height = screenHeight/6;
		iv_logo.setLayoutParams(lp);
		iv_logo.setMaxWidth(screenWidth);
		iv_logo.setMaxHeight(screenWidth/6);
		
		btn_bar_back.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		getLogo();
		
	}
	/**
	 * 获取Logo图标
	 */
	private void getLogo()
	{
		VehicleManagerWebService.getBaseLogo(new GetBaseLogoListener() {
			
			@Override
			public void onSuccess(GetBaseLogoResponse.LogoInfo logo, String title) {
				String url = logo.getLogo_path();
				// Update time and title are saved before the image download starts, so they are
				// kept even when that download fails.
				VehicleManagerWebService.SaveMlogoupdatetime(logo.getUpdate_time());
				VehicleManagerWebService.SaveMLogoTitle(logo.getLogo_title());
				VehicleManagerWebService.getNetBitmap(url, new GetNetBitmapListener() {
					
					@Override
					public void onSuccess(Bitmap bitmap) {
						//保存图片
						File file = new File(BitmapUtil.getPath(AboutActivity.this),"logo.png");
						BitmapUtil.saveBitmap(bitmap, file);
						iv_logo.setImageBitmap(bitmap);
					}
					
					@Override
					public void onError() {
						
					}
				});
			}
			
			@Override
			public void onError(String code, String msg) {
				Bitmap bm =BitmapUtil.getLoacalBitmap(BitmapUtil.getPath(AboutActivity.this)+"/logo.png");
				if(bm!=null)
					iv_logo.setImageBitmap(bm);
				else{
					if("600".equals(code))
					{
						VehicleManagerWebService.SaveMlogoupdatetime("");
						getLogo();
					}
				}
			}
		});
	}

}
