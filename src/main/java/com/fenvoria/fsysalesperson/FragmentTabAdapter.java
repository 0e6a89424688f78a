/*
 * Switches fragments in one container to follow a RadioGroup. The constructor commits fragment 0
 * and registers itself as the group's listener. Each check then finds the checked child's index,
 * hides the current fragment, shows or adds the chosen one in one transaction, and records the new
 * index. Last, it tells an optional extra listener. The fragments list must be in the same order
 * as the group's children and hold at least one fragment.
 */
package com.fenvoria.fsysalesperson;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Shows in one container the fragment whose index matches the checked button's index among the
 * group's children. Fragment 0 shows at once; each other is added the first time it is chosen,
 * and the one shown before is hidden.
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	/**
	 * Starts at 0, which matches the fragment the constructor adds.
	 */
	private int currentTab;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId,
			RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0))
				.commit();
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// A checkedId that no child has changes nothing. An example is -1, which the group reports
		// when it is cleared.
		for (int i = 0; i < rgs.getChildCount(); i++) {
			if (rgs.getChildAt(i).getId() == checkedId) {
				Fragment fragment = fragments.get(i);
				FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
				// Hiding runs first. If the checked tab is the one already shown, the same
				// fragment is hidden and shown again in one commit.
				ft.hide(fragments.get(currentTab));
				if (fragment.isAdded()) {
					ft.show(fragment);
				} else {
					ft.add(fragmentContentId, fragment);
				}
				ft.commit();
				currentTab = i;
				// Runs after the commit, with the index that was found. With no listener set, the
				// switch happens silently.
				if (onRgsExtraCheckedChangedListener != null) {
					onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, i);
				}
			}
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}
}
