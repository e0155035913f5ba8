/*
 * Shows a pan-tilt-zoom control panel over live video and sends the user's gestures and button
 * taps as camera commands. onCreateView picks one of two modes by whether ptzController is set.
 * Without it, the fragment resolves the camera and device from its arguments and passes drags and
 * ability commands to the hosting MultiRealPlayActivity's opControl. With it, the fragment sets up
 * preset number wheels, a direction and pinch touch listener, and auto, focus, zoom and iris
 * buttons, all of which send through ptzController.ptzController. onClick and onCheckedChanged
 * together make three tabs behave as a radio group that switches panels. A SafeHandler hides
 * prompt images and stops arrow animations after a delay, and it is cleared in onDestroyView.
 */
package com.hikvision.hikconnect.realplay;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.widget.realplay.PtzAbilityLayout;
import com.elvoro.iVMS.ui.component.wheel.NumberPicker;
import com.elvoro.iVMS.ui.component.wheel.NumericWheelAdapter;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootFragment;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CheckTextButton;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import unnamed.CameraManager;
import unnamed.DeviceManager2;
import unnamed.LiveViewController;
import unnamed.PlayWindowController;
import unnamed.PtzTouchListener;
import unnamed.SafeHandler;
import unnamed.AppConfig;
import unnamed.PickerCallbacks;

/**
 * The fragment itself is the click, checked-change and ability-click listener for its views, so
 * all user input is handled by the methods of this class.
 */
public class RealPlayPtzFragment extends RootFragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, PtzAbilityLayout.AbilityClickListener {

    /**
     * Set only in the mode without a controller, and only if the camera lookup succeeds. If it
     * stays null there, the fragment asks the host to leave PTZ mode.
     */
    DeviceInfoEx deviceInfo;
    /**
     * Must be assigned before onCreateView runs for the controller mode to be used. Its
     * ptzController member sends commands and holds isAutoOn, and its playWindow member draws the
     * direction arrow.
     */
    LiveViewController ptzController;
    /**
     * Used as the log tag in the touch and ability callbacks.
     */
    static final String className = RealPlayPtzFragment.class.getName();

    /**
     * Assigned by the generated binder during ButterKnife.bind. These fields are null until
     * onCreateView has bound them.
     */
    @Bind(R.id.close_btn)
    ImageButton mCloseBtn;

    @Bind(R.id.ptz_prompt_ly)
    View mPtzPromptLy;
    @Bind(R.id.ptz_control_tab)
    CheckTextButton mPtzControlTab;
    @Bind(R.id.quickly_locate_ly)
    View mQuicklyLocateLy;
    @Bind(R.id.quickly_locate_tab)
    CheckTextButton mQuicklyLocateTab;
    @Bind(R.id.more_ly)
    View mMoreLy;
    @Bind(R.id.more_tab)
    CheckTextButton mMoreTab;
    @Bind(R.id.ptz_tab)
    View mPtzTabLy;
    @Bind(R.id.ptz_prompt_iv)
    ImageView mPtzPromptIv;
    @Bind(R.id.ptz_control_ly)
    LinearLayout mPtzControlLy;

    /**
     * The three wheels read as one number, hundreds times 100 plus tens times 10 plus ones. The
     * wheel listener and handlePresetCommand keep that number between 1 and 256.
     */
    @Bind(R.id.hundred_picker_view)
    NumberPicker mHundredWheelView;
    @Bind(R.id.ten_picker_view)
    NumberPicker mTenWheelView;
    @Bind(R.id.one_picker_view)
    NumberPicker mOneWheelView;

    @Bind(R.id.ptz_ability_layout)
    PtzAbilityLayout mPtzAbilityLayout;
    @Bind(R.id.ptz_more_function_layout)
    LinearLayout mPtzMoreFunctionLayout;
    @Bind(R.id.ptz_focal_length)
    ImageView mPtzFocalIv;
    @Bind(R.id.ptz_focus)
    ImageView mPtzFocusIv;
    @Bind(R.id.ptz_aperture)
    ImageView mPtzApertureIv;
    @Bind(R.id.ptz_auto)
    ImageView mPtzAuto;

