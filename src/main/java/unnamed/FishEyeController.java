/*
 * Turns fisheye playback on and off for the bound playing window and switches between its 180,
 * 360, wide-angle and PTZ views. The FISHEYE toolbar action resolves the camera's mount type,
 * opens the window's fisheye layout, saves the window mode, shows the panel for the current
 * orientation and enables the mode buttons the mount type allows. Clicks from either panel then
 * pick a player mode from fishEyeMode and, for PTZ, forward arrow and zoom gestures as parameters.
 * fishEyeMode and fishEyeLayout are written on entry and read by onClick, so a toolbar entry must
 * come before mode clicks; disableFishEye resets the window, player and buttons.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.business.liveview.fisheyemounttype.FishEyeMountBusiness;
import com.elvoro.iVMS.business.play.FishEyeParam;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.fishparam.FishEyeLinearLayout;
import com.elvoro.iVMS.ui.component.fishparam.UIFishEyeParam;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.util.Utils;

/** 鱼眼播放控制器 */
public final class FishEyeController implements View.OnClickListener {
    /**
     * Each controller keeps its own host. At most one of the
     * four mode flags is true after a click, because the click handler clears all of them before
     * setting one.
     */
    private LiveViewUiController host;
    /**
     * True from a successful toolbar entry until disableFishEye; the toolbar button uses it to
     * choose between opening and closing.
     */
    public boolean fishEyeEnabled = false;
    /**
     * Each mode flag records the button state even for mount types where onClick sends no player
     * mode.
     */
    public boolean fisheye180Active = false;
    public boolean fisheye360Active = false;
    public boolean wideangleActive = false;
    public boolean ptzActive = false;
    // 鱼眼的默认底图布局
    private FishEyeLinearLayout fishEyeLayout;
    // 鱼眼安装类型
    private int fishEyeMode;

    private Handler handler;

    private LinearLayout portraitPanel;
    private ImageView fisheye180Button;
    private ImageView fisheye360Button;
    private ImageView wideangleButton;
    private ImageView ptzButton;

    public Toolbar primaryToolbar;
    public Toolbar secondaryToolbar;

    // 画面为横屏时鱼眼播放功能显示的布局
    private LinearLayout landscapePanel;
    // 横屏时鱼眼各种模式的按钮
    private ImageButton landscape180Button;
    private ImageButton landscape360Button;
    private ImageButton landscapeWideangleButton;
    private ImageButton landscapePtzButton;

    // 当前关联的窗口
    public WindowStruct windowStruct;
    public FishEyeCallback callback;
    // 保存了当前窗口的模式
    public int savedWindowMode;

