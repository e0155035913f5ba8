/*
 * Holds the views of one video window and drives its direction and add/sub arrow animations.
 * initViews must run after the child layout is inflated into this container; before that every
 * view getter returns null and the arrow methods throw. Screen, row and column indices, the window
 * serial and the frame rectangle are plain state set and read by the owner. updateArrows handles
 * eight direction arrows, updateAddSubArrows two sets of four, and both stop an animation before
 * hiding its view.
 */
package com.elvoro.iVMS.ui.component;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.fishparam.FishEyeLinearLayout;

public class PlayItemContainer extends LinearLayout {
	
	public static String TAG = "LiveViewItemContainer";
	
	private ImageView[] arrowImages;
	private ImageView[] arrowAddImages;
	private ImageView[] arrowSubImages;
	private RelativeLayout allArrowFrame;
	private LinearLayout recordFrame;
	private RelativeLayout arrowAddFrame;
	private RelativeLayout arrowSubFrame;
	private PTZPopFrame ptzPopFrame;
	private TextView windowInfoText;
	private ProgressBar progressBar;
	private CustomSurfaceView surfaceView;
	private ImageView flashImageView;
	private ImageView refreshImageView;
	private ImageView addChannelImageView;
	private FishEyeLinearLayout surfaceViewBg;
	private WindowLinearLayout windowLayout;
	private int screenIndex;
	/**
	 * Final and owned by this container: setCGRect copies into it, but getCGRect returns this same
	 * instance, so changes a caller makes to the returned object alter the stored rectangle.
	 */
	private final CGRect cgRect;
	private int rowIndex;
	private int columnIndex;
	/**
	 * Stays -1 until setWindowSerial assigns a serial.
	 */
	private int windowSerial;
	public boolean havePlayingChannel;
	private boolean isFromMultiToOneByDoubleClick;
	
	/**
	 * Both constructors repeat the same field setup; the array sizes 8, 4 and 4 must match the
	 * slots filled in initViews.
	 */
	public PlayItemContainer(Context context) {
		super(context);
		surfaceViewBg = null;
		windowSerial = -1;
		arrowImages = new ImageView[8];
		havePlayingChannel = false;
		screenIndex = 0;
		rowIndex = 0;
		columnIndex = 0;
		cgRect = new CGRect();
		arrowAddImages = new ImageView[4];
		arrowSubImages = new ImageView[4];
	}

	public PlayItemContainer(Context context, AttributeSet attributeset) {
		super(context, attributeset);
		surfaceViewBg = null;
		windowSerial = -1;
		arrowImages = new ImageView[8];
		havePlayingChannel = false;
		screenIndex = 0;
		rowIndex = 0;
		columnIndex = 0;
		cgRect = new CGRect();
		arrowAddImages = new ImageView[4];
		arrowSubImages = new ImageView[4];
	}

