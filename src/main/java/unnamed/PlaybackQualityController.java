/*
 * Runs the playback quality panel, where the user picks "clear" or custom transcoded quality for
 * the selected window in portrait or landscape layout. A toolbar listener opens or closes the
 * panel for a playing or paused window, and onClick applies the chosen option. onWindowChanged
 * updates the toolbar, the option highlights and currentWindow whenever the selection changes.
 * currentWindow is shared by all of these and is set only by the listener, or by onWindowChanged
 * for a local channel on a local device. Opening or closing the quality panel also closes the
 * playback speed panel.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.playback.quality.PlaybackCustomQualityActivity;
import com.elvoro.iVMS.ui.control.util.Utils;

public final class PlaybackQualityController implements View.OnClickListener {
    /**
     * Holds the last value passed to setQualityPanelShown; it decides whether custom options get
     * enabled and whether a stopped window closes the panel.
     */
    private boolean qualityShown = false;
    /**
     * Public flag set to true when the custom quality screen is launched; this class never sets it
     * back to false.
     */
    public boolean customRequested = false;
    private WindowStruct currentWindow;
    private BaseChannel currentChannel;
    private PlaybackFragment playbackFragment;
    private LinearLayout portraitQualityFrame;
    private FrameLayout landscapeFrame;
    private AlwaysMarqueeTextView clearOption;
    private AlwaysMarqueeTextView customOption;
    private AlwaysMarqueeTextView landscapeClearOption;
    private AlwaysMarqueeTextView landscapeCustomOption;
    private Toolbar toolbar;

    public PlaybackQualityController(PlaybackFragment playbackFragment, Toolbar toolbar) {
        this.playbackFragment = playbackFragment;
        this.toolbar = toolbar;
        // Portrait and landscape each have their own clear and custom views, taken from views the
        // fragment already owns, and all four share this listener.
        this.portraitQualityFrame = playbackFragment.qualityLayout;
        this.landscapeFrame = playbackFragment.landscapeControlBar;
        this.clearOption = (AlwaysMarqueeTextView) this.portraitQualityFrame.findViewById(R.id.quality_clear);
        this.clearOption.setOnClickListener(this);
        this.customOption = (AlwaysMarqueeTextView) this.portraitQualityFrame.findViewById(R.id.quality_custom);
        this.customOption.setOnClickListener(this);
        ((LinearLayout) this.landscapeFrame.findViewById(R.id.landscape_page_splite_frame)).setVisibility(View.GONE);
        ((LinearLayout) this.landscapeFrame.findViewById(R.id.landscape_ptz_control_frame)).setVisibility(View.GONE);
        ((LinearLayout) this.landscapeFrame.findViewById(R.id.landscape_quality_control_frame)).setVisibility(View.VISIBLE);
        // Only clear and custom are offered, so the landscape fluent option is hidden along with
        // the page-split and PTZ frames.
        this.landscapeFrame.findViewById(R.id.landscape_quality_fluent).setVisibility(View.GONE);
        this.landscapeClearOption = (AlwaysMarqueeTextView) this.landscapeFrame.findViewById(R.id.landscape_quality_clear_tv);
        this.landscapeClearOption.setOnClickListener(this);
        this.landscapeCustomOption = (AlwaysMarqueeTextView) this.landscapeFrame.findViewById(R.id.landscape_quality_custom_tv);
        this.landscapeCustomOption.setOnClickListener(this);
        this.toolbar.addActionListener(new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton actionImageButton) {
                // The listener ignores all other toolbar actions.
                if (actionImageButton.getItemData().action == Toolbar.ACTION_ENUM.QUALITY) {
                    PlaybackQualityController.this.currentWindow = PlaybackQualityController.this.playbackFragment.windowController.getSelectedWindow();
                    // Quality can change only while the window is playing or paused; in any other
                    // state the tap does nothing.
                    if (PlaybackQualityController.this.currentWindow != null && (PlaybackQualityController.this.currentWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || PlaybackQualityController.this.currentWindow.getStatus() == WindowStruct.WindowStatusEnum.PAUSE)) {
                        // A second tap on the already selected Quality button closes the panel.
                        if (PlaybackQualityController.this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.QUALITY)) {
                            PlaybackQualityController.this.setQualityPanelShown(false);
                            return;
                        }
                        // An enlarged window is restored, using its surface view, before the panel
                        // opens.
                        if (PlaybackQualityController.this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
                            PlaybackQualityController.this.playbackFragment.toolbarController.zoomController.restoreFromEnlarge(PlaybackQualityController.this.currentWindow.container.getSurfaceView());
                        }
                        PlaybackQualityController.this.setQualityPanelShown(true);
                    }
                }
            }
        });
    }

    public final void setQualityPanelShown(boolean shown) {
        // If the speed panel is open, it is closed and its toolbar item deselected, whether
        // quality is being shown or hidden.
        if (this.playbackFragment.speedShown) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED, false);
            this.playbackFragment.setSpeedShown(false);
        }
        this.qualityShown = shown;
        // Orientation is read on each call, so only the frame for the current orientation is shown
        // or hidden, and the other keeps its previous visibility.
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        if (shown) {
            if (isLandscape) {
                this.landscapeFrame.setVisibility(View.VISIBLE);
            } else {
                this.portraitQualityFrame.setVisibility(View.VISIBLE);
            }
        } else if (isLandscape) {
            this.landscapeFrame.setVisibility(View.GONE);
        } else {
            this.portraitQualityFrame.setVisibility(View.GONE);
        }
        // The toolbar item, the fragment's flag and qualityShown are updated together so they stay
        // in step.
        this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, shown);
        this.playbackFragment.setQualityShown(shown);
        this.playbackFragment.toolbarController.speedController.refreshAllWindows(this.currentWindow);
    }

    private void applyQuality(WindowStruct.PLAYBACK_QUALITY playback_quality) {
        // For a null or idle window nothing is highlighted; only the toolbar item and the fragment
        // flag are cleared, after the if.
        if (this.currentWindow != null && (this.currentWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || this.currentWindow.getStatus() == WindowStruct.WindowStatusEnum.PAUSE)) {
            this.clearOption.setSelected(false);
            this.landscapeClearOption.setSelected(false);
            this.customOption.setSelected(false);
            this.landscapeCustomOption.setSelected(false);
            // Null keeps the window's current quality and only redraws the highlights.
            if (playback_quality == null) {
                playback_quality = this.currentWindow.playbackQuality;
            }
            this.currentWindow.playbackQuality = playback_quality;
            // All four options were cleared above, so only the view for the current orientation
            // ends up selected; other quality values leave nothing highlighted. Every case
            // returns, so the lines after the if run only for a null or idle window.
            switch (playback_quality) {
                case CLEAR:
                    setClearSelected(true);
                    setCustomSelected(false);
                    return;
                case CUSTOM:
                    setClearSelected(false);
                    setCustomSelected(true);
                    return;
                default:
                    return;
            }
        }
        this.playbackFragment.setQualityShown(false);
        this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
    }

    @Override
    public final void onClick(View view) {
        // currentWindow is read without a check, so the toolbar listener or onWindowChanged must
        // have set it before a click.
        WindowStruct.PLAYBACK_QUALITY pq = this.currentWindow.playbackQuality;
        switch (view.getId()) {
            case R.id.landscape_quality_clear_tv:
            case R.id.quality_clear:
                // Picking the quality already in use does nothing.
                if (pq == WindowStruct.PLAYBACK_QUALITY.CLEAR) {
                    return;
                }
                PlaybackWindowGroupControl playbackWindowGroupControl = this.playbackFragment.windowController;
                // The channel is cast to LocalChannel, so this path expects a local window. If the
                // static call returns true, the window is stopped, marked CLEAR and restarted; if
                // false, nothing changes.
                if (PlaybackWindowGroupControl.applyStreamConversion(this.currentWindow, (LocalChannel) this.currentWindow.channel, false)) {
                    this.playbackFragment.windowController.stopWindow(this.currentWindow, false);
                    applyQuality(WindowStruct.PLAYBACK_QUALITY.CLEAR);
                    this.playbackFragment.restartWithNewQuality();
                    return;
                }
                return;
            case R.id.landscape_quality_custom_tv:
            case R.id.quality_custom:
                LocalDevice localDevice = (LocalDevice) this.currentWindow.device;
                LocalChannel localChannel2 = (LocalChannel) this.currentWindow.channel;
                // The channel's conversion ability is loaded before the custom screen can open.
                boolean isChannelPlayable = ConvertManager.getInstance().loadConvertAbility(localDevice, localChannel2);
                // Same as isChannelPlayable && localDevice.isEnabled(): true only when the ability
                // loaded and the device is enabled; if either fails, the "not supported" message
                // is shown.
                if (isChannelPlayable ? localDevice.isEnabled() : isChannelPlayable) {
                    Intent intent = new Intent();
                    // The custom screen gets the device id, channel number and channel index, and
                    // its result returns to the fragment under request code 999.
                    intent.putExtra("convert_device_db_id", this.currentWindow.device.getDeviceId());
                    intent.putExtra("convert_channel_id", this.currentWindow.channel.channelNumber);
                    intent.putExtra("convert_channel_type", this.currentWindow.channel.channelIndex);
                    intent.setClass(this.playbackFragment.getActivity(), PlaybackCustomQualityActivity.class);
                    this.playbackFragment.startActivityForResult(intent, 999);
                    // A slide transition is used in landscape and a popup transition in portrait.
                    if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
                        this.playbackFragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        this.playbackFragment.getActivity().overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
                    }
                    this.customRequested = true;
                    return;
                }
                Utils.showWindowInfoWithResource(this.currentWindow, this.currentWindow.device.getName(), this.currentWindow.channel.channelName, R.string.kNetDvrErrorNoSupport);
                // The toolbar and highlights are reset from the window's state after the failure
                // message.
                onWindowChanged(this.currentWindow);
                return;
            default:
                return;
        }
    }

    /**
     * Only the view for the current orientation changes; the other keeps the state applyQuality
     * gave it.
     */
    private void setClearSelected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeClearOption.setSelected(selected);
        } else {
            this.clearOption.setSelected(selected);
        }
    }

    private void setCustomSelected(boolean selected) {
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            this.landscapeCustomOption.setSelected(selected);
        } else {
            this.customOption.setSelected(selected);
        }
    }

    /**
     * Quality is disabled only when both the channel and the device are EZVIZ types; a mixed pair
     * keeps it enabled.
     */
    private void updateQualityAction(WindowStruct window) {
        if ((window.channel instanceof EZVIZChannel) && (window.device instanceof EZVIZDevice)) {
            this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, false);
        } else {
            this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, true);
        }
    }

    public final void onWindowChanged(WindowStruct window) {
        // window must be non-null, since its status is read here. An idle window or an EZVIZ
        // channel deselects the Quality item and clears the fragment flag.
        if (window.getStatus() != WindowStruct.WindowStatusEnum.PLAYING && window.getStatus() != WindowStruct.WindowStatusEnum.PAUSE) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
            this.playbackFragment.setQualityShown(false);
        } else if (window.channel instanceof EZVIZChannel) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
            this.playbackFragment.setQualityShown(false);
        }
        if (window != null && (window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || window.getStatus() == WindowStruct.WindowStatusEnum.PAUSE)) {
            // If the item is still selected, the fragment is told again that the panel is shown.
            if (this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.QUALITY)) {
                this.playbackFragment.setQualityShown(true);
            }
            // currentWindow and currentChannel follow only windows with a local channel on a local
            // device; any other window leaves the previous one in place.
            if ((window.channel instanceof LocalChannel) && (window.device instanceof LocalDevice)) {
                this.currentWindow = window;
                this.currentChannel = window.channel;
                // Inside this branch currentChannel is always a LocalChannel, so the custom
                // options are enabled whenever the panel is shown.
                if (this.qualityShown) {
                    if (this.currentChannel instanceof LocalChannel) {
                        this.customOption.setEnabled(true);
                        this.landscapeCustomOption.setEnabled(true);
                    } else {
                        this.customOption.setEnabled(false);
                        this.landscapeCustomOption.setEnabled(false);
                    }
                }
                // A channel with a primaryConvertPara is shown as CUSTOM, otherwise as CLEAR;
                // applyQuality also stores that choice on the window.
                if (((LocalChannel) this.currentChannel).primaryConvertPara != null) {
                    applyQuality(WindowStruct.PLAYBACK_QUALITY.CUSTOM);
                } else {
                    applyQuality(WindowStruct.PLAYBACK_QUALITY.CLEAR);
                }
            }
            updateQualityAction(window);
        } else {
            // A window that is no longer playing or paused closes the panel if it was open.
            this.playbackFragment.setQualityShown(false);
            if (this.qualityShown) {
                setQualityPanelShown(false);
            }
            // The toolbar's enabled state is updated on both branches.
            updateQualityAction(window);
        }
    }
}
