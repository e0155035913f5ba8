/*
 * Shows a fish-eye camera's mounting and correction controls and reports each change to the host
 * activity. onCreateView reads the camera id, channel, mount mode and correction mode from the
 * arguments, looks up camera and device info, and draws the starting selection. onAttach requires
 * the host to be a MultiRealPlayActivity and keeps it as the FishEyeModeListener until onDetach. A
 * click updates placeMode or correctMode and the button selection, then calls onModeChanged with a
 * flag that each button works out in its own way. updateModeViews uses the views set by
 * ButterKnife.bind, so it must not run before that call.
 */
package com.hikvision.hikconnect.realplay;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.elvoro.iVMS.ui.control.util.Utils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootFragment;
import com.videogo.util.LogUtil;

import unnamed.CameraManager;
import unnamed.DeviceManager2;
import unnamed.AppConfig;
import unnamed.LiveViewController;

public class RealFishEyeFragment extends RootFragment implements View.OnClickListener {
    private static final String TAG = RealFishEyeFragment.class.getName();
    /**
     * Holds the correction buttons in a row; updateModeViews sets the right margin of every
     * visible child except the last.
     */
    @Bind
    LinearLayout mCorrectLayout;
    @Bind
    Button mPlay180PanoramaBtn;
    @Bind
    Button mPlay360PanoramaBtn;

    @Bind
    Button mPlay4PtzBtn;

    @Bind
    Button mPlayFishEyeBtn;
    @Bind
    Button mPlayInstallTopBtn;
    @Bind
    Button mPlayInstallWallBtn;
    /**
     * Set in onAttach and cleared in onDetach; every click path checks it for null, so a click
     * after detach only changes local state.
     */
    private FishEyeModeListener modeListener;

    /**
     * Mount mode: updateModeViews treats 3 or 0 as top mount and anything else as wall; the top
     * button sets 3, the wall button sets 1, and the default is 3.
     */
    private int placeMode;            //安装方式
    /**
     * Correction mode as mapped by updateModeViews: -1 fish-eye, 0 four-PTZ, 1 180° panorama, 2
     * 360° panorama; the default is 1.
     */
    private int correctMode;       //矫正模式

    private CameraInfoEx cameraInfo;
    private View rootView;
    private DeviceInfoEx deviceInfo;

    /**
     * hasController tests this for null, and that result changes the flag sent for wall-mount and
     * four-PTZ clicks.
     */
    LiveViewController controller;

    /**
     * The third argument is computed per button: it is false for a top-mount click, and the other
     * buttons derive it from the previous correctMode, as traced in onClick.
     */
    public interface FishEyeModeListener {
        void onModeChanged(int placeMode, int correctMode, boolean repeat);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fish_eye_page, container, false);
        // Binding must come before updateModeViews below, which dereferences the bound buttons.
        ButterKnife.bind(this, rootView);

        Bundle bundle = getArguments();
        // Without arguments, the camera id is null, the channel is 1, the mount is 3 (top) and the
        // correction is 1 (180° panorama).
        String cameraId = bundle != null ? bundle.getString("com.videogo.EXTRA_DEVICE_ID") : null;
        int mCameraNo = bundle != null ? bundle.getInt("com.videogo.EXTRA_CHANNEL_NO", 1) : 1;
        placeMode = bundle != null ? bundle.getInt("com.videogo.EXTRA_FISHEYE_PLACE_MODE", 3) : 3;
        correctMode = bundle != null ? bundle.getInt("com.videogo.EXTRA_FISHEYE_CORRECT_MODE", 1) : 1;

