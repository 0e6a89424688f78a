package com.fenvoria.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvoria.fsysalesperson.R;

/**
 * Holds a head (refresh_head), a PullableListView and a foot (load_more), in that order. Pulling
 * the list down at its top past the head's height and letting go refreshes; pulling it up at its
 * end past the foot's height loads more. The listener reports the outcome through refreshFinish
 * and loadmoreFinish: 0 succeeded, 1 failed, 2 (loading only) no more data.
 */
public class PullToRefreshLayout extends ViewGroup {

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;
	/** How long a result stays shown before the head or foot hides, in ms. */
	private static final int RESULT_SHOWN = 1000;

	private int mState = IDLE;
	private OnRefreshListener mListener;
	private View mHeadView, mFootView;
	private PullableListView mPullableView;
	private TextView mStateText, mLoadStateText;
	/** How far the list stands moved: down while positive, up while negative. */
	private float mPullY;
	private float mLastY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mHeadView = getChildAt(0);
		mPullableView = (PullableListView) getChildAt(1);
		mFootView = getChildAt(2);
		mStateText = (TextView) mHeadView.findViewById(R.id.state_tv);
		mLoadStateText = (TextView) mFootView.findViewById(R.id.loadstate_tv);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		measureChildren(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) mPullY;
		int bottom = top + mPullableView.getMeasuredHeight();
		mHeadView.layout(0, top - mHeadView.getMeasuredHeight(), mHeadView.getMeasuredWidth(), top);
		mPullableView.layout(0, top, mPullableView.getMeasuredWidth(), bottom);
		mFootView.layout(0, bottom, mFootView.getMeasuredWidth(), bottom + mFootView.getMeasuredHeight());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// half the finger's way, so the pull feels heavy
			float dy = (ev.getY() - mLastY) / 2;
			mLastY = ev.getY();
			if (mState != IDLE) {
				break;
			}
			if (mPullY > 0 || mPullY == 0 && dy > 0 && mPullableView.canPullDown()) {
				mPullY = Math.max(0, mPullY + dy);
				mStateText.setText(mPullY >= mHeadView.getHeight() ? R.string.release_to_refresh : R.string.pull_to_refresh);
			} else if (mPullY < 0 || mPullY == 0 && dy < 0 && mPullableView.canPullUp()) {
				mPullY = Math.min(0, mPullY + dy);
				mLoadStateText.setText(-mPullY >= mFootView.getHeight() ? R.string.release_to_load : R.string.pullup_to_load);
			} else {
				break;
			}
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mState != IDLE || mPullY == 0) {
				break;
			}
			// the list was pulled, so it takes no tap from this touch
			ev.setAction(MotionEvent.ACTION_CANCEL);
			if (mPullY >= mHeadView.getHeight()) {
				mState = REFRESHING;
				mPullY = mHeadView.getHeight();
				mStateText.setText(R.string.refreshing);
				mListener.onRefresh(this);
			} else if (-mPullY >= mFootView.getHeight()) {
				mState = LOADING;
				mPullY = -mFootView.getHeight();
				mLoadStateText.setText(R.string.loading);
				mListener.onLoadMore(this);
			} else {
				mPullY = 0;
			}
			requestLayout();
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/** refreshResult: 0 succeeded, 1 failed. */
	public void refreshFinish(int refreshResult) {
		mStateText.setText(refreshResult == 0 ? R.string.refresh_succeed : R.string.refresh_fail);
		hideLater();
	}

	/** refreshResult: 0 succeeded, 1 failed, 2 no more data. */
	public void loadmoreFinish(int refreshResult) {
		mLoadStateText.setText(refreshResult == 0 ? R.string.load_succeed
				: refreshResult == 1 ? R.string.load_fail : R.string.data_over);
		hideLater();
	}

	private void hideLater() {
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mState = IDLE;
				mPullY = 0;
				mStateText.setText(R.string.pull_to_refresh);
				mLoadStateText.setText(R.string.pullup_to_load);
				requestLayout();
			}
		}, RESULT_SHOWN);
	}
}
