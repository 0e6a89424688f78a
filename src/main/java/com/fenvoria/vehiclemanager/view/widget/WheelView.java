package com.fenvoria.vehiclemanager.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of its adapter's texts, carried by the platform's NumberPicker. The current item is the
 * index of the text shown.
 */
public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();
	private boolean mCyclic;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	public void setViewAdapter(ArrayAdapter<String> adapter) {
		String[] texts = new String[adapter.getCount()];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = adapter.getItem(i);
		}
		int old = getValue();
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(texts.length - 1);
		setDisplayedValues(texts);
		setWrapSelectorWheel(mCyclic);
		// a shorter adapter moves an item past its end to its last
		if (getValue() != old) {
			notifyChangingListeners(old, getValue());
		}
	}

	public void setCyclic(boolean isCyclic) {
		mCyclic = isCyclic;
		setWrapSelectorWheel(isCyclic);
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * An index outside the items wraps round on a cyclic wheel and is ignored on any other.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getMaxValue() + 1;
		if (index < 0 || index >= count) {
			if (!mCyclic) {
				return;
			}
			index = (index % count + count) % count;
		}
		int old = getValue();
		if (index != old) {
			setValue(index);
			notifyChangingListeners(old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : mChangingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