	/**
	 * Looks children up by id, so it only works once the window layout has been inflated into this
	 * view; each result is cast to its expected class and a mismatch throws ClassCastException.
	 */
	public final void initViews() {
		surfaceView = (CustomSurfaceView) findViewById(R.id.window_surfaceview);
		progressBar = (ProgressBar) findViewById(R.id.window_progressbar);
		flashImageView = (ImageView) findViewById(R.id.window_flash_imageview);
		refreshImageView = (ImageView) findViewById(R.id.window_refresh_imageview);
		addChannelImageView = (ImageView) findViewById(R.id.window_addchannel_imageview);
		windowInfoText = (TextView) findViewById(R.id.window_bottom_textview);
		windowLayout = (WindowLinearLayout) findViewById(R.id.window_surface_infotext_layout);
		surfaceViewBg = (FishEyeLinearLayout) findViewById(R.id.window_surfaceview_bg);
		recordFrame = (LinearLayout) findViewById(R.id.window_record_frame);
		allArrowFrame = (RelativeLayout) findViewById(R.id.liveview_arrow_all_container);
		ptzPopFrame = (PTZPopFrame) findViewById(R.id.liveview_ptz_control_frame);
		arrowAddFrame = (RelativeLayout) findViewById(R.id.arrow_add_frame);
		arrowSubFrame = (RelativeLayout) findViewById(R.id.arrow_sub_frame);
		// Slot order matters: updateArrows maps code i to slot i-1, so 1 is up, 2 down, 3 left, 4
		// right, 5 left-up, 6 left-down, 7 right-up and 8 right-down.
		arrowImages[0] = (ImageView) findViewById(R.id.arrow_up);
		arrowImages[1] = (ImageView) findViewById(R.id.arrow_down);
		arrowImages[2] = (ImageView) findViewById(R.id.arrow_left);
		arrowImages[3] = (ImageView) findViewById(R.id.arrow_right);
		arrowImages[4] = (ImageView) findViewById(R.id.arrow_left_up);
		arrowImages[5] = (ImageView) findViewById(R.id.arrow_left_down);
		arrowImages[6] = (ImageView) findViewById(R.id.arrow_right_up);
		arrowImages[7] = (ImageView) findViewById(R.id.arrow_right_down);
		// updateAddSubArrows treats each four-image set as a whole, starting or stopping every
		// slot, so all four slots of both sets must be filled.
		arrowAddImages[0] = (ImageView) findViewById(R.id.arrow_add_left_down);
		arrowAddImages[1] = (ImageView) findViewById(R.id.arrow_add_left_up);
		arrowAddImages[2] = (ImageView) findViewById(R.id.arrow_add_right_down);
		arrowAddImages[3] = (ImageView) findViewById(R.id.arrow_add_right_up);
		arrowSubImages[0] = (ImageView) findViewById(R.id.arrow_sub_left_down);
		arrowSubImages[1] = (ImageView) findViewById(R.id.arrow_sub_left_up);
		arrowSubImages[2] = (ImageView) findViewById(R.id.arrow_sub_right_down);
		arrowSubImages[3] = (ImageView) findViewById(R.id.arrow_sub_right_up);
	}

	public void setIsFromMultiToOneByDoubleClick(boolean flag) {
		isFromMultiToOneByDoubleClick = flag;
	}

	public FishEyeLinearLayout getWindowSurfaceViewBG() {
		return surfaceViewBg;
	}

	public WindowLinearLayout getWindowLayout() {
		return windowLayout;
	}

	public TextView getWindowInfoText() {
		return windowInfoText;
	}