        // Camera info is looked up only when there are arguments, and device info only when the
        // camera was found; otherwise both stay null.
        if (bundle != null) {
            cameraInfo = CameraManager.getInstance().getCameraInfo(cameraId, mCameraNo);
            if (cameraInfo != null) {
                deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(cameraInfo.getDeviceSerial());
            }
        }
        updateModeViews(placeMode, correctMode);

        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The check is against MultiRealPlayActivity, but the cast is to FishEyeModeListener; any
        // other host makes attach throw IllegalArgumentException.
        if (activity instanceof MultiRealPlayActivity) {
            modeListener = (FishEyeModeListener) activity;
        }else {
            throw new IllegalArgumentException("activity must implements OnFishEyeChangListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.modeListener = null;
    }

    private boolean hasController() {
        return controller != null;
    }

    private void updateModeViews(int placeMode, int correctMode) {
        int i;
        boolean isTopPlace;
        // Example: placeMode 1 gives a wall mount, which hides the 180° button and leaves three
        // correction buttons.
        if (placeMode == 3 || placeMode == 0) {
            isTopPlace = true;
        } else {
            isTopPlace = false;
        }

        mPlayInstallTopBtn.setSelected(isTopPlace);
        mPlayInstallWallBtn.setSelected(!isTopPlace);

        int diffPx;
        mPlay180PanoramaBtn.setVisibility(isTopPlace ? View.VISIBLE : View.GONE);
        // Measuring with UNSPECIFIED specs gives each view its natural width in getMeasuredWidth,
        // even before the first layout pass has run.
        measureView(mCorrectLayout);
        measureView(mPlayFishEyeBtn);
        measureView(mPlay180PanoramaBtn);
        measureView(mPlay360PanoramaBtn);
        measureView(mPlay4PtzBtn);
        int btnCount = isTopPlace ? 3 : 2;
        // Spreads the width left over after a 40dp allowance across the gaps: 3 gaps for four
        // buttons, 2 for three. Example: screenMinSide 1080 px, 40dp = 120 px, buttons 200 px each,
        // top mount: (1080 - 120 - 800) / 3 = 53 px. Integer division drops the remainder.
        diffPx = (AppConfig.getInstance().screenMinSide - Utils.dpToPx(getActivity(), 40.0f) - mPlayFishEyeBtn.getMeasuredWidth() - (isTopPlace ? mPlay180PanoramaBtn.getMeasuredWidth() : 0) - mPlay360PanoramaBtn.getMeasuredWidth() - mPlay4PtzBtn.getMeasuredWidth()) / btnCount;
        // Stopping one short of the child count leaves the last child without a trailing gap;
        // hidden children are skipped, so the 180° button gets no margin on a wall mount.
        for (i = 0; i < mCorrectLayout.getChildCount() - 1; i++) {
            View tmpView = mCorrectLayout.getChildAt(i);
            if (tmpView.getVisibility() == View.VISIBLE) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tmpView.getLayoutParams();
                lp.setMargins(0, 0, diffPx, 0);
                tmpView.setLayoutParams(lp);
            }
        }

        LogUtil.log(TAG, "mCorrectMode" + correctMode);
        // Exactly one correction button ends up selected; any other value leaves the current
        // selection unchanged.
        switch (correctMode) {
            case -1:
                mPlayFishEyeBtn.setSelected(true);
                mPlay180PanoramaBtn.setSelected(false);
                mPlay360PanoramaBtn.setSelected(false);
                mPlay4PtzBtn.setSelected(false);
                return;
            case 0:
                mPlayFishEyeBtn.setSelected(false);
                mPlay180PanoramaBtn.setSelected(false);
                mPlay360PanoramaBtn.setSelected(false);
                mPlay4PtzBtn.setSelected(true);
                return;
            case 1:
                mPlayFishEyeBtn.setSelected(false);
                mPlay180PanoramaBtn.setSelected(true);
                mPlay360PanoramaBtn.setSelected(false);
                mPlay4PtzBtn.setSelected(false);
                return;
            case 2:
                mPlayFishEyeBtn.setSelected(false);
                mPlay180PanoramaBtn.setSelected(false);
                mPlay360PanoramaBtn.setSelected(true);
                mPlay4PtzBtn.setSelected(false);
                return;
            default:
                return;
        }
    }

