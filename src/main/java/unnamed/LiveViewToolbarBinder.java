/*
 * Connects the alarm button on the portrait and landscape toolbars of a LiveViewUiController to
 * the alarm-output screen for the window in the public window field. One shared listener ignores
 * every action except ALARM. It acts only when window is non-null and playing, has a channel, and
 * belongs to a LocalDevice. After loadAlarmOutputs succeeds, a device with outputs opens
 * AlarmOutputActivity for a result and marks the button selected on both toolbars. Otherwise the
 * window shows either an information message or the last recorded error.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum;
import com.elvoro.iVMS.ui.control.liveview.alarmOutput.AlarmOutputActivity;
import com.elvoro.iVMS.ui.control.util.Utils;

public final class LiveViewToolbarBinder
{
  public Toolbar topToolbar;
  public Toolbar bottomToolbar;
  LiveViewUiController owner;
  /**
   * The window the alarm button acts on. It is read at click time, so whatever sets it decides
   * which device the button targets.
   */
  public WindowStruct window;
  /**
   * Set to true when the alarm-output screen is launched; nothing in this class resets it.
   */
  public boolean alarmOutputOpened;
  
  public LiveViewToolbarBinder(LiveViewUiController controller)
  {
    owner = controller;
    // Both toolbars come from the controller's containers, so the controller must have them ready
    // before this constructor runs.
    this.topToolbar = controller.portraitToolbarContainer.getToolbar();
    this.bottomToolbar = controller.landscapeToolbarContainer.getToolbar();
    Toolbar.ActionListener actionListener = new Toolbar.ActionListener()
        {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton actionImageButton)
            {
                if (actionImageButton.getItemData().action != Toolbar.ACTION_ENUM.ALARM)
                {
                    return;
                }
                if ((null != window) && (WindowStatusEnum.PLAYING == window.getStatus()) && (null != window.channel))
                {
                    BaseDevice d = window.device;
                    if (d instanceof LocalDevice)
                    {
                        LocalDevice localDevice = (LocalDevice) d;
                        if (AlarmOutputBusinessImpl.getInstance().loadAlarmOutputs(localDevice))
                        {
                            // Only a positive alarmOutPortNum opens the alarm-output screen;
                            // otherwise the window shows the kZeroAlarmOutput message.
                            if (localDevice.alarmOutPortNum > 0)
                            {
                                final Intent intent = new Intent();
                                // The screen finds the device by the id in the "device_db_id"
                                // extra. 0x309 is the request code the fragment gets back with the
                                // result.
                                intent.setClass(owner.liveViewFragment.getActivity(), AlarmOutputActivity.class);
                                intent.putExtra("device_db_id", localDevice.getDeviceId());
                                owner.liveViewFragment.startActivityForResult(intent, 0x309);

                                // The entry animation follows the orientation: a slide from the
                                // left in landscape, a popup in portrait.
                                if (CustomApplication.getInstance().sessionComponent.isLandscape())
                                {
                                    ((Activity) owner.liveViewFragment.getActivity()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                                else
                                {
                                    ((Activity) owner.liveViewFragment.getActivity()).overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
                                }
                                // Both toolbars are updated so the selected state matches
                                // whichever one is visible.
                                LiveViewToolbarBinder.this.topToolbar.setItemSelected(Toolbar.ACTION_ENUM.ALARM, true);
                                bottomToolbar.setItemSelected(Toolbar.ACTION_ENUM.ALARM, true);
                                alarmOutputOpened = true;
                            }
                            else
                            {
                                Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), window.channel.channelName, R.string.kZeroAlarmOutput, true);
                            }
                            // Runs for any device that passed loadAlarmOutputs, whether or not the
                            // screen was opened.
                            localDevice.getStatusList();
                        }
                        else
                        {
                            // A device failing loadAlarmOutputs shows the last recorded error text
                            // in the window.
                            final int info = AppErrorManager.getInstance().getLastError();
                            Utils.showWindowInfoWithCode(window, window.device.getName(), window.channel.channelName, info, true);
                        }
                    }
                }
            }
        };
        // The same listener instance is added to both toolbars, so a tap on either one runs the
        // same logic.
        this.topToolbar.addActionListener(actionListener);
        this.bottomToolbar.addActionListener(actionListener);
  }
}