	public CustomSurfaceView getSurfaceView() {
		return surfaceView;
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public ImageView getFlashImageView() {
		return flashImageView;
	}

	public ImageView getRefreshImageView() {
		return refreshImageView;
	}

	public ImageView getAddChannelImageView() {
		return addChannelImageView;
	}

	public void setScreenIndex(int i) {
		screenIndex = i;
	}

	public int getScreenIndex() {
		return screenIndex;
	}

	public void setRowIndex(int i) {
		rowIndex = i;
	}

	public int getRowIndex() {
		return rowIndex;
	}

	public void setColumnIndex(int i) {
		columnIndex = i;
	}

	public int getColumnIndex() {
		return columnIndex;
	}

	public void setHavePlayingChannel(boolean flag) {
		havePlayingChannel = flag;
	}

	public int getWindowSerial() {
		return windowSerial;
	}

	public void setWindowSerial(int i) {
		windowSerial = i;
	}

	/**
	 * With flag false, shows and animates only the arrow in slot i-1 and stops and hides the other
	 * seven; with flag true, hides all eight whatever i is. Example: flag false, i=3 leaves just
	 * arrow_left (slot 2) running, while an i outside 1 to 8 hides every arrow. Each arrow
	 * background must be an AnimationDrawable or the cast throws.
	 */
	public final void updateArrows(boolean flag, int i) {
		if (!flag) {
			for (int j = 0; j <= 7; j++)
				if (j == i - 1) {
					arrowImages[j].setVisibility(View.VISIBLE);
					((AnimationDrawable)arrowImages[j].getBackground()).start();
				} else {
					((AnimationDrawable)arrowImages[j].getBackground()).stop();
					arrowImages[j].setVisibility(View.INVISIBLE);
				}
		} else {
			for (int k = 0; k <= 7; k++) {
				((AnimationDrawable)arrowImages[k].getBackground()).stop();
				arrowImages[k].setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * i equal to 9 selects the add set and any other value the sub set. With flag false, the
	 * chosen set and its frame are shown and animated while the other set and frame are hidden;
	 * with flag true, only the chosen set and frame are hidden and the other set keeps its state.
	 * Example: flag false, i=9 shows the add arrows and hides the sub ones; flag true, i=10 hides
	 * only the sub arrows.
	 */
	public final void updateAddSubArrows(boolean flag, int i) {
		if (!flag) {
			if (9 == i) {
				for (int i1 = 0; i1 < arrowSubImages.length; i1++) {
					((AnimationDrawable)arrowSubImages[i1].getBackground()).stop();
					arrowSubImages[i1].setVisibility(View.INVISIBLE);
				}

				arrowSubFrame.setVisibility(View.INVISIBLE);
				arrowAddFrame.setVisibility(View.VISIBLE);
				for (int j1 = 0; j1 < arrowAddImages.length; j1++) {
					arrowAddImages[j1].setVisibility(View.VISIBLE);
					((AnimationDrawable)arrowAddImages[j1].getBackground()).start();
				}
			} else {
				for (int j = 0; j < arrowAddImages.length; j++) {
					((AnimationDrawable)arrowAddImages[j].getBackground()).stop();
					arrowAddImages[j].setVisibility(View.INVISIBLE);
				}

				arrowAddFrame.setVisibility(View.INVISIBLE);
				arrowSubFrame.setVisibility(View.VISIBLE);
				for (int k1 = 0; k1 < arrowSubImages.length; k1++) {
					arrowSubImages[k1].setVisibility(View.VISIBLE);
					((AnimationDrawable)arrowSubImages[k1].getBackground()).start();
				}
			}
		} else {
			if (9 == i) {
				for (int k = 0; k < arrowAddImages.length; k++) {
					((AnimationDrawable)arrowAddImages[k].getBackground()).stop();
					arrowAddImages[k].setVisibility(View.INVISIBLE);
				}

				arrowAddFrame.setVisibility(View.INVISIBLE);
			} else {
				for (int l = 0; l < arrowSubImages.length; l++) {
					((AnimationDrawable)arrowSubImages[l].getBackground()).stop();
					arrowSubImages[l].setVisibility(View.INVISIBLE);
				}

				arrowSubFrame.setVisibility(View.INVISIBLE);
			}
		}
	}

	public PTZPopFrame getPTZPopFrame() {
		return ptzPopFrame;
	}

	public RelativeLayout getAllArrowFrame() {
		return allArrowFrame;
	}

	/**
	 * INVISIBLE rather than GONE keeps the record frame's space in the layout, so hiding it does
	 * not shift neighbouring views.
	 */
	public void setRecordFrameVisible(boolean flag) {
		if (flag)
			recordFrame.setVisibility(View.VISIBLE);
		else
			recordFrame.setVisibility(View.INVISIBLE);
	}

	/**
	 * Copies the four fields instead of keeping the argument, so later changes to cgrect do not
	 * reach this container.
	 */
	public void setCGRect(CGRect cgrect) {
		cgRect.x = cgrect.x;
		cgRect.width = cgrect.width;
		cgRect.y = cgrect.y;
		cgRect.height = cgrect.height;
	}

	public CGRect getCGRect() {
		return cgRect;
	}
	
}
