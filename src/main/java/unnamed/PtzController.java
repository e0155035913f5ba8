/*
 * Drives pan-tilt-zoom control of the selected live-view window: a PTZ toolbar click opens the
 * control strip, its buttons open one pop-up sub-panel at a time, and direction, zoom, touch and
 * auto actions become device commands. Every command except preset get, set and delete goes
 * through sendPtzCommand, which sends nothing unless the window is PLAYING and wraps a
 * StartPlayTask that reports back through onResult. Preset actions instead run
 * PresetCommandRunnable on a new thread. Results and errors reach the views by posting to the
 * Handler built in the constructor, and held direction and zoom gestures are thinned out by the
 * two static counters. window must be assigned before the buttons are used, and windowListener
 * before PTZ is toggled.
 */
package unnamed;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.loop.LoopCommand;
import com.elvoro.iVMS.base.loop.LoopCommand.CmdType;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.PTZPopFrame;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.ui.component.Toolbar.ActionListener;
import com.elvoro.iVMS.ui.component.wheel.NumberPicker;
import com.elvoro.iVMS.ui.component.wheel.NumericWheelAdapter;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.ArrayList;

public final class PtzController implements OnClickListener, PTZPopFrame.OnDirectionListener, PTZPopFrame.OnZoomListener, StartPlayTask.ResultCallback {
    /**
     * True from a successful PTZ toolbar click until stopPtz; the next PTZ click reads it to
     * choose between starting and stopping.
     */
    public boolean ptzActive = false;
    /**
     * Written only by EnablePtzRunnable, DisablePtzRunnable and stopPtz, so a click on the auto
     * button never flips it directly; it follows results posted from onResult.
     */
    public boolean isAutoOn = false;
    /**
     * Window-group mode captured before PTZ forces single-window mode 1, so stopPtz can put it
     * back.
     */
    public int savedWindowMode;
    public WindowStruct window;
    /**
     * The four pop flags mirror which sub-panel is open; onClick reads them to choose between
     * showing and hiding, and resetPopState clears them all.
     */
    public boolean focalLengthPopShown = false;
    public boolean focusPopShown = false;
    public boolean aperturePopShown = false;
    public boolean presetPopShown = false;
    public LiveViewUiController views;
    public PtzWindowListener windowListener;
    /**
     * Counts PtzReleaseRunnable objects created but not yet run; being static, it is shared by
     * every PtzController.
     */
    private static int releaseDepth = 0;
    /**
     * Same counting scheme as releaseDepth, for PtzPressRunnable.
     */
    private static int pressDepth = 0;
    private ActionListener toolbarListener;
    private OnTouchListener touchListener;
    private PickerChangeListener pickerListener;
    /**
     * Built with the no-argument constructor, so its posts run on the looper of the thread that
     * created the controller.
     */
    private Handler handler;
    public Toolbar primaryToolbar;
    public Toolbar secondaryToolbar;

    private LinearLayout ptzFrame;
    private ImageView autoButton;
    private ImageView focalLengthButton;
    private ImageView focusButton;
    private ImageView apertureButton;
    private ImageView presetPointButton;

    private LinearLayout landscapePtzFrame;
    private ImageButton landscapeAutoButton;
    private ImageButton landscapeFocalLengthButton;
    private ImageButton landscapeFocusButton;
    private ImageButton landscapeApertureButton;
    private ImageButton landscapePresetPointButton;

    private RelativeLayout ptzPopFrame;
    public LinearLayout ptzPopPanel;
    private LinearLayout ptzPopFocalLengthFrame;
    private ImageButton focalLengthAddButton;
    private ImageButton focalLengthSubtractButton;
    private LinearLayout focusFrame;
    private ImageButton focusAddButton;
    private ImageButton focusSubtractButton;
    private LinearLayout apertureFrame;
    private ImageButton apertureAddButton;
    private ImageButton apertureSubtractButton;
    private LinearLayout presetFrame;
    private NumberPicker hundredPicker;
    private NumberPicker tenPicker;
    private NumberPicker onePicker;
    private Button presetGetButton;
    private Button presetSetButton;
    private Button presetDelButton;