    /**
     * All views are looked up and listeners attached once here, so host's fisheye frames must
     * already contain these IDs.
     */
    public FishEyeController(LiveViewUiController controller) {
        host = controller;
        handler = new Handler();
        primaryToolbar = host.portraitToolbarContainer.getToolbar();
        secondaryToolbar = host.landscapeToolbarContainer.getToolbar();
        // 载入鱼眼相关视图
        portraitPanel = host.fisheyeFrame;
        fisheye180Button = (ImageView) portraitPanel.findViewById(R.id.fisheye_180);
        fisheye180Button.setOnClickListener(this);
        fisheye360Button = (ImageView) portraitPanel.findViewById(R.id.fisheye_360);
        fisheye360Button.setOnClickListener(this);
        wideangleButton = (ImageView) portraitPanel.findViewById(R.id.fisheye_wideangle);
        wideangleButton.setOnClickListener(this);
        ptzButton = (ImageView) portraitPanel.findViewById(R.id.fisheye_ptz);
        ptzButton.setOnClickListener(this);
        // 载入关于鱼眼播放横屏模式的各个模式
        landscapePanel = host.landscapeFisheyeFrame;
        landscape180Button = (ImageButton) landscapePanel.findViewById(R.id.landscape_fisheye_180_img);
        landscape180Button.setOnClickListener(this);
        landscape360Button = (ImageButton) landscapePanel.findViewById(R.id.landscape_fisheye_360_img);
        landscape360Button.setOnClickListener(this);
        landscapeWideangleButton = (ImageButton) landscapePanel.findViewById(R.id.landscape_fisheye_wideangle_img);
        landscapeWideangleButton.setOnClickListener(this);
        landscapePtzButton = (ImageButton) landscapePanel.findViewById(R.id.landscape_fisheye_ptz_img);
        landscapePtzButton.setOnClickListener(this);
        // 工具栏鱼眼按钮的监听
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                // Both toolbars share this listener, so the portrait and landscape FISHEYE buttons
                // act on the same state.
                if (windowStruct == null) {
                    return;
                }
                if (button.getItemData().action != Toolbar.ACTION_ENUM.FISHEYE) {
                    return;
                }
                // Closing needs no playing check; opening does.
                if (fishEyeEnabled) {
                    disableFishEye();
                } else if (windowStruct != null && windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                    // When isHardDecode returns true for this surface, only the toast is shown and
                    // fisheye stays off.
                    if (PlayerManager.getInstance().isHardDecode(windowStruct.container.getSurfaceView())) {
                        CustomToast.show(host.liveViewFragment.getActivity(), R.string.kNotSupportCaptureAndEnlargeAndFisheye, Toast.LENGTH_SHORT);
                    } else {
                        // Only device type 0 is handled: its device and channel are cast to the
                        // local types, and any other type leaves the click without effect.
                        if (windowStruct.device.type == 0) {
                            LocalDevice device = (LocalDevice) windowStruct.device;
                            LocalChannel channel = (LocalChannel) windowStruct.channel;
                            // 根据设备和通道获取鱼眼安装类型
                            fishEyeMode = FishEyeMountBusiness.getInstance().resolveType(device, channel);
                            // 判断是不是未知类型而不是需要开启的鱼眼类型
                            if (fishEyeMode == 3) {
                                // Mount type 3 does not open fisheye; the window instead shows the
                                // device name, channel name and the last recorded error.
                                Utils.showWindowInfoWithCode(windowStruct, device.getName(), channel.channelName, AppErrorManager.getInstance().getLastError(), true);
                            } else {
                                // 打开鱼眼默认底图
                                fishEyeLayout = windowStruct.container.getWindowSurfaceViewBG();
                                fishEyeLayout.setFishEyeOpen(true);
                                // 给鱼眼类型绑定模式
                                fishEyeLayout.mode = fishEyeMode;
                                if (windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                                    // 保存当前的分屏模式
                                    savedWindowMode = host.windowGroup.getWindowMode();
                                    // The callback runs while the original window mode is still in
                                    // effect, before the switch to single-window below.
                                    callback.onFishEyeStarted();
                                    fishEyeEnabled = true;
                                    // Shows only the panel for the orientation at this moment.
                                    setFishEyeLayoutVisible(true);
                                    if(host.windowGroup.getWindowMode() > 1) {
                                        host.windowGroup.setWindowMode(1);
                                    }
                                    primaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, true);
                                    secondaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, true);
                                    host.windowGroup.setIsTouchEnable(false);
                                }
                                // 激活鱼眼模式按钮
                                fisheye180Button.setEnabled(true);
                                fisheye360Button.setEnabled(true);
                                wideangleButton.setEnabled(true);
                                landscape180Button.setEnabled(true);
                                landscape360Button.setEnabled(true);
                                landscapeWideangleButton.setEnabled(true);
                                // 根据安装类型禁用不支持的模式
                                if (fishEyeMode == 0
                                        || fishEyeMode == 1) {
                                    // Mount types 0 and 1 keep 180 and 360 enabled and lose
                                    // wide-angle; type 2 below keeps only wide-angle of these
                                    // three. The PTZ buttons are not touched here.
                                    wideangleButton.setEnabled(false);
                                    landscapeWideangleButton.setEnabled(false);

                                } else if (fishEyeMode == 2) {
                                    fisheye180Button.setEnabled(false);
                                    fisheye360Button.setEnabled(false);
                                    landscape180Button.setEnabled(false);
                                    landscape360Button.setEnabled(false);
                                }
                            }
                        }
                    }
                }
            }
        };
        primaryToolbar.addActionListener(actionListener);
        secondaryToolbar.addActionListener(actionListener);
    }

    /** 将界面鱼眼参数转换为播放用的鱼眼参数 */
    private static FishEyeParam toFishEyeParam(UIFishEyeParam uiParam) {
        // A new player param is built on each call, with fields renamed: rotation to angle,
        // centerX and centerY to ptzX and ptzY, scaleX and scaleY to top and bottom, offsetX and
        // offsetY to left and right, zoom to zoom.
        FishEyeParam mcuParam = new FishEyeParam();
        mcuParam.angle = uiParam.rotation;
        mcuParam.ptzX = uiParam.centerX;
        mcuParam.ptzY = uiParam.centerY;
        mcuParam.top = uiParam.scaleX;
        mcuParam.bottom = uiParam.scaleY;
        mcuParam.right = uiParam.offsetY;
        mcuParam.zoom = uiParam.zoom;
        mcuParam.left = uiParam.offsetX;
        return mcuParam;
    }

    /**
     * Does nothing without a bound window. Otherwise it restores the window mode, calls
     * setFishEyeMode with 0, notifies the callback, clears all mode flags and highlights, and turns
     * touch back on.
     */
    public final void disableFishEye() {
        if (windowStruct == null) {
            return;
        }
        // Read from the current window because fishEyeLayout is only assigned on a successful
        // entry.
        fishEyeLayout = windowStruct.container.getWindowSurfaceViewBG();
        // 隐藏鱼眼默认底图
        fishEyeLayout.setFishEyeOpen(false);
        // The saved mode comes back only if the group is still single-window.
        if (host.windowGroup.getWindowMode() == 1) {
            host.windowGroup.setWindowMode(savedWindowMode);
        }
        // 恢复普通显示模式
        PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 0);
        // callback has no null check here or on entry, so it must be set before the toolbar button
        // is used.
        callback.onFishEyeStopped();
        fishEyeEnabled = false;
        setFishEyeLayoutVisible(false);
        // Clears the four highlights and flags; the player mode was already reset to 0 just above.
        clearFishEyeSelection();
        primaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, false);
        secondaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.FISHEYE, false);
        host.windowGroup.setIsTouchEnable(true);
    }

    /**
     * Only the button of the current orientation takes the value, and its counterpart in the other
     * panel is always cleared; the three setters below follow the same rule.
     */
    public final void setFishEye180Selected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            landscape180Button.setSelected(selected);
            fisheye180Button.setSelected(false);
        } else {
            fisheye180Button.setSelected(selected);
            landscape180Button.setSelected(false);
        }
    }

    public final void setFishEye360Selected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            landscape360Button.setSelected(selected);
            fisheye360Button.setSelected(false);
        } else {
            fisheye360Button.setSelected(selected);
            landscape360Button.setSelected(false);
        }
    }

    public final void setFishEyeWideangleSelected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            landscapeWideangleButton.setSelected(selected);
            wideangleButton.setSelected(false);
        } else {
            wideangleButton.setSelected(selected);
            landscapeWideangleButton.setSelected(false);
        }
    }

    public final void setFishEyePtzSelected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            landscapePtzButton.setSelected(selected);
            ptzButton.setSelected(false);
        } else {
            ptzButton.setSelected(selected);
            landscapePtzButton.setSelected(false);
        }
    }

    // 设置鱼眼功能布局区域是否可见
    public final void setFishEyeLayoutVisible(boolean visible) {
        // Orientation is read at call time, so only the panel for that orientation changes
        // visibility.
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        if (visible) {
            if (isLandscape) {
                landscapePanel.setVisibility(View.VISIBLE);
            } else {
                portraitPanel.setVisibility(View.VISIBLE);
            }
        } else {
            if (isLandscape) {
                landscapePanel.setVisibility(View.GONE);
            } else {
                portraitPanel.setVisibility(View.GONE);
            }
        }
    }

    // 点击鱼眼模式按钮时调用
    @Override
    public final void onClick(View view) {
        // Mode buttons are ignored unless a window is bound and playing.
        if (windowStruct == null) {
            return;
        }
        if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PLAYING) {
            return;
        }
        // Portrait and landscape IDs are paired in each branch, so either panel drives the same
        // flags.
        int viewId = view.getId();
        if (viewId == R.id.fisheye_180 || viewId == R.id.landscape_fisheye_180_img) {
            // Clicking the active mode again calls setFishEyeMode with 0 and clears it. Otherwise
            // all modes are cleared first, then this one is selected and a setFishEyeMode value is
            // chosen by mount type.
            if (fisheye180Active) {
                PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 0);
                setFishEye180Selected(false);
                fisheye180Active = false;
            } else {
                clearFishEyeSelection();
                setFishEye180Selected(true);
                fisheye180Active = true;
                // Mount types other than 0 and 1 call no setFishEyeMode here but still mark 180 as
                // active.
                if (fishEyeMode == 0) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 5);
                } else if (fishEyeMode == 1) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 7);
                }
            }
        } else if (viewId == R.id.fisheye_360 || viewId == R.id.landscape_fisheye_360_img) {
            // Same toggle as 180, with different player values for mount types 0 and 1.
            if (fisheye360Active) {
                PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 0);
                setFishEye360Selected(false);
                fisheye360Active = false;
            } else {
                clearFishEyeSelection();
                setFishEye360Selected(true);
                fisheye360Active = true;
                if (fishEyeMode == 0) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 4);
                } else if (fishEyeMode == 1) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 6);
                }
            }
        } else if (viewId == R.id.fisheye_wideangle || viewId == R.id.landscape_fisheye_wideangle_img) {
            // Same toggle again; here mount type 2 is the only type that reaches the player.
            if (wideangleActive) {
                PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 0);
                setFishEyeWideangleSelected(false);
                wideangleActive = false;
            } else {
                clearFishEyeSelection();
                setFishEyeWideangleSelected(true);
                wideangleActive = true;
                // Only mount type 2 calls setFishEyeMode for wide-angle. Other types only mark it
                // as active.
                if (fishEyeMode == 2) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 8);
                }
            }
        } else if (viewId == R.id.fisheye_ptz || viewId == R.id.landscape_fisheye_ptz_img) {
            if (ptzActive) {
                PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 0);
                setFishEyePtzSelected(false);
                ptzActive = false;
            } else {
                clearFishEyeSelection();
                setFishEyePtzSelected(true);
                ptzActive = true;
                // Arrow and zoom gestures on the layout are converted with toFishEyeParam and sent
                // to the surface of whichever window is bound when the gesture fires. This relies
                // on fishEyeLayout having been set by a toolbar entry.
                fishEyeLayout.setOnFishEyeArrowActionListener(new FishEyeLinearLayout.ArrowActionListener() {
                    @Override
                    public final void onArrowAction(UIFishEyeParam fishEyeParam) {
                        FishEyeParam param = FishEyeController.toFishEyeParam(fishEyeParam);
                        PlayerManager.getInstance().setFishEyeParam(windowStruct.container.getSurfaceView(), param);
                    }
                });
                fishEyeLayout.setOnFishEyeZoomActionListener(new FishEyeLinearLayout.ZoomActionListener() {
                    @Override
                    public final void onZoomAction(UIFishEyeParam fishEyeParam) {
                        FishEyeParam param = FishEyeController.toFishEyeParam(fishEyeParam);
                        PlayerManager.getInstance().setFishEyeParam(windowStruct.container.getSurfaceView(), param);
                    }
                });
                // setFishEyeMode runs before the initial parameters are sent below.
                if (fishEyeMode == 0) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 1);
                } else if (fishEyeMode == 1) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 2);
                } else if (fishEyeMode == 2) {
                    PlayerManager.getInstance().setFishEyeMode(windowStruct.container.getSurfaceView(), 3);
                }
                // The defaults are written into the layout's own param object. Through
                // toFishEyeParam, 0.6 and 0.5 reach ptzX and ptzY, and 0.005 reaches zoom.
                UIFishEyeParam fishEyeParams = fishEyeLayout.param;
                fishEyeParams.centerX = 0.6F;
                fishEyeParams.centerY = 0.5F;
                fishEyeParams.zoom = 0.005F;
                FishEyeParam param = FishEyeController.toFishEyeParam(fishEyeParams);
                PlayerManager.getInstance().setFishEyeParam(windowStruct.container.getSurfaceView(), param);
            }
        }
    }

    // 清除各个鱼眼模式选中状态
    private void clearFishEyeSelection() {
        // Resets only the highlights and flags. Callers call setFishEyeMode themselves.
        setFishEye180Selected(false);
        setFishEye360Selected(false);
        setFishEyePtzSelected(false);
        setFishEyeWideangleSelected(false);
        fisheye180Active = false;
        fisheye360Active = false;
        ptzActive = false;
        wideangleActive = false;
    }

    // 回调接口
    public interface FishEyeCallback {
        /**
         * onFishEyeStarted is called after the window mode is saved and before the switch to
         * single-window; onFishEyeStopped after the mode is restored and the player mode reset to
         * 0.
         */
        void onFishEyeStarted();

        void onFishEyeStopped();
    }
}
