/*
 * Shows one rental's details as rows built in code. onCreate reads vr_id from the launching intent
 * and requests the details from VehicleManagerWebService. On success, each top-level entry adds a
 * title row, followed by one row per nested item with its title, value and time. Rows are stacked
 * in rl_main with RelativeLayout BELOW rules chained through generated view ids. Token expiry and
 * errors leave the list empty.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvoria.vehiclemanager.bean.GetRentDetailResponse;
import com.fenvoria.vehiclemanager.webservice.GetRentDetailListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.util.List;

public class ActivityOrderDetail extends Activity {
		Button mBtnBarBack;
		String mGetOnAddress;
		String mStoreName;
		RelativeLayout rl_main;
		int vr_id;
		int mStoreId;
			
		String mdate;
		String mDate;	
		//日期
		int mDateYear;
		int mDateMonthOfYear;
		int mDateDayOfMonth;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		    setContentView(R.layout.activity_order_detail);	
			
		    mBtnBarBack = (Button)findViewById(R.id.btn_bar_back);
		    rl_main= (RelativeLayout)findViewById(R.id.rl_main);
		    
		    // getExtras is used without a check, so the launching intent must carry an int vr_id
		    // extra.
		    vr_id = getIntent().getExtras().getInt("vr_id");
		    
		    mBtnBarBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		    
		    VehicleManagerWebService.getRentDetail(vr_id, new GetRentDetailListener(){	
				@Override
				public void onTokenExpired() {
				}

				@Override
				public void onSuccess(String code, String error_message,
						List<GetRentDetailResponse.TitleValue1> rent_detailList) {
										
					// i is the next id to assign and lastId is the id of the row added last; both
					// start at 100000, so the first row gets 100000. Two entries with one item
					// each give the ids 100000, 100001, 100002 and 100003, each row below the one
					// before.
					int i=100000,lastId=100000;
					for(GetRentDetailResponse.TitleValue1 tv1:rent_detailList){
					
						//自动生成Item
						LayoutInflater inflater = LayoutInflater.from(ActivityOrderDetail.this);
						View itemView1 = inflater.inflate(R.layout.rent_detail_item, null);
						itemView1.setId(i);
						itemView1.setBackgroundColor(Color.parseColor("#E0E0E0"));
						RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// Only the very first row has no BELOW rule, so it sits at the top of
						// rl_main. Every later row, title or item, anchors to lastId.
						if(i>100000){
							params1.addRule(RelativeLayout.BELOW, lastId);
						}
						itemView1.setLayoutParams(params1);

						lastId=itemView1.getId();
						i++;
						TextView tvTextView1 = (TextView)itemView1.findViewById(R.id.tv_title);
						tvTextView1.setText(tv1.getTitle());
						tvTextView1.setTextSize(16);
						
						RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						params3.addRule(RelativeLayout.CENTER_VERTICAL);
						params3.leftMargin = 30;
						
						tvTextView1.setLayoutParams(params3);
						
						TextView tvTextView2 = (TextView)itemView1.findViewById(R.id.tv_value);
						// Title rows blank the value and time views that the shared item layout
						// also carries.
						tvTextView2.setText("");						
						TextView tvTextView3 = (TextView)itemView1.findViewById(R.id.tv_time);
						tvTextView3.setText("");
						rl_main.addView(itemView1);						
						for(GetRentDetailResponse.TitleValue2 tv2:tv1.getValue()){
							//自动生成Item
							LayoutInflater inflater2 = LayoutInflater.from(ActivityOrderDetail.this);
							View itemView2 = inflater2.inflate(R.layout.rent_detail_item, null);
							itemView2.setId(i);
							
							RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT,
									RelativeLayout.LayoutParams.WRAP_CONTENT);
							// An item row always follows a title row or another item, so it always
							// takes the BELOW rule.
							params2.addRule(RelativeLayout.BELOW, lastId);

							itemView2.setLayoutParams(params2);

							lastId=itemView2.getId();
							i++;
							TextView tvTitle = (TextView)itemView2.findViewById(R.id.tv_title);
							tvTitle.setText(tv2.getTitle());
							tvTitle.setTextColor(Color.parseColor("#E8B25C"));
							TextView tvValue = (TextView)itemView2.findViewById(R.id.tv_value);
							tvValue.setText(tv2.getValue());	
							
							TextView tvTime = (TextView)itemView2.findViewById(R.id.tv_time);
							tvTime.setText(tv2.getTime());
							
							rl_main.addView(itemView2);
						}
					}
				}
							
				@Override
				public void onError(String code, String msg) {
				}
			});
		}
}
