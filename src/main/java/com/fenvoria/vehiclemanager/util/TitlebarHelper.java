/*
 * Wraps the title bar views (title text, right text, right image and back area) found either in an
 * Activity or in a given View, and offers setters that fill the title and show, hide or wire those
 * controls. The helper is its own click listener: setBack registers it on the back area, and its
 * onClick finishes the activity. setRightImgOnClick reads resources through mView, so it needs the
 * two-argument constructor; setRightImgOnClick2 uses the activity instead.
 */
package com.fenvoria.vehiclemanager.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.R;

public class TitlebarHelper implements View.OnClickListener{
	
	public TitlebarHelper(Activity activity) {
		super();
		this.mActivity = activity;
		// Views are looked up right away, so the activity's content view must already be set or
		// the fields stay null.
		findViews();
	}
	public TitlebarHelper(Activity activity,View v) {
		super();
		this.mActivity = activity;
		mView=v;
		findViews2();
	}
	private TextView mTextView_Title;
	private TextView mTextView_Right;
	public ImageView mButton_right;
	private Activity mActivity;
	private LinearLayout mLin_left_back;
	private View mView;
	
	public void findViews(){
		mTextView_Title = (TextView) mActivity.findViewById(R.id.page_name);	
		mTextView_Right = (TextView) mActivity.findViewById(R.id.title_right_tvt);
		mButton_right = (ImageView) mActivity.findViewById(R.id.title_right);
		mLin_left_back=(LinearLayout) mActivity.findViewById(R.id.left_back);
	}
	
	public void findViews2(){
		mTextView_Title = (TextView) mView.findViewById(R.id.page_name);	
		mTextView_Right = (TextView) mView.findViewById(R.id.title_right_tvt);
		mButton_right = (ImageView) mView.findViewById(R.id.title_right);
		mLin_left_back=(LinearLayout) mView.findViewById(R.id.left_back);
	}

	/*******
     * 只有标题部分，右边的按钮不显示，左边按钮不显示
     */
	public void setOnlyTitle(String title){
		mTextView_Title.setText(title);	
		// Hides the right image and the back area but leaves the right text's visibility as it
		// was.
		mButton_right.setVisibility(View.GONE);
		mLin_left_back.setVisibility(View.GONE);
	}

	/*******
     * 设置标题，并显示返回按钮
     */
	public void setTitle_Left(String title){
		mTextView_Title.setText(title);	
		setBack();
	}

	/*******
     * 设置标题和右边文字，并显示返回按钮
     */
	public void setTitle_LR(String title,String r_ImgSrc){
		mTextView_Title.setText(title);
		// r_ImgSrc is shown as plain text in the right text view.
		mTextView_Right.setText(r_ImgSrc);	
		mTextView_Right.setVisibility(View.VISIBLE);
		setBack();
	}
	

	/*******
     * 显示左边返回按钮，点击时关闭当前页面
     */
	public void setBack(){
		mLin_left_back.setVisibility(View.VISIBLE);
		mLin_left_back.setOnClickListener(this);
	}

	/*******
     * 设置右边文字的点击事件
     */
	public void setRightTvtOnClick(View.OnClickListener mOnclick){
		mTextView_Right.setOnClickListener(mOnclick);
	}
	
	/*******
     * 右边的按钮不显示
     */
	public void setRightGone(){
		mButton_right.setVisibility(View.GONE);
	}
	
	/*******
     * 右边的按钮显示
     */
	public void setRightVisible(){
		mButton_right.setVisibility(View.VISIBLE);
	}

	/*******
     * 设置点击事件就显示右边按钮并且设置点击事件
     */
	public void setRightImgOnClick(View.OnClickListener mOnclick){
		mButton_right.setVisibility(View.VISIBLE);
		mButton_right.setImageDrawable(mView.getResources().getDrawable(R.drawable.icon_send_msg));
		mButton_right.setOnClickListener(mOnclick);
	}
	
	/*******
     * 设置点击事件就显示右边按钮并且设置点击事件
     */
	public void setRightImgOnClick2(View.OnClickListener mOnclick){
		mButton_right.setVisibility(View.VISIBLE);
		mButton_right.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.icon_send_msg));
		mButton_right.setOnClickListener(mOnclick);
	}


	public void setLeftImgOnClick(View.OnClickListener mOnclick){
		// Replaces the listener set by setBack, so the back area stops finishing the activity;
		// visibility is not changed.
		mLin_left_back.setOnClickListener(mOnclick);

	}
	
	public int getTitleHight(){
		// Returns 0 until the title view has been laid out.
		return mTextView_Title.getHeight();
	}
	

	
	@Override
	public void onClick(View v) {
		// Only the left_back id is handled; clicks on any other view registered with this helper
		// do nothing.
		switch (v.getId()) {
		case R.id.left_back:
			mActivity.finish();
			break;

		default:
			break;
		}
		
	}

}