    public PtzController(LiveViewUiController controller) {
        // Press-and-hold for the add/subtract buttons. ACTION_DOWN (0) starts the button's command
        // and ACTION_UP (1) or ACTION_CANCEL (3) stops it. Other actions send nothing.
        this.touchListener = new OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                // While auto is on, every touch event on these buttons, including moves and
                // releases, first sends a stop for command 0 before the button's own command.
                if (PtzController.this.isAutoOn) {
                    PtzController.this.sendPtzCommand(0, true, 3, PtzController.this.window);
                }

                // Views missing from commandForButton's table give -1.
                int command = PtzController.commandForButton(v.getId());
                if (event.getAction() == 0) {
                    PtzController.this.sendPtzCommand(command, false, 3, PtzController.this.window);
                } else if (event.getAction() == 1 || event.getAction() == 3) {
                    PtzController.this.sendPtzCommand(command, true, 3, PtzController.this.window);
                }

                // Returning false leaves the event unconsumed, so the view's own onTouchEvent
                // still runs.
                return false;
            }
        };
        this.pickerListener = new PickerChangeListener() {
            @Override
            public final void onPickerChanged() {
                // keep the three-digit preset number within 1..256
                int number = PtzController.this.hundredPicker.getCurrentItem() * 100 + PtzController.this.tenPicker.getCurrentItem() * 10 + PtzController.this.onePicker.getCurrentItem();
                // Example: wheels at 2, 9, 9 make 299, which snaps to 2, 5, 6; wheels at 0, 0, 0
                // make 0, which snaps to 0, 0, 1. The wheels reach 0 to 299, so every value from
                // 257 up lands on 256.
                if (number > 256) {
                    PtzController.this.hundredPicker.setCurrentItem(2, true);
                    PtzController.this.tenPicker.setCurrentItem(5, true);
                    PtzController.this.onePicker.setCurrentItem(6, true);
                } else if (number <= 0) {
                    PtzController.this.hundredPicker.setCurrentItem(0, true);
                    PtzController.this.tenPicker.setCurrentItem(0, true);
                    PtzController.this.onePicker.setCurrentItem(1, true);
                }

            }
        };
        this.handler = new Handler();
        this.views = controller;
        this.toolbarListener = new ActionListener() {
            @Override
            public final void onActionClick(ActionImageButton item) {
                // Ignores every click until a window is assigned, and reacts only to the PTZ item.
                if (PtzController.this.window != null) {
                    if (item.getItemData().action == ACTION_ENUM.PTZ) {
                        // A second PTZ click while active turns PTZ off through stopPtz.
                        if (PtzController.this.ptzActive) {
                            PtzController.this.stopPtz();
                        } else if (PtzController.this.window.getStatus() == WindowStatusEnum.PLAYING) {
                            // Saved before the mode is forced to 1 below; saving it afterwards
                            // would make stopPtz restore 1.
                            PtzController.this.savedWindowMode = PtzController.this.views.windowGroup.getWindowMode();
                            PtzController.this.windowListener.onPtzStarted(PtzController.this.window);
                            PtzController.this.ptzActive = true;
                            PtzController.this.setPtzPanelVisible(true);
                            // Only multi-window modes are collapsed to single-window mode 1.
                            if (PtzController.this.views.windowGroup.getWindowMode() > 1) {
                                PtzController.this.views.windowGroup.setWindowMode(1);
                            }

                            PtzController.this.primaryToolbar.setItemSelected(ACTION_ENUM.PTZ, true);
                            PtzController.this.secondaryToolbar.setItemSelected(ACTION_ENUM.PTZ, true);
                            // Window-group touch stays off while PTZ runs and is turned back on in
                            // stopPtz.
                            PtzController.this.views.windowGroup.setIsTouchEnable(false);
                        }
                    }

                }
            }
        };
        // Both toolbars share one listener, so a PTZ click from either orientation runs the same
        // code and both items are selected together.
        this.primaryToolbar = this.views.portraitToolbarContainer.getToolbar();
        this.secondaryToolbar = this.views.landscapeToolbarContainer.getToolbar();
        this.primaryToolbar.addActionListener(this.toolbarListener);
        this.secondaryToolbar.addActionListener(this.toolbarListener);
        // Portrait and landscape strips both register this object; onClick treats each matching
        // pair of ids as one action.
        this.ptzFrame = this.views.ptzFrame;
        this.autoButton = (ImageView) this.ptzFrame.findViewById(R.id.ptz_auto);
        this.autoButton.setOnClickListener(this);
        this.focalLengthButton = (ImageView) this.ptzFrame.findViewById(R.id.ptz_focal_length);
        this.focalLengthButton.setOnClickListener(this);
        this.focusButton = (ImageView) this.ptzFrame.findViewById(R.id.ptz_focus);
        this.focusButton.setOnClickListener(this);
        this.apertureButton = (ImageView) this.ptzFrame.findViewById(R.id.ptz_aperture);
        this.apertureButton.setOnClickListener(this);
        this.presetPointButton = (ImageView) this.ptzFrame.findViewById(R.id.ptz_preset_point);
        this.presetPointButton.setOnClickListener(this);
        this.landscapePtzFrame = this.views.landscapePtzFrame;
        this.landscapeAutoButton = (ImageButton) this.landscapePtzFrame.findViewById(R.id.landscape_ptz_auto_img);
        this.landscapeAutoButton.setOnClickListener(this);
        this.landscapeFocalLengthButton = (ImageButton) this.landscapePtzFrame.findViewById(R.id.landscape_ptz_focal_length_img);
        this.landscapeFocalLengthButton.setOnClickListener(this);
        this.landscapeFocusButton = (ImageButton) this.landscapePtzFrame.findViewById(R.id.landscape_ptz_focus_img);
        this.landscapeFocusButton.setOnClickListener(this);
        this.landscapeApertureButton = (ImageButton) this.landscapePtzFrame.findViewById(R.id.landscape_ptz_aperture_img);
        this.landscapeApertureButton.setOnClickListener(this);
        this.landscapePresetPointButton = (ImageButton) this.landscapePtzFrame.findViewById(R.id.landscape_ptz_preset_point_img);
        this.landscapePresetPointButton.setOnClickListener(this);
        this.ptzPopFrame = this.views.ptzPopFrame;
        // Clicks on the pop frame itself reach onClick, which closes every sub-panel.
        this.ptzPopFrame.setOnClickListener(this);
        this.ptzPopPanel = (LinearLayout) this.ptzPopFrame.findViewById(R.id.ptz_pop_panel);
        this.ptzPopFocalLengthFrame = (LinearLayout) this.ptzPopFrame.findViewById(R.id.ptz_pop_focal_length_frame);
        this.focalLengthAddButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_focal_length_add);
        this.focalLengthSubtractButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_focal_length_subtract);
        // The add and subtract buttons use the touch listener rather than clicks, so their command
        // starts on ACTION_DOWN and stops on release.
        this.focalLengthAddButton.setOnTouchListener(this.touchListener);
        this.focalLengthSubtractButton.setOnTouchListener(this.touchListener);
        this.focusFrame = (LinearLayout) this.ptzPopFrame.findViewById(R.id.ptz_pop_focus_frame);
        this.focusAddButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_focus_add);
        this.focusSubtractButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_focus_subtract);
        this.focusAddButton.setOnTouchListener(this.touchListener);
        this.focusSubtractButton.setOnTouchListener(this.touchListener);
        this.apertureFrame = (LinearLayout) this.ptzPopFrame.findViewById(R.id.ptz_pop_aperture_frame);
        this.apertureAddButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_aperture_add);
        this.apertureSubtractButton = (ImageButton) this.ptzPopFrame.findViewById(R.id.ptz_pop_aperture_subtract);
        this.apertureAddButton.setOnTouchListener(this.touchListener);
        this.apertureSubtractButton.setOnTouchListener(this.touchListener);
        this.presetFrame = (LinearLayout) this.ptzPopFrame.findViewById(R.id.ptz_pop_preset_frame);
        this.hundredPicker = (NumberPicker) this.ptzPopFrame.findViewById(R.id.hundred_picker_view);
        // Hundreds run 0 to 2 and tens and ones 0 to 9, so the raw number spans 0 to 299 and
        // pickerListener must clamp it to 1..256.
        this.hundredPicker.setAdapter(new NumericWheelAdapter(0, 2, "%d"));
        this.hundredPicker.setCyclic(true);
        this.hundredPicker.addChangeListener(this.pickerListener);
        this.tenPicker = (NumberPicker) this.ptzPopFrame.findViewById(R.id.ten_picker_view);
        this.tenPicker.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
        this.tenPicker.setCyclic(true);
        this.tenPicker.addChangeListener(this.pickerListener);
        this.onePicker = (NumberPicker) this.ptzPopFrame.findViewById(R.id.one_picker_view);
        this.onePicker.setAdapter(new NumericWheelAdapter(0, 9, "%d"));
        this.onePicker.setCyclic(true);
        this.onePicker.addChangeListener(this.pickerListener);
        this.presetGetButton = (Button) this.ptzPopFrame.findViewById(R.id.ptz_pop_preset_get);
        this.presetGetButton.setOnClickListener(this);
        this.presetSetButton = (Button) this.ptzPopFrame.findViewById(R.id.ptz_pop_preset_set);
        this.presetSetButton.setOnClickListener(this);
        this.presetDelButton = (Button) this.ptzPopFrame.findViewById(R.id.ptz_pop_preset_del);
        this.presetDelButton.setOnClickListener(this);
    }

    /**
     * Does nothing when no window is assigned.
     */
    public final void stopPtz() {
        if (this.window != null) {
            // The saved mode is restored only if the group is still in mode 1; a mode the user
            // changed meanwhile is kept.
            if (this.views.windowGroup.getWindowMode() == 1) {
                this.views.windowGroup.setWindowMode(this.savedWindowMode);
            }

            // The listener hears the stop before the PTZ flags and views are reset.
            this.windowListener.onPtzStopped(this.window);
            this.ptzActive = false;
            this.setPtzPanelVisible(false);
            // Clears auto locally and deselects its button without waiting for a device result.
            this.isAutoOn = false;
            this.setAutoSelected(false);
            // Closes whatever sub-panel was open so none carries into the next PTZ session.
            this.resetPopState();
            this.primaryToolbar.setItemSelected(ACTION_ENUM.PTZ, false);
            this.secondaryToolbar.setItemSelected(ACTION_ENUM.PTZ, false);
            this.views.windowGroup.setIsTouchEnable(true);
        }
    }

    public final void hidePopPanel() {
        this.ptzPopFrame.setVisibility(View.GONE);
    }

    /**
     * Only the button of the current orientation changes; the other orientation's button keeps its
     * previous state.
     */
    public final void setAutoSelected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeAutoButton.setSelected(selected);
        } else {
            this.autoButton.setSelected(selected);
        }

    }

    /**
     * Showing also makes the outer pop frame visible. Hiding leaves the frame alone, so callers
     * follow with hidePopPanel. The three setters below work the same way.
     */
    public final void setFocalLengthPopShown(boolean visible) {
        if (visible) {
            this.ptzPopFrame.setVisibility(View.VISIBLE);
            this.ptzPopFocalLengthFrame.setVisibility(View.VISIBLE);
        } else {
            this.ptzPopFocalLengthFrame.setVisibility(View.GONE);
        }

        // Selection follows the same orientation rule as setAutoSelected.
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeFocalLengthButton.setSelected(visible);
        } else {
            this.focalLengthButton.setSelected(visible);
        }

    }

    public final void setFocusPopShown(boolean visible) {
        if (visible) {
            this.ptzPopFrame.setVisibility(View.VISIBLE);
            this.focusFrame.setVisibility(View.VISIBLE);
        } else {
            this.focusFrame.setVisibility(View.GONE);
        }

        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeFocusButton.setSelected(visible);
        } else {
            this.focusButton.setSelected(visible);
        }

    }

    public final void setAperturePopShown(boolean visible) {
        if (visible) {
            this.ptzPopFrame.setVisibility(View.VISIBLE);
            this.apertureFrame.setVisibility(View.VISIBLE);
        } else {
            this.apertureFrame.setVisibility(View.GONE);
        }

        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeApertureButton.setSelected(visible);
        } else {
            this.apertureButton.setSelected(visible);
        }

    }

    public final void setPresetPopShown(boolean visible) {
        if (visible) {
            // Each opening resets the wheels to 0, 0, 1, so the panel always starts at preset 1.
            this.hundredPicker.setCurrentItem(0, false);
            this.tenPicker.setCurrentItem(0, false);
            this.onePicker.setCurrentItem(1, false);
            this.ptzPopFrame.setVisibility(View.VISIBLE);
            this.presetFrame.setVisibility(View.VISIBLE);
        } else {
            this.presetFrame.setVisibility(View.GONE);
        }

        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapePresetPointButton.setSelected(visible);
        } else {
            this.presetPointButton.setSelected(visible);
        }

    }

    /**
     * Only the current orientation's strip changes; the other strip's visibility is left alone.
     */
    public final void setPtzPanelVisible(boolean visible) {
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        if (visible) {
            if (isLandscape) {
                this.landscapePtzFrame.setVisibility(View.VISIBLE);
            } else {
                this.ptzFrame.setVisibility(View.VISIBLE);
            }
        } else if (isLandscape) {
            this.landscapePtzFrame.setVisibility(View.GONE);
        } else {
            this.ptzFrame.setVisibility(View.GONE);
        }

    }

    @Override
    public final void onClick(View v) {
        // Checks run from the auto pair through the four sub-panel pairs, then the pop frame, then
        // the preset actions; an id matching none of them does nothing.
        int id = v.getId();
        if (id != R.id.ptz_auto && id != R.id.landscape_ptz_auto_img) {
            if (id != R.id.ptz_focal_length && id != R.id.landscape_ptz_focal_length_img) {
                if (id != R.id.ptz_focus && id != R.id.landscape_ptz_focus_img) {
                    if (id != R.id.ptz_aperture && id != R.id.landscape_ptz_aperture_img) {
                        if (id != R.id.ptz_preset_point && id != R.id.landscape_ptz_preset_point_img) {
                            if (id == R.id.ptz_pop_frame) {
                                this.resetPopState();
                            } else if (id == R.id.ptz_pop_preset_del || id == R.id.ptz_pop_preset_get || id == R.id.ptz_pop_preset_set) {
                                int position = this.hundredPicker.getCurrentItem() * 100 + this.tenPicker.getCurrentItem() * 10 + this.onePicker.getCurrentItem();
                                // An out-of-range number only shows a toast; nothing is sent.
                                if (position <= 0 || position > 256) {
                                    CustomToast.show(this.views.liveViewFragment.getActivity(), R.string.kPresetPositionRange, 0);
                                    return;
                                }

                                // A running auto command is stopped first, as in the touch
                                // listener.
                                if (this.isAutoOn) {
                                    this.sendPtzCommand(0, true, 3, this.window);
                                }

                                // Gives 21, 19 or 20 for get, set and delete.
                                int command = commandForButton(v.getId());
                                // The preset call runs on a new thread and only for a playing
                                // window; a failure reports through PresetCommandRunnable.
                                if (WindowStatusEnum.PLAYING == this.window.getStatus()) {
                                    (new Thread(new PresetCommandRunnable(this, command, position))).start();
                                }
                            }
                        } else if (this.presetPopShown) {
                            // Clicking the button of the open sub-panel closes it: hide the panel,
                            // clear its flag, then hide the pop frame the setter left visible.
                            this.setPresetPopShown(false);
                            this.presetPopShown = false;
                            this.hidePopPanel();
                        } else {
                            // Opening one sub-panel resets all the others first, so at most one is
                            // open at a time.
                            this.resetPopState();
                            this.setPresetPopShown(true);
                            this.presetPopShown = true;
                        }
                    } else if (this.aperturePopShown) {
                        this.setAperturePopShown(false);
                        this.aperturePopShown = false;
                        this.hidePopPanel();
                    } else {
                        this.resetPopState();
                        this.setAperturePopShown(true);
                        this.aperturePopShown = true;
                    }
                } else if (this.focusPopShown) {
                    this.setFocusPopShown(false);
                    this.focusPopShown = false;
                    this.hidePopPanel();
                } else {
                    this.resetPopState();
                    this.setFocusPopShown(true);
                    this.focusPopShown = true;
                }
            } else if (this.focalLengthPopShown) {
                this.setFocalLengthPopShown(false);
                this.focalLengthPopShown = false;
                this.hidePopPanel();
            } else {
                this.resetPopState();
                this.setFocalLengthPopShown(true);
                this.focalLengthPopShown = true;
            }
        } else if (this.isAutoOn) {
            // The auto button only sends a start or stop for command 0; isAutoOn changes later,
            // when onResult posts EnablePtzRunnable or DisablePtzRunnable.
            this.sendPtzCommand(0, true, 3, this.window);
        } else {
            this.sendPtzCommand(0, false, 3, this.window);
        }

    }

    /**
     * Called from the pop-frame click, before any sub-panel opens, and from stopPtz.
     */
    private void resetPopState() {
        this.setFocalLengthPopShown(false);
        this.setFocusPopShown(false);
        this.setAperturePopShown(false);
        this.setPresetPopShown(false);
        this.focalLengthPopShown = false;
        this.focusPopShown = false;
        this.aperturePopShown = false;
        this.presetPopShown = false;
        this.hidePopPanel();
    }

    /**
     * Returns -1 for any id not listed; the focal-length pair maps to 9 and 10, the same commands
     * onZoom sends.
     */
    private static int commandForButton(int resId) {
        int command = -1;
        if (resId == R.id.ptz_pop_focal_length_add) {
            command = 9;
        } else if (resId == R.id.ptz_pop_focal_length_subtract) {
            command = 10;
        } else if (resId == R.id.ptz_pop_focus_add) {
            command = 11;
        } else if (resId == R.id.ptz_pop_focus_subtract) {
            command = 12;
        } else if (resId == R.id.ptz_pop_aperture_add) {
            command = 13;
        } else if (resId == R.id.ptz_pop_aperture_subtract) {
            command = 14;
        } else if (resId == R.id.ptz_pop_preset_get) {
            command = 21;
        } else if (resId == R.id.ptz_pop_preset_set) {
            command = 19;
        } else if (resId == R.id.ptz_pop_preset_del) {
            command = 20;
        } else if (resId == R.id.ptz_auto) {
            command = 0;
        }

        return command;
    }

    /**
     * stop picks between starting and stopping the command, and level is passed through unchanged
     * to StartPlayTask.
     */
    private void sendPtzCommand(int command, boolean stop, int level, WindowStruct win) {
        if (WindowStatusEnum.PLAYING == win.getStatus()) {
            // Passing this as the callback routes the task's outcome to onResult.
            StartPlayTask task = new StartPlayTask(this.window.container.getSurfaceView(), stop, command, level, this);
            // A list holding this one command is handed to CommandInvoker for dispatch.
            LoopCommand cmd = new LoopCommand(CmdType.PTZ, false, task);
            ArrayList<LoopCommand> commands = new ArrayList<>();
            commands.add(cmd);
            CommandInvoker.getInstance().dispatchCommands(commands);
            // After dispatch, commands 1 to 8 update the container's direction arrows and 9 and 10
            // its add/subtract arrows; any other command, including 0 and -1, leaves them alone.
            switch (command) {
                case 0:
                default:
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                    this.window.container.updateArrows(stop, command);
                    break;
                case 9:
                case 10:
                    this.window.container.updateAddSubArrows(stop, command);
            }

        }
    }

    /**
     * err is captured now, but window, its device name and channel name are read when the post
     * runs on the handler's thread.
     */
    void showPtzError(final int err) {
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                Utils.showWindowInfoWithCode(PtzController.this.window, PtzController.this.window.device.getName(), PtzController.this.window.channel.channelName, err, true);
            }
        });
    }

    @Override
    public final void onDirection(int direction, boolean stop, boolean normalSpeed) {
        // Auto is stopped here with level 4, whereas the touch, zoom and click paths use 3.
        if (this.isAutoOn) {
            this.sendPtzCommand(0, true, 4, this.window);
        }

        int command = -1;
        // Maps the pop frame's direction index to a command; an index outside 0..7 leaves -1,
        // which is still sent.
        switch (direction) {
            case 0:
                command = 4;
                break;
            case 1:
                command = 8;
                break;
            case 2:
                command = 2;
                break;
            case 3:
                command = 6;
                break;
            case 4:
                command = 3;
                break;
            case 5:
                command = 5;
                break;
            case 6:
                command = 1;
                break;
            case 7:
                command = 7;
        }

        // With normalSpeed the command waits 300 ms in PtzPressRunnable, so a quick burst of
        // events sends only the last one; otherwise it goes out at once.
        if (normalSpeed) {
            handler.postDelayed(new PtzPressRunnable(command, stop, window), 300L);
        } else {
            this.sendPtzCommand(command, stop, 4, this.window);
        }

    }

    @Override
    public final void onZoom(boolean adjust) {
        if (this.isAutoOn) {
            this.sendPtzCommand(0, true, 3, this.window);
        }

        // Each zoom event starts 9 when adjust is true, 10 otherwise, and schedules the matching
        // stop 300 ms later.
        if (adjust) {
            this.sendPtzCommand(9, false, 3, this.window);
            this.schedulePtzRelease(9, this.window);
        } else {
            this.sendPtzCommand(10, false, 3, this.window);
            this.schedulePtzRelease(10, this.window);
        }

    }

    @Override
    public final void onResult(int direction, boolean normalSpeed, boolean restore, int err) {
        // An error is shown only when both restore and normalSpeed are false.
        if (!restore && !normalSpeed) {
            this.showPtzError(err);
        }

        // Only a direction-0 result with restore set changes auto state: normalSpeed false posts
        // EnablePtzRunnable, true posts DisablePtzRunnable, both onto the handler's thread.
        if (direction == 0 && restore) {
            if (!normalSpeed) {
                handler.post(new EnablePtzRunnable(this));
            } else {
                handler.post(new DisablePtzRunnable(this));
            }
        }

    }

    /**
     * Example: three zoom events within 300 ms raise releaseDepth to 3; the first two runnables
     * only count it down to 1, and the third sends the single stop and leaves 0.
     */
    private void schedulePtzRelease(int command, WindowStruct win) {
        this.handler.postDelayed(new PtzReleaseRunnable(command, win), 300L);
    }

    // Only the last of several pending runnables sends its command.
    public final class PtzPressRunnable implements Runnable {
        private int command = -1;
        private boolean stop = false;
        /**
         * Passed to sendPtzCommand as its level argument, fixed at 4 for presses.
         */
        private int depth = -1;
        private WindowStruct window;

        public PtzPressRunnable(int command, boolean stop, WindowStruct whichWindow) {
            // Example: two direction events 100 ms apart raise pressDepth to 2; the first run
            // drops it to 1 and sends nothing, and the second drops it to 0 and sends its command.
            ++PtzController.pressDepth;
            this.command = command;
            this.stop = stop;
            this.depth = 4;
            this.window = whichWindow;
        }

        @Override
        public final void run() {
            // The counter is read when the runnable runs, so any newer press still waiting keeps
            // this one silent.
            if (PtzController.pressDepth != 1) {
                --PtzController.pressDepth;
            } else {
                --PtzController.pressDepth;
                PtzController.this.sendPtzCommand(this.command, this.stop, this.depth, this.window);
            }

        }
    }

    // Only the last of several pending runnables sends the stop command.
    public final class PtzReleaseRunnable implements Runnable {
        private int command = -1;
        private boolean stop = false;
        private int depth = -1;
        private WindowStruct window;

        public PtzReleaseRunnable(int command, WindowStruct win) {
            ++PtzController.releaseDepth;
            this.command = command;
            this.stop = true;
            // Level 3 matches the zoom start sent by onZoom, and stop is always true.
            this.depth = 3;
            this.window = win;
        }

        @Override
        public final void run() {
            if (PtzController.releaseDepth != 1) {
                --PtzController.releaseDepth;
            } else {
                --PtzController.releaseDepth;
                PtzController.this.sendPtzCommand(this.command, this.stop, this.depth, this.window);
            }

        }
    }

    /**
     * pickerListener is registered on all three wheels through this type, and its only callback
     * does the range clamping.
     */
    public interface PickerChangeListener extends PickerCallbacks.PickerChangeListener {
        void onPickerChanged();
    }

    /**
     * onPtzStarted is called before the panel opens and the window mode changes; onPtzStopped
     * after the mode is restored and before PTZ state is cleared.
     */
    public interface PtzWindowListener {
        void onPtzStarted(WindowStruct window);

        void onPtzStopped(WindowStruct window);
    }
}
