package com.hikvision.hikconnect.widget.realplay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;

/**
 * A row of increase and decrease buttons for one PTZ ability that reports each press and release
 * to a listener.
 */
public class PtzAbilityLayout extends LinearLayout {

	private AbilityClickListener abilityListener;
	/**
	 * Both entries are 0 until setCommand runs, so touches before that report command 0.
	 */
	private int[] command = new int[2];// index[0]:ability increase, index[1]:ability decrease

	@Bind(R.id.ptz_add_btn)
	ImageButton mAddBtn;// ability increase
	@Bind(R.id.ptz_minus_btn)
	ImageButton mMinusBtn;// ability decrease
	@Bind(R.id.ptz_pop_length_add)
	ImageButton mAddIconBtn;// ability icon
	@Bind(R.id.ptz_pop_length_subtract)
	ImageButton mMinusIconBtn;// ability icon
	@Bind(R.id.title_name_tv)
	TextView mTitleNameTv;// ability name

	public PtzAbilityLayout(Context context) {
		this(context, null);
	}

	public PtzAbilityLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PtzAbilityLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		View view = LayoutInflater.from(context).inflate(R.layout.ptz_capacity_frame, this);
		ButterKnife.a((Object)this, view);
		// The icon and the arrow button on one side share a direction, so touching either sends
		// the same command.
		mAddIconBtn.setOnTouchListener(new AbilityTouchListener(true));
		mAddBtn.setOnTouchListener(new AbilityTouchListener(true));
		mMinusIconBtn.setOnTouchListener(new AbilityTouchListener(false));
		mMinusBtn.setOnTouchListener(new AbilityTouchListener(false));
	}

	/**
	 * ability touch listener
	 */
	final class AbilityTouchListener implements OnTouchListener {

		private boolean isIncrease = false;

		public AbilityTouchListener(boolean isIncrease) {
			this.isIncrease = isIncrease;
		}

		@Override
		public final boolean onTouch(View view, MotionEvent event) {
			// The same command is reported on press with release false and on lift or cancel with
			// release true; other actions report nothing.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (abilityListener != null) {
					// send push command
					abilityListener.onAbilityClick(isIncrease ? command[0] : command[1], false);
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP
					|| event.getAction() == MotionEvent.ACTION_CANCEL) {
				if (abilityListener != null) {
					// send loosen command
					abilityListener.onAbilityClick(isIncrease ? command[0] : command[1], true);
				}
			}
			// Returning false leaves the event to the button itself; the lift reaches this
			// listener only because the button takes the press.
			return false;
		}
	}

	/**
	 * set ptz ability commands, [0]:increase,[1]:decrease
	 */
	public void setCommand(int[] command) {
		// The array is stored as given, not copied; touches read indexes 0 and 1, so it needs at
		// least two entries.
		this.command = command;
	}

	/**
	 * set ability increase res id
	 */
	public void setAddIcon(int resId) {
		mAddIconBtn.setBackgroundResource(resId);
	}

	/**
	 * set ability decrease res id
	 */
	public void setMinusIcon(int resId) {
		mMinusIconBtn.setBackgroundResource(resId);
	}

	/**
	 * set ability title
	 */
	public void setTitleName(int resId) {
		mTitleNameTv.setText(resId);
	}

	public void setOnAbilityClickListener(AbilityClickListener listener) {
		this.abilityListener = listener;
	}

	public interface AbilityClickListener {
		void onAbilityClick(int command, boolean release);
	}
}