    private static void measureView(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * Each branch does nothing when its button is already selected, so a repeat tap neither
     * changes state nor calls the listener.
     */
    @Override
    @OnClick
    public void onClick(View view) {
        boolean isSeamless = true;
        boolean repeat = false;
        switch (view.getId()) {
            case R.id.close_btn:
                if (getActivity() instanceof MultiRealPlayActivity) {
                    ((MultiRealPlayActivity) getActivity()).opControl.close();
                    return;
                }
                return;
            // A top-mount click keeps correctMode, redraws so the 180° button reappears, and
            // always reports false.
            case R.id.play_install_top_btn:
                if (!mPlayInstallTopBtn.isSelected()) {
                    placeMode = 3;
                    updateModeViews(placeMode, correctMode);
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, false);
                        return;
                    }
                    return;
                }
                return;
            // Example: from 180° (1) the mode becomes fish-eye (-1), because 180° is hidden on a
            // wall mount, and the flag stays true; from 0 or 2, or from -1 without a controller,
            // the flag is false; from -1 with a controller it stays true.
            case R.id.play_install_wall_btn:
                if (!mPlayInstallWallBtn.isSelected()) {
                    placeMode = 1;
                    if (correctMode == 1) {
                        correctMode = -1;
                    } else if (correctMode != -1 || !hasController()) {
                        isSeamless = false;
                    }
                    updateModeViews(placeMode, correctMode);
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, isSeamless);
                        return;
                    }
                    return;
                }
                return;
            // repeat is true unless the previous mode was four-PTZ (0); the selection is set
            // directly because visibility and spacing do not change.
            case R.id.play_fisheye_btn:
                if (!mPlayFishEyeBtn.isSelected()) {
                    mPlayFishEyeBtn.setSelected(true);
                    mPlay180PanoramaBtn.setSelected(false);
                    mPlay360PanoramaBtn.setSelected(false);
                    mPlay4PtzBtn.setSelected(false);
                    if (correctMode != 0) {
                        repeat = true;
                    }
                    correctMode = -1;
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, repeat);
                        return;
                    }
                    return;
                }
                return;
            // repeat is true unless the previous mode was 360° (2); the button is only visible on
            // a top mount.
            case R.id.play_180panorama_btn:
                if (!mPlay180PanoramaBtn.isSelected()) {
                    mPlayFishEyeBtn.setSelected(false);
                    mPlay180PanoramaBtn.setSelected(true);
                    mPlay360PanoramaBtn.setSelected(false);
                    mPlay4PtzBtn.setSelected(false);
                    if (correctMode != 2) {
                        repeat = true;
                    }
                    correctMode = 1;
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, repeat);
                        return;
                    }
                    return;
                }
                return;
            // repeat is true unless the previous mode was 180° (1), which pairs it with the 180°
            // rule above.
            case R.id.play_360panorama_btn:
                if (!mPlay360PanoramaBtn.isSelected()) {
                    mPlayFishEyeBtn.setSelected(false);
                    mPlay180PanoramaBtn.setSelected(false);
                    mPlay360PanoramaBtn.setSelected(true);
                    mPlay4PtzBtn.setSelected(false);
                    if (correctMode != 1) {
                        repeat = true;
                    }
                    correctMode = 2;
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, repeat);
                        return;
                    }
                    return;
                }
                return;
            // The flag is false only when no controller is set and the previous mode was fish-eye
            // (-1); every other previous state reports true.
            case R.id.play_4ptz_btn:
                if (!mPlay4PtzBtn.isSelected()) {
                    mPlayFishEyeBtn.setSelected(false);
                    mPlay180PanoramaBtn.setSelected(false);
                    mPlay360PanoramaBtn.setSelected(false);
                    mPlay4PtzBtn.setSelected(true);
                    if (!hasController() && correctMode == -1) {
                        isSeamless = false;
                    }
                    correctMode = 0;
                    if (this.modeListener != null) {
                        this.modeListener.onModeChanged(placeMode, correctMode, isSeamless);
                        return;
                    }
                    return;
                }
                return;
            default:
                return;
        }
    }
}