    @Bind(R.id.focallength_layout)
    RelativeLayout mFocalLengthLayout;
    @Bind(R.id.arrow_add_left_down)
    ImageView mAddLeftDown;
    @Bind(R.id.arrow_add_right_down)
    ImageView mAddRightDown;
    @Bind(R.id.arrow_add_right_up)
    ImageView mAddRightUp;
    @Bind(R.id.arrow_add_left_up)
    ImageView mAddLeftUp;

    /**
     * Resolved from the serial and channel arguments. It stays null if the camera manager does not
     * know them.
     */
    private CameraInfoEx cameraInfo;

    /**
     * Kept as a field so the same instance is registered on all three wheels.
     */
    private PickerCallbacks.PickerChangeListener wheelListener;
    private PtzTouchListener ptzListener;
    private CustomTouchListener touchListener;
    /**
     * 等待隐藏云台提示条的handler
     */
    private SafeHandler handler = new SafeHandler(this) {
        // Message 2000 is the delayed request from showControlPrompt to hide the hint image. The
        // handler skips it once the host is finishing, so no view is touched during teardown.
        @Override
        public final void handleMessage(Message msg) {
            if (handler.isHostFinishing()) {
                return;
            }
            switch (msg.what) {
            case 2000:
                mPtzPromptIv.setVisibility(View.GONE);
                break;
            default:
                break;
            }
        }
    };

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.ptz_control_page, container, false);
        // Must come before any use of the bound fields below.
        ButterKnife.bind(this, rootView);
        Bundle bundle = getArguments();
        // The channel defaults to 1 when the argument is missing.
        String deviceSerial = bundle.getString("com.videogo.EXTRA_DEVICE_ID");
        int channelNo = bundle.getInt("com.videogo.EXTRA_CHANNEL_NO", 1);
        if (bundle != null) {
            cameraInfo = CameraManager.getInstance().getCameraInfoEx(deviceSerial, channelNo);
            if (cameraInfo != null) {
                // The device is looked up by the serial stored on the camera, so deviceInfo stays
                // null whenever the camera is not found.
                deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
            }
        }
        // With no controller, only the drag prompt area is used. With a controller, the full tab
        // set, the preset wheels and the zoom gestures are set up.
        if (!hasController()) {
            // With no device there is nothing to control, so the host leaves PTZ mode. The view is
            // still returned below.
            if (deviceInfo == null) {
                // 关闭云台预览
                if (getActivity() instanceof MultiRealPlayActivity) {
                    ((MultiRealPlayActivity) getActivity()).opControl.exitPtzMode(false);
                }
            } else {
                // When the device reports ptz_zoom as 1, the tab bar is shown with only the
                // control and more tabs, and the quick-locate tab is hidden. Otherwise the bar is
                // hidden and only drag control remains.
                if (deviceInfo.getSupportValue("ptz_zoom") == 1) {
                    mPtzTabLy.setVisibility(View.VISIBLE);
                    mQuicklyLocateTab.setVisibility(View.GONE);
                    mPtzControlTab.setToggleEnable(false);
                    mMoreTab.setToggleEnable(false);
                    // The listeners are attached before the initial checked states are set, so any
                    // change those calls cause is delivered to onCheckedChanged.
                    mPtzControlTab.setOnCheckedChangeListener(this);
                    mMoreTab.setOnCheckedChangeListener(this);
                    mPtzControlTab.setChecked(true);
                    mMoreTab.setChecked(false);
                    mPtzAbilityLayout.setOnAbilityClickListener(this);
                } else {
                    mPtzTabLy.setVisibility(View.GONE);
                }
                mPtzPromptLy.setVisibility(View.VISIBLE);
                mQuicklyLocateLy.setVisibility(View.GONE);

                // Shows the first-use hint at most three times in total, counted by AppConfig.
                showControlPrompt();
                mPtzControlLy.setBackgroundResource(R.drawable.ptz_prompt_2_bg);

                // Pinch zoom is off in this mode. Drags in directions 0 to 3 are passed to the
                // host's opControl, and showDirectionPrompt draws these same codes as up, down,
                // left and right.
                touchListener = new CustomTouchListener() {

                    @Override
                    public boolean canZoom() {
                        return false;
                    }

                    @Override
                    public boolean canDrag(int direction) {
                        // Any direction code outside 0 to 3 is refused, so no drag starts for it.
                        return direction == 0 || 1 == direction || 2 == direction || 3 == direction;
                    }

                    @Override
                    public void onSingleClick() {
                    }

                    @Override
                    public void onDoubleClick() {
                    }

                    @Override
                    public void onZoomChange(float distance, CustomRect currentRect,
                            CustomRect originRect, boolean scale) {

                    }

                    // Stops the running drag on the host. It does nothing if the host is another
                    // activity or no device was resolved.
                    @Override
                    public void onEnd(int id) {
                        LogUtil.d(className, "onEnd:" + id);
                        Activity activity = getActivity();
                        if (activity instanceof MultiRealPlayActivity && deviceInfo != null) {
                            ((MultiRealPlayActivity)activity).opControl.stopDrag(true);
                        }
                    }

                    // Starts a drag on the host for the direction id. Each onDrag is expected to
                    // be followed by an onEnd that stops it.
                    @Override
                    public void onDrag(int id) {
                        LogUtil.d(className, "onDrag:" + id);
                        Activity activity = getActivity();
                        if (activity instanceof MultiRealPlayActivity && deviceInfo != null) {
                            ((MultiRealPlayActivity)activity).opControl.startDrag(id, true);
                        }
                    }
                };
                mPtzPromptLy.setOnTouchListener(touchListener);
            }
        } else {
            // Controller mode: all three tabs are enabled, and the control tab starts checked.
            mPtzTabLy.setVisibility(View.VISIBLE);
            mPtzControlTab.setToggleEnable(false);
            mQuicklyLocateTab.setToggleEnable(false);
            mMoreTab.setToggleEnable(false);
            mPtzControlTab.setOnCheckedChangeListener(this);
            mQuicklyLocateTab.setOnCheckedChangeListener(this);
            mMoreTab.setOnCheckedChangeListener(this);
            mPtzControlTab.setChecked(true);
            mQuicklyLocateTab.setChecked(false);
            mMoreTab.setChecked(false);

            // The auto button's selected state mirrors whether auto mode is on when the view is
            // created.
            if (ptzController.ptzController.isAutoOn) {
                mPtzAuto.setSelected(true);
            } else {
                mPtzAuto.setSelected(false);
            }

            // Clamps the combined wheel value into 1 to 256. For example, wheels at 2, 9 and 9
            // give 299, which is over 256, so they are set to 2, 5 and 6 (256). Wheels at 0, 0 and
            // 0 give 0, which is set to 0, 0 and 1 (1).
            wheelListener = new PickerCallbacks.PickerChangeListener() {

                @Override
                public void onPickerChanged() {
                    int hundreds = mHundredWheelView.getCurrentItem();
                    int tens = mTenWheelView.getCurrentItem();
                    int ones = mOneWheelView.getCurrentItem();
                    int position = hundreds * 100 + tens * 10 + ones;
                    if (position > 256) {
                        mHundredWheelView.setCurrentItem(2, true);
                        mTenWheelView.setCurrentItem(5, true);
                        mOneWheelView.setCurrentItem(6, true);
                    } else if (position <= 0) {
                        mHundredWheelView.setCurrentItem(0, true);
                        mTenWheelView.setCurrentItem(0, true);
                        mOneWheelView.setCurrentItem(1, true);
                    }
                }
            };
            // The hundreds wheel runs from 0 to 2 and the other two from 0 to 9. All three are
            // cyclic, so they wrap around, and the listener corrects any combination out of range.
            mHundredWheelView.setAdapter(new NumericWheelAdapter(0, 2, "%d"));
            mHundredWheelView.setCyclic(true);
            mHundredWheelView.addChangingListener(wheelListener);
            mTenWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
            mTenWheelView.setCyclic(true);
            mTenWheelView.addChangingListener(wheelListener);
            mOneWheelView.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
            mOneWheelView.setCyclic(true);
            mOneWheelView.addChangingListener(wheelListener);

            ptzListener = new PtzTouchListener(getActivity()) {

                // A pinch first turns off auto mode if it is on. It then sends zoom command 9 for
                // zoom in or 10 for zoom out, with 3 as the last argument, and schedules the
                // matching stop. These are the same codes the zoom ability pair uses.
                @Override
                public void onZoom(boolean isAdd) {
                    LogUtil.d(className, "isAdd = " + isAdd);
                    if (ptzController.ptzController.isAutoOn) {
                        ptzController.ptzController.sendPtzCommand(0, true, 3, mPtzAuto);
                    }
                    if (isAdd) {
                        ptzController.ptzController.sendCommand(9, false, 3);
                        ptzController.ptzController.scheduleStopCommand(9);
                    } else {
                        ptzController.ptzController.sendCommand(10, false, 3);
                        ptzController.ptzController.scheduleStopCommand(10);
                    }
                    startArrowAnimation(isAdd);
                }

                // The touch position is mapped to a command code. The code is either scheduled
                // with a delay or sent at once with 4 as the last argument (the log labels it
                // speed). The same code then drives the play window arrow and the on-panel arrow
                // prompt.
                @Override
                public void onDirection(int position, boolean iStopFlag,
                        boolean isNeedDelay) {
                    LogUtil.d(className, "position = " + position + ",speed = 4,iStopFlag = " + iStopFlag
                            + ",isNeedDelay = " + isNeedDelay);
                    if (ptzController.ptzController.isAutoOn) {
                        ptzController.ptzController.sendPtzCommand(0, true, 4, mPtzAuto);
                    }
                    int cmd = PlayWindowController.mapDirectionCode(position);
                    if (isNeedDelay) {
                        ptzController.ptzController.scheduleCommand(cmd, iStopFlag);
                    } else {
                        ptzController.ptzController.sendCommand(cmd, iStopFlag, 4);
                    }
                    ptzController.playWindow.updateArrow(iStopFlag, cmd);
                    // showPtzPrompt gives mapped codes 1 to 8 a position and an animated arrow.
                    // When iStopFlag is true it hides the arrow instead.
                    showPtzPrompt(iStopFlag, cmd);
                }

                @Override
                public void onSingleClick() {
                }

                @Override
                public void onDoubleClick() {
                }
            };
            // The same prompt area that holds the drag listener in the other mode receives
            // direction and pinch gestures here.
            mPtzPromptLy.setOnTouchListener(ptzListener);
            mPtzAbilityLayout.setOnAbilityClickListener(this);
        }

        return rootView;
    }

    /**
     * Shows four animated corner arrows for 300 ms. On zoom in each arrow gets the drawable named
     * for its own corner (left-down on mAddLeftDown, and so on). On zoom out each gets the
     * drawable of the opposite corner.
     */
    public final void startArrowAnimation(boolean isAdd) {
        mFocalLengthLayout.setVisibility(View.VISIBLE);
        if (isAdd) {
            mAddLeftDown.setBackgroundResource(R.drawable.arrow_left_down_list);
            ((AnimationDrawable) mAddLeftDown.getBackground()).start();
            mAddRightDown.setBackgroundResource(R.drawable.arrow_right_down_list);
            ((AnimationDrawable) mAddRightDown.getBackground()).start();
            mAddLeftUp.setBackgroundResource(R.drawable.arrow_left_up_list);
            ((AnimationDrawable) mAddLeftUp.getBackground()).start();
            mAddRightUp.setBackgroundResource(R.drawable.arrow_right_up_list);
            ((AnimationDrawable) mAddRightUp.getBackground()).start();
        } else {
            mAddLeftDown.setBackgroundResource(R.drawable.arrow_right_up_list);
            ((AnimationDrawable) mAddLeftDown.getBackground()).start();
            mAddRightDown.setBackgroundResource(R.drawable.arrow_left_up_list);
            ((AnimationDrawable) mAddRightDown.getBackground()).start();
            mAddLeftUp.setBackgroundResource(R.drawable.arrow_right_down_list);
            ((AnimationDrawable) mAddLeftUp.getBackground()).start();
            mAddRightUp.setBackgroundResource(R.drawable.arrow_left_down_list);
            ((AnimationDrawable) mAddRightUp.getBackground()).start();
        }
        // Posted on the handler, so onDestroyView removes it if the view goes away first. Each
        // call posts its own runnable, so during repeated pinches the earliest pending one hides
        // the layout.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ((AnimationDrawable) mAddLeftDown.getBackground()).stop();
                ((AnimationDrawable) mAddRightDown.getBackground()).stop();
                ((AnimationDrawable) mAddLeftUp.getBackground()).stop();
                ((AnimationDrawable) mAddRightUp.getBackground()).stop();
                mFocalLengthLayout.setVisibility(View.GONE);
            }

        }, 300);
    }

    /**
     * Removing every callback and message, including the pending hint hide and the arrow-stop
     * runnables, keeps them from touching views after the view is destroyed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 显示云台操作提示条
     *
     * @param isStop    是否停止
     * @param direction 方向
     */
    public final void showPtzPrompt(boolean isStop, int direction) {
        // The background may have been set elsewhere in this class to another drawable, for
        // example by showDirectionPrompt. The stop call is therefore wrapped so a failed cast only
        // logs.
        if (isStop) {
            try {
                ((AnimationDrawable) mPtzPromptIv.getBackground()).stop();
            } catch(Exception e) {
                e.printStackTrace();
            }
            mPtzPromptIv.setVisibility(View.GONE);
        } else {
            mPtzPromptIv.setVisibility(View.VISIBLE);
            // The new params are copied from the current ones and typed as FrameLayout params, and
            // only the gravity changes below. For example, code 5 places an up-left arrow at top
            // and left.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    mPtzPromptIv.getLayoutParams());
            switch (direction) {
            case 1:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_up_list);
                break;
            case 2:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_down_list);
                break;
            case 3:
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_left_list);
                break;
            case 4:
                layoutParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_right_list);
                break;
            case 5:
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_left_up_list);
                break;
            case 6:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_left_down_list);
                break;
            case 7:
                layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_right_up_list);
                break;
            case 8:
                layoutParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                mPtzPromptIv.setBackgroundResource(R.drawable.arrow_right_down_list);
                break;
            default:
                break;
            }
            mPtzPromptIv.setLayoutParams(layoutParams);
            ((AnimationDrawable) mPtzPromptIv.getBackground()).start();
        }
    }

    /**
     * 显示云台操作提示条
     *
     * @param direction 方向，-1 时隐藏
     */
    public void showDirectionPrompt(int direction) {
        // Cancels a pending hint hide from showControlPrompt, so a direction image shown now is
        // not hidden by that earlier timer.
        handler.removeMessages(2000);
        if (direction != -1) {
            mPtzPromptIv.setVisibility(View.VISIBLE);
            switch (direction) {
            case 0:
                mPtzPromptIv.setBackgroundResource(R.drawable.ptz_up);
                break;
            case 1:
                mPtzPromptIv.setBackgroundResource(R.drawable.ptz_down);
                break;
            case 2:
                mPtzPromptIv.setBackgroundResource(R.drawable.ptz_left);
                break;
            case 3:
                mPtzPromptIv.setBackgroundResource(R.drawable.ptz_right);
                break;
            default:
                break;
            }
        } else {
            mPtzPromptIv.setVisibility(View.GONE);
        }
    }

    /**
     * One handler for all eleven bound clickable views, told apart by id. The binder's listeners
     * call it, and the fragment also receives View.OnClickListener calls through it.
     */
    @Override
    @OnClick({R.id.close_btn, R.id.ptz_pop_preset_set, R.id.ptz_pop_preset_del, R.id.ptz_pop_preset_get,
            R.id.ptz_auto, R.id.ptz_focus, R.id.ptz_focal_length, R.id.ptz_aperture,
            R.id.ptz_control_tab, R.id.quickly_locate_tab, R.id.more_tab})
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.close_btn:
            if (getActivity() instanceof MultiRealPlayActivity) {
                ((MultiRealPlayActivity) getActivity()).opControl.exitPtzMode(false);
            }
            break;
        // Set, delete and go-to preset map to commands 19, 20 and 21. Each uses the number
        // currently shown on the wheels.
        case R.id.ptz_pop_preset_set:
            handlePresetCommand(19);
            break;
        case R.id.ptz_pop_preset_del:
            handlePresetCommand(20);
            break;
        case R.id.ptz_pop_preset_get:
            handlePresetCommand(21);
            break;
        // Sends command 0 with a flag equal to isAutoOn: true when auto is on and false when it is
        // off. The button is passed with it. The ability panel closes and all three ability
        // buttons are deselected.
        case R.id.ptz_auto:
            mPtzAbilityLayout.setVisibility(View.GONE);
            if (ptzController.ptzController.isAutoOn) {
                ptzController.ptzController.sendPtzCommand(0, true, 3, mPtzAuto);
            } else {
                ptzController.ptzController.sendPtzCommand(0, false, 3, mPtzAuto);
            }
            mPtzFocalIv.setSelected(false);
            mPtzFocusIv.setSelected(false);
            mPtzApertureIv.setSelected(false);
            break;
        // Focus, zoom and iris buttons are mutually exclusive. Tapping the selected one closes the
        // ability panel. Tapping another selects it and loads the panel with its icons, title and
        // command pair: {11, 12} for focus, {9, 10} for zoom and {13, 14} for iris.
        case R.id.ptz_focus:
            if (mPtzFocusIv.isSelected()) {
                mPtzFocusIv.setSelected(false);
                mPtzAbilityLayout.setVisibility(View.GONE);
            } else {
                mPtzFocalIv.setSelected(false);
                mPtzFocusIv.setSelected(true);
                mPtzApertureIv.setSelected(false);

                mPtzAbilityLayout.setVisibility(View.VISIBLE);
                mPtzAbilityLayout.setAddIcon(R.drawable.ptz_focal_b_selector);
                mPtzAbilityLayout.setMinusIcon(R.drawable.ptz_focal_s_selector);
                mPtzAbilityLayout.setCommand(new int[] { 11, 12 });
                mPtzAbilityLayout.setTitleName(R.string.kPtzFocus);
            }
            break;
        case R.id.ptz_focal_length:
            if (mPtzFocalIv.isSelected()) {
                mPtzFocalIv.setSelected(false);
                mPtzAbilityLayout.setVisibility(View.GONE);
            } else {
                mPtzFocalIv.setSelected(true);
                mPtzFocusIv.setSelected(false);
                mPtzApertureIv.setSelected(false);

                mPtzAbilityLayout.setVisibility(View.VISIBLE);
                mPtzAbilityLayout.setAddIcon(R.drawable.ptz_focal_length_s_selector);
                mPtzAbilityLayout.setMinusIcon(R.drawable.ptz_focal_length_b_selector);
                mPtzAbilityLayout.setCommand(new int[] { 9, 10 });
                mPtzAbilityLayout.setTitleName(R.string.kPtzZoom);
            }
            break;
        case R.id.ptz_aperture:
            if (mPtzApertureIv.isSelected()) {
                mPtzApertureIv.setSelected(false);
                mPtzAbilityLayout.setVisibility(View.GONE);
            } else {
                mPtzFocalIv.setSelected(false);
                mPtzFocusIv.setSelected(false);
                mPtzApertureIv.setSelected(true);

                mPtzAbilityLayout.setVisibility(View.VISIBLE);
                mPtzAbilityLayout.setAddIcon(R.drawable.ptz_aperture_b_selector);
                mPtzAbilityLayout.setMinusIcon(R.drawable.ptz_aperture_s_selector);
                mPtzAbilityLayout.setCommand(new int[] { 13, 14 });
                mPtzAbilityLayout.setTitleName(R.string.kPtzIris);
            }
            break;
        // Each tab handler checks the tapped tab, which is left as is if already checked, and
        // unchecks the other two. onCheckedChanged then switches the visible panel.
        case R.id.ptz_control_tab:
            if (!mPtzControlTab.isChecked()) {
                mPtzControlTab.setChecked(true);
                mPtzControlTab.setTextColor(getSafeResources().getColor(R.color.white));
            }
            mQuicklyLocateTab.setChecked(false);
            mQuicklyLocateTab.setTextColor(getSafeResources().getColor(R.color.c4));
            mMoreTab.setChecked(false);
            mMoreTab.setTextColor(getSafeResources().getColor(R.color.c4));
            break;
        case R.id.quickly_locate_tab:
            if (!mQuicklyLocateTab.isChecked()) {
                mQuicklyLocateTab.setChecked(true);
                mQuicklyLocateTab.setTextColor(getSafeResources().getColor(R.color.white));
            }
            mPtzControlTab.setChecked(false);
            mPtzControlTab.setTextColor(getSafeResources().getColor(R.color.c4));
            mMoreTab.setChecked(false);
            mMoreTab.setTextColor(getSafeResources().getColor(R.color.c4));
            break;
        case R.id.more_tab:
            if (!mMoreTab.isChecked()) {
                mMoreTab.setChecked(true);
                mMoreTab.setTextColor(getSafeResources().getColor(R.color.white));
            }
            mPtzControlTab.setChecked(false);
            mPtzControlTab.setTextColor(getSafeResources().getColor(R.color.c4));
            mQuicklyLocateTab.setChecked(false);
            mQuicklyLocateTab.setTextColor(getSafeResources().getColor(R.color.c4));
            break;
        default:
            break;
        }
    }

    /**
     * 处理预置点命令
     */
    private void handlePresetCommand(int command) {
        // The wheels give the preset number. For example, 1, 2 and 8 give 128, which is inside 1
        // to 256 and is sent. Zero, or anything over 256, shows a range toast and sends nothing.
        int hundreds = mHundredWheelView.getCurrentItem();
        int tens = mTenWheelView.getCurrentItem();
        int ones = mOneWheelView.getCurrentItem();
        int position = hundreds * 100 + tens * 10 + ones;
        if (position <= 0 || position > 256) {
            Utils.showToast(getActivity(), R.string.kPresetPositionRange);
        } else {
            // Auto mode is turned off before the preset command, the same way pinch, direction and
            // ability commands do.
            if (ptzController.ptzController.isAutoOn) {
                ptzController.ptzController.sendPtzCommand(0, true, 3, mPtzAuto);
            }
            ptzController.ptzController.sendPresetCommand(command, position);
        }
    }

    /**
     * 显示云台控制提示
     */
    private void showControlPrompt() {
        // ptzPromptCount is the count of hint showings. The hint appears only while it is below
        // 3.
        if (AppConfig.getInstance().ptzPromptCount < 3) {
            // The hint image replaces whatever background the prompt image had and is shown at
            // once.
            mPtzPromptIv.setBackgroundResource(R.drawable.ptz_prompt_2);
            mPtzPromptIv.setVisibility(View.VISIBLE);
            // Message 2000 hides the hint 2000 ms later unless showDirectionPrompt or
            // onDestroyView removes it first.
            handler.sendEmptyMessageDelayed(2000, 2000);
            AppConfig config = AppConfig.getInstance();
            // The shared count is incremented and written under PTZ_PROMPT_COUNT. Without an
            // editor the new count stays in memory only.
            int count = config.ptzPromptCount = AppConfig.getInstance().ptzPromptCount + 1;
            if (config.editor != null) {
                config.editor.putInt("PTZ_PROMPT_COUNT", count);
                config.editor.commit();
            }
        } else {
            mPtzPromptIv.setVisibility(View.GONE);
        }
    }

    /**
     * A checked tab shows its panel and takes background color c1. An unchecked tab takes
     * ptz_tab_bg_color and sets its panel INVISIBLE, not GONE, so the panel keeps its space.
     */
    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        switch (v.getId()) {
        case R.id.ptz_control_tab:
            mPtzPromptLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            mPtzControlTab.setBackgroundColor(isChecked ? getSafeResources()
                    .getColor(R.color.c1) : getSafeResources().getColor(R.color.ptz_tab_bg_color));

            // Runs on both checking and unchecking, so each change of this tab uses one of the
            // three hint showings.
            showControlPrompt();

            if (isChecked) {
                mPtzControlLy.setBackgroundResource(R.drawable.ptz_prompt_2_bg);
            } else {
                mPtzControlLy.setBackgroundColor(getSafeResources().getColor(R.color.white));
            }
            break;
        case R.id.quickly_locate_tab:
            mQuicklyLocateTab.setBackgroundColor(isChecked ? getSafeResources().getColor(R.color.c1)
                    : getSafeResources().getColor(R.color.ptz_tab_bg_color));
            if (isChecked) {
                mPtzPromptIv.setVisibility(View.GONE);
                mPtzControlLy.setBackgroundColor(getSafeResources().getColor(R.color.white));
            }
            mQuicklyLocateLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            break;
        case R.id.more_tab:
            mMoreLy.setVisibility(isChecked ? View.VISIBLE : View.INVISIBLE);
            mMoreTab.setBackgroundColor(isChecked ? getSafeResources().getColor(R.color.c1)
                    : getSafeResources().getColor(R.color.ptz_tab_bg_color));

            // Without a controller, the more tab opens the ability panel as zoom with commands {5,
            // 6} and hides the extra function layout. onAbilityClick then sends those codes
            // through the host activity.
            if (!hasController()) {
                mPtzAbilityLayout.setVisibility(View.VISIBLE);
                mPtzAbilityLayout.setAddIcon(R.drawable.ptz_focal_length_s_selector);
                mPtzAbilityLayout.setMinusIcon(R.drawable.ptz_focal_length_b_selector);
                mPtzAbilityLayout.setCommand(new int[] { 5, 6 });
                mPtzAbilityLayout.setTitleName(R.string.kPtzZoom);
                mPtzMoreFunctionLayout.setVisibility(View.INVISIBLE);
            }

            // Checking this tab hides the prompt image and clears the control area's hint
            // background to white.
            if (isChecked) {
                mPtzPromptIv.setVisibility(View.GONE);
                mPtzControlLy.setBackgroundColor(getSafeResources().getColor(R.color.white));
            }
            break;
        default:
            break;
        }
    }

    /**
     * The only test that selects between the two modes, both in onCreateView and in the callbacks.
     */
    private boolean hasController() {
        return ptzController != null;
    }

    /**
     * Called by the ability panel with the command code from its current pair and a control flag.
     * In controller mode, auto is turned off first and the code is sent with 3 as the last
     * argument.
     */
    @Override
    public final void onAbilityClick(int commandFlag, boolean ibControlCommand) {
        LogUtil.d(className, commandFlag + "  " + ibControlCommand);
        if (hasController()) {
            if (ptzController.ptzController.isAutoOn) {
                ptzController.ptzController.sendPtzCommand(0, true, 3, mPtzAuto);
            }
            ptzController.ptzController.sendCommand(commandFlag, ibControlCommand, 3);
        } else if (getActivity() instanceof MultiRealPlayActivity) {
            // Without a controller, the host activity's own sender handles the command, with the
            // camera's serial and the activity's handler.
            RealplayerOpControl opControl = ((MultiRealPlayActivity) getActivity()).opControl;
            // Without a camera (so no device serial) nothing is sent. The activity sender takes
            // the inverted flag, so ibControlCommand is negated here.
            if (opControl.playInfo.cameraInfo != null) {
                opControl.playInfo.ptzSender.sendPtzCommand(opControl.playInfo.cameraInfo.getDeviceSerial(),
                        opControl.handler, commandFlag, !ibControlCommand);
            }
        }
    }
}
