/*
 * Shows the user's vehicle rent orders as a paged pull-to-refresh list, filtered by an approval
 * status chosen in a spinner whose options come from a base dictionary. getRentData asks the web
 * service for one page of the current page_index and vr_status; a first load (msg_type 0) replaces
 * mList, a load-more (msg_type 1) appends to it, and MyAdapter reads mList directly. Spinner
 * selection, pull-down refresh and returning from the new-order screen each reset page_index to 1
 * and is_finish to false before loading. When the token has expired, it logs in again with the
 * stored credentials and retries, or clears them and opens the login screen.
 */
package com.fenvoria.fsysalesperson;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvoria.pulltorefresh.PullToRefreshLayout;
import com.fenvoria.pulltorefresh.PullableListView;
import com.fenvoria.vehiclemanager.bean.AccessToken;
import com.fenvoria.vehiclemanager.bean.BaseDicInfo;
import com.fenvoria.vehiclemanager.bean.UserRentInfo;
import com.fenvoria.vehiclemanager.util.Util;
import com.fenvoria.vehiclemanager.webservice.GetBaseDicListener;
import com.fenvoria.vehiclemanager.webservice.GetUserRentListListener;
import com.fenvoria.vehiclemanager.webservice.LoginListener;
import com.fenvoria.vehiclemanager.webservice.VehicleManagerWebService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderFragment extends Fragment implements
		PullToRefreshLayout.OnRefreshListener{

	private boolean mIsActived;
	
	/**
	 * Parent key passed to getBaseDic to fetch the status entries shown in the spinner.
	 */
	final String VR_STATUS_PARENT_ID = "ApproveStatus";

	private Activity mActivity;
	
	private View rootView;

	private PullableListView mLvList;

	private MyAdapter mAdapter;

	private Button mBtnBarAdd;
	ImageView iv_image;
	RelativeLayout rl_no_data;
	PullToRefreshLayout refresh_view;

	Spinner s_status;
	
	// 每页记录数
	int page_size = 20;
	// 第几页
	int page_index = 1;
	// 状态编码
	String vr_status = "1001";
	/**
	 * Copied from the server's finish flag after each page; once true, load-more ends without
	 * sending another request.
	 */
	Boolean is_finish = false;
	
	/**
	 * Backing list for MyAdapter and the row click handler, so list positions and row positions
	 * are the same.
	 */
	private List<UserRentInfo> mList = new ArrayList<UserRentInfo>();
	/**
	 * Spinner rows as maps keyed item_code and item_name, read back by onItemSelected.
	 */
	List<Map<String, String>> sdataList = new ArrayList<Map<String, String>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setActived(boolean isActived) {
		mIsActived = isActived;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order, null);
		mActivity = getActivity();

		mBtnBarAdd = (Button) rootView.findViewById(R.id.btn_bar_add);
		mLvList = (PullableListView) rootView.findViewById(R.id.lv_list);
		iv_image = (ImageView) rootView.findViewById(R.id.iv_image);
		rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
		s_status = (Spinner) rootView.findViewById(R.id.s_status);
		refresh_view = (PullToRefreshLayout) rootView.findViewById(R.id.refresh_view);
		// The 全部 row has an empty item_code and is added before the dictionary answers, so it sits
		// at spinner position 0.
		Map<String, String> map = new HashMap<String, String>();
		map.put("item_code", "");
		map.put("item_name", "全部");
		sdataList.add(map);
		VehicleManagerWebService.getBaseDic(VR_STATUS_PARENT_ID, new GetBaseDicListener() {

			@Override
			public void onTokenExpired() {
			}

			@Override
			public void onError(String code, String msg) {
			}

			@Override
			public void onSuccess(String code, String msg, List<BaseDicInfo> data) {
				for (BaseDicInfo dic : data) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("item_code", dic.getItem_code());
					map.put("item_name", dic.getItem_name());
					sdataList.add(map);
				}
				// The spinner adapter is built only inside the dictionary callback, mapping
				// item_code to tv_code and item_name to tv_name.
				SimpleAdapter sadapter =  new SimpleAdapter(mActivity, sdataList, R.layout.spinner_item_simple,
						new String[]{ "item_code", "item_name" }, new int[]{ R.id.tv_code,R.id.tv_name });
				s_status.setAdapter(sadapter);
			}
			
		});
		s_status.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map  =(Map<String, String>) parent.getItemAtPosition(position);
				// vr_status is changed before getRentData copies it, so a late reply for the
				// previous status is dropped by the check in onSuccess.
				vr_status = map.get("item_code").toString();
				page_index = 1;
				is_finish = false;
				getRentData(0);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {}});

		refresh_view.setOnRefreshListener(this);
		
		mAdapter = new MyAdapter(mActivity);
		mLvList.setEmptyView(rootView.findViewById(R.id.empty_view));
		mLvList.setAdapter(mAdapter);
		
		mLvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes mList directly because the adapter exposes mList in order.
				int vr_id = mList.get(position).getVr_id();
				Intent intent = new Intent(getActivity(), ActivityOrderDetail.class);
				Bundle b = new Bundle();
				b.putInt("vr_id", vr_id);
				intent.putExtras(b);
				startActivity(intent);
			}
		});

		mBtnBarAdd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityOrder.class);
				// Request code 2 is the case onActivityResult treats as a new order, reloading
				// from page 1.
				startActivityForResult(intent, 2);
			}
		});
		
		iv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ActivityOrder.class);
				startActivityForResult(intent, 2);
			}
		});

		// First load uses the default vr_status, before any spinner selection.
		getRentData(0);
		return rootView;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs only after setActived(true) has been called from outside.
		if (mIsActived) {
			getList();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mActivity = this.getActivity();
	}

	private void getList() {
		
		updateListAppearance();
	}
	
	/**
	 * 更新显示
	 */
	private void updateListAppearance() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are acted on; case 1 opens login and finishes the host activity.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// 登录
			case 1:
				Intent intent = new Intent(mActivity, ActivityLogin.class);
				mActivity.startActivity(intent);
				mActivity.finish();
				break;
			// 新增
			case 2:
				page_index = 1;
				is_finish = false;
				getRentData(0);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * 获取派车单数据
	 * msg_type 0=进入页面刷新； 1=上拉加载；
	 */
	private void getRentData(final int msg_type){
		// Page and status are captured so the reply can be checked against the status current at
		// reply time and the next page computed from the page actually requested, e.g. a reply for
		// page 3 sets page_index to 4.
		final int index = page_index;
		final String status = vr_status;
		VehicleManagerWebService.getUserRentList(page_size, index,
				status, new GetUserRentListListener() {

				@Override
				public void onTokenExpired() {
					// Retries with the stored login name and password; on success it restarts at
					// page 1 with msg_type 0, whatever the original request was.
					final String login_name = VehicleManagerWebService.getLoginName();
					final String login_password=VehicleManagerWebService.getPassword();
					VehicleManagerWebService.login(login_name,login_password, new LoginListener(){

						@Override
						public void onSuccess(String code, String msg,AccessToken data) {
							Util.showToast("凭证已过期，重试中", mActivity);
							page_index = 1;
							getRentData(0);
						}

						@Override
						public void onError(String code, String msg) {
							Util.showToast(msg, mActivity);
							// A failed re-login blanks the saved token, name and password, then
							// opens login with NEW_TASK and CLEAR_TOP and finishes this activity.
							VehicleManagerWebService.saveToken("");
							VehicleManagerWebService.saveLoginName("");
							VehicleManagerWebService.savePassword("");
							Intent i = new Intent(mActivity, ActivityLogin.class);
							i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
							mActivity.finish();
						}});
				
				}

				@Override
				public void onSuccess(String code, String msg,
						List<UserRentInfo> data, Boolean finish) {
					// An answer for a status no longer chosen is dropped. Otherwise the next load-more
					// asks for the page after this one. For example, after page 1 loads, page_index is 2.
					if (!status.equals(vr_status)) {
						return;
					}
					page_index = index + 1;
					is_finish = finish;
					// An empty page shows the no-data panel and hides the list; any rows bring the
					// list back.
					if(data.size() > 0){
						rl_no_data.setVisibility(View.GONE);
						refresh_view.setVisibility(View.VISIBLE);
					}else{
						rl_no_data.setVisibility(View.VISIBLE);
						refresh_view.setVisibility(View.GONE);
					}
					// msg_type 0 replaces the contents and 1 appends them after the existing rows.
					synchronized (mList) {
						if(msg_type == 0){
							mList.clear();
							mList.addAll(0, data);
						}else{
							mList.addAll(data);
						}
					}
					// The adapter holds no copy of mList, so it must be told after every change.
					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(String code, String msg) {
					Util.showToast(msg, mActivity);
				}
		});
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // 下拉刷新操作
        new Handler() {
            // Runs on the Handler's thread one second after the pull; the first page is reloaded.
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
            	page_index = 1;
            	is_finish = false;
    			getRentData(0);
                // refreshFinish(0) is called right after getRentData returns, without waiting for
                // the reply.
                pullToRefreshLayout.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 1000);
	}
	/**
	 * 上拉加载
	 * 
	 */
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // 加载操作
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
            	if(is_finish){
            		// When the last page was already reached, no request is sent and
            		// loadmoreFinish is called with 2 instead of 0.
            		pullToRefreshLayout.loadmoreFinish(2);
            	}else{
            		getRentData(1);
                    pullToRefreshLayout.loadmoreFinish(0);
            	}
            }
        }.sendEmptyMessageDelayed(0, 1000);
	}

	/**
	 * Row adapter over mList; getItemId returns the position itself.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			UserRentInfo item = mList.get(position);
			Holder holder;
			// New rows inflate the layout and cache their TextViews in a Holder tag; recycled rows
			// reuse that Holder.
			if (convertView == null) {
				holder = new Holder();
				convertView = inflater.inflate(
						R.layout.user_rent_item, null);
				holder.tv_vr_code = (TextView) convertView.findViewById(R.id.tv_vr_code);
				holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
				holder.tv_vr_time = (TextView) convertView.findViewById(R.id.tv_vr_time);
				holder.tv_reason = (TextView) convertView.findViewById(R.id.tv_reason);
				holder.tv_get_on_address = (TextView) convertView.findViewById(R.id.tv_get_on_address);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The status cell shows the item's vr_status text unchanged.
			holder.tv_vr_code.setText("订单编号:"+item.getVr_code());
			holder.tv_status.setText(item.getVr_status());
			holder.tv_vr_time.setText(item.getStart_time()+" ~ "+item.getEnd_time());
			holder.tv_reason.setText(item.getReason());
			holder.tv_get_on_address.setText(item.getGet_on_address());
			return convertView;
		}

		private class Holder {
			TextView tv_vr_code;
			TextView tv_status;
			TextView tv_vr_time;
			TextView tv_reason;
			TextView tv_get_on_address;
		}
	}

}
