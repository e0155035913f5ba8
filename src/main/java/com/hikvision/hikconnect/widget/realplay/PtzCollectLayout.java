/*
 * A horizontal layout uses three cyclic digit wheels to form a preset number from hundreds, tens
 * and ones. Three buttons send set, delete or get for that preset through the presenter's PTZ
 * controller. A shared change listener snaps the wheels back into 1..256 after each change. On a
 * click, setPtzPresetAction recomputes the number, checks the range again, and either sends the
 * command or shows a range toast.
 */
package com.hikvision.hikconnect.widget.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.component.wheel.HorizontalNumberPicker;
import com.elvoro.iVMS.ui.component.wheel.NumericWheelAdapter;
import com.videogo.util.Utils;

import unnamed.LiveViewController;
import unnamed.PickerCallbacks.PickerChangeListener;

public class PtzCollectLayout extends LinearLayout implements OnClickListener {

	@Bind(R.id.hundred_picker_view)
	HorizontalNumberPicker mHundredWheelView;
	@Bind(R.id.ten_picker_view)
	HorizontalNumberPicker mTenWheelView;
	@Bind(R.id.one_picker_view)
	HorizontalNumberPicker mOneWheelView;

	private PickerChangeListener scrollListener;
	private LiveViewController presenter;

	/**
	 * This is the only constructor that assigns presenter, which setPtzPresetAction dereferences;
	 * the wheels are inflated and set up before presenter is stored.
	 */
	public PtzCollectLayout(Context context, LiveViewController presenter) {
		this(context, null, 0);
		this.presenter = presenter;
	}

	public PtzCollectLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtzCollectLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.horizontal_local_collect, this);
		ButterKnife.a((Object)this, view);
		// keeps the picked preset number within 1..256
		scrollListener = new PickerChangeListener() {

			@Override
			public void onPickerChanged() {
				int curValue = mHundredWheelView.getCurrentItem() * 100 + mTenWheelView.getCurrentItem() * 10
						+ mOneWheelView.getCurrentItem();
				// The hundreds wheel runs 0..2 and the others 0..9, so the total can reach 299;
				// for example, 2, 7, 3 gives 273, which snaps to 2, 5, 6.
				if (curValue > 256) {
					mHundredWheelView.setCurrentItem(2, true);
					mTenWheelView.setCurrentItem(5, true);
					mOneWheelView.setCurrentItem(6, true);
				} else if (curValue <= 0) {
					mHundredWheelView.setCurrentItem(0, true);
					mTenWheelView.setCurrentItem(0, true);
					mOneWheelView.setCurrentItem(1, true);
				}
			}

		};
		// This call must come after scrollListener is created, because initializeWheels registers
		// it on every wheel.
		initializeWheels();
	}

	private void initializeWheels() {
		mHundredWheelView.setAdapter(new NumericWheelAdapter(0, 2, "%d"));
		mHundredWheelView.setCyclic(true);
		mHundredWheelView.addChangeListener(scrollListener);

		mTenWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
		mTenWheelView.setCyclic(true);
		mTenWheelView.addChangeListener(scrollListener);

		mOneWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
		mOneWheelView.setCyclic(true);
		mOneWheelView.addChangeListener(scrollListener);

	}

	private void setPtzPresetAction(int action) {
		int position = mHundredWheelView.getCurrentItem() * 100 + mTenWheelView.getCurrentItem() * 10
				+ mOneWheelView.getCurrentItem();
		// For example, wheels at 0, 0, 0 give position 0, which shows the toast and sends nothing.
		if (position > 0 && position <= 256) {
			// When isAutoOn is set, sendCommand(0, true, 3) goes out before the preset command.
			if (presenter.ptzController.isAutoOn) {
				presenter.ptzController.sendCommand(0, true, 3);
			}
			presenter.ptzController.sendPresetCommand(action, position);
		} else {
			Utils.showToast(getContext(), R.string.kPresetPositionRange);
		}
	}

	@Override
	@OnClick({ R.id.ptz_pop_preset_set, R.id.ptz_pop_preset_del, R.id.ptz_pop_preset_get })
	public void onClick(View view) {
		// Any id not listed falls to default and sends nothing.
		switch (view.getId()) {
		case R.id.ptz_pop_preset_set:
			this.setPtzPresetAction(19);
			break;
		case R.id.ptz_pop_preset_del:
			this.setPtzPresetAction(20);
			break;
		case R.id.ptz_pop_preset_get:
			this.setPtzPresetAction(21);
			break;
		default:
			break;
		}
	}
}
