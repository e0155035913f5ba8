/*
 * Drives the live-view stream-quality panel, which offers Clear, Fluent and Custom options in
 * separate portrait and landscape copies. The QUALITY action on either toolbar toggles the panel
 * through show and hide, but only while the window bound by updateWindow is playing. updateWindow
 * records the window, channel and device that the click handlers and refreshState read, and it
 * enables or disables the toolbar item. Clear and Fluent change the channel's stream type through
 * LocalStreamManagerImpl and then ask the QualityControlCallback to switch the stream; Custom
 * opens CustomQualityActivity once the stream parameters load. autoSwitchStream forces sub streams
 * across multiple windows and restores the saved type in single-window mode. The listener field
 * must be set before show, hide or a successful option switch, since those call it without a null
 * check.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.AlwaysMarqueeTextView;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum;
import com.elvoro.iVMS.ui.control.liveview.quality.CustomQualityActivity;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.ArrayList;

public final class QualityControl implements View.OnClickListener {
	
    private int currentStreamType;
    
    /**
     * Whether Fluent may be offered. refreshState takes this from the local channel's ability and
     * sets it to true for any other channel type.
     */
    private boolean hasSubStream = false;
    
    /**
     * The channel of the last window accepted by updateWindow. It stays null until then, and
     * applyMode does nothing while it is null.
     */
    private BaseChannel channel;
    
    /**
     * True while the panel is shown; the toolbar listener uses it to choose between hide and show.
     */
    public boolean expanded = false;
    
    /**
     * Set when the custom-quality screen is launched; nothing in this class clears it.
     */
    public boolean customQualityPending;
    
    private Toolbar topToolbar ;
    private Toolbar bottomToolbar ;

	private LocalDevice device;
	
	/**
	 * Supplies the toolbars, both panels, the fragment used to launch screens, and splitMode.
	 */
	private LiveViewUiController host;

	private LinearLayout portraitPanel;
    private AlwaysMarqueeTextView clearPortrait;
    private AlwaysMarqueeTextView fluentPortrait;
    private AlwaysMarqueeTextView customPortrait;
    
    private LinearLayout landscapePanel;
    private AlwaysMarqueeTextView clearLandscape;
    private AlwaysMarqueeTextView fluentLandscape;
    private AlwaysMarqueeTextView customLandscape;

    /**
     * The window that option clicks act on and report errors to. updateWindow clears it first and
     * sets it again only for accepted channel and device pairs.
     */
    private WindowStruct window;
    
    public QualityControlCallback listener;
	
	public QualityControl(LiveViewUiController  heart) {
		this.host = heart;
		topToolbar = this.host.portraitToolbarContainer.getToolbar();
        bottomToolbar = this.host.landscapeToolbarContainer.getToolbar();
		
		portraitPanel = this.host.qualityFrame;
		landscapePanel = this.host.landscapeQualityFrame;
		
		// The portrait and landscape copies use different ids, so onClick checks both ids for each
		// option and either copy behaves the same.
		clearPortrait = (AlwaysMarqueeTextView)portraitPanel.findViewById(R.id.quality_clear);
		fluentPortrait = (AlwaysMarqueeTextView)portraitPanel.findViewById(R.id.quality_fluent);
		customPortrait = (AlwaysMarqueeTextView)portraitPanel.findViewById(R.id.quality_custom);
		
        landscapePanel = this.host.landscapeQualityFrame;
        clearLandscape = (AlwaysMarqueeTextView)landscapePanel.findViewById(R.id.landscape_quality_clear_tv);
        fluentLandscape = (AlwaysMarqueeTextView)landscapePanel.findViewById(R.id.landscape_quality_fluent_tv);
        customLandscape = (AlwaysMarqueeTextView)landscapePanel.findViewById(R.id.landscape_quality_custom_tv);


        // All six options share this object as their click listener, and onClick tells them apart
        // by view id.
        clearPortrait.setOnClickListener(this);
        fluentPortrait.setOnClickListener(this);
        customPortrait.setOnClickListener(this);
        clearLandscape.setOnClickListener(this);
        fluentLandscape.setOnClickListener(this);
        customLandscape.setOnClickListener(this);
		
        
        // 添加工具栏点击事件，控制面板的显示和隐藏
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener()
        {
            
            @Override
            public void onActionClick(Toolbar.ActionImageButton actionImageButton)
            {
                if (actionImageButton.getItemData().action == Toolbar.ACTION_ENUM.QUALITY)
                {
                    // A null or non-playing window makes the toolbar tap do nothing, so the panel
                    // cannot open without a live stream.
                    if (window != null && window.getStatus() == WindowStatusEnum.PLAYING)
                    {
                        if (expanded)
                        {
                            hide();
                        }
                        else
                        {
                            show();
                        }
                    }
                }
            }
        };
        topToolbar.addActionListener(actionListener);
        bottomToolbar.addActionListener(actionListener);
	}

    public void show()
    {
        // prepareShow runs before the panel becomes visible, then applyMode refreshes the option
        // states; a splitMode of 1 counts as single-window.
        listener.prepareShow();
        expanded = true;
        setPanelVisible(true);
        
        topToolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, true);
        bottomToolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, true);
        
        applyMode(host.splitMode == 1);
    }
	
    public void hide()
    {
        expanded = false;
        setPanelVisible(false);
        // restoreOriginal runs after the panel is hidden, mirroring prepareShow in show.
        listener.restoreOriginal();
        
        topToolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
        bottomToolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
    }
    
    /**
     * Only the panel for the current orientation changes; the other panel keeps whatever
     * visibility it had.
     */
    private void setPanelVisible(boolean visible)
    {
        boolean isLandscape = CustomApplication.getInstance().sessionComponent.isLandscape();
        if (visible)
        {
            if (isLandscape)
            {
                landscapePanel.setVisibility(View.VISIBLE);
                
            }
            else
            {
                portraitPanel.setVisibility(View.VISIBLE);
            }
            
        }
        else
        {
            if (isLandscape)
            {
                landscapePanel.setVisibility(View.GONE);
            }
            else
            {
                portraitPanel.setVisibility(View.GONE);
            }
        }
    }
    
    public void updateWindow(WindowStruct window)
    {
        // Cleared first, so a window that is not accepted below leaves no target for option
        // clicks. The channel and device fields are not cleared and keep the previous window's
        // values.
        this.window = null;
        
        if (window != null && window.getStatus() == WindowStatusEnum.PLAYING)
        {
            // For a local channel whose channelIndex is 3, the quality item is disabled on both
            // toolbars and an open panel is closed.
            if (window.channel instanceof LocalChannel && window.channel.channelIndex == 3)
            {
                topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, false);
                bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, false);
                if (expanded)
                {
                    hide();
                }
                
            }
            else
            {
                topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, true);
                bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, true);
                // Only matching pairs are bound. A local channel on a LocalDevice also sets
                // device, which the Custom option needs; the other pair sets only window and
                // channel.
                if (window.channel instanceof LocalChannel && window.device instanceof LocalDevice)
                {
                    this.window = window;
                    device = (LocalDevice) window.device;
                    channel = window.channel;
                    if (expanded)
                    {
                        refreshState();
                    }
                }
                
                if (window.channel instanceof EZVIZChannel && window.device instanceof EZVIZDevice)
                {
                    this.window = window;
                    channel = window.channel;
                    if (expanded)
                    {
                        refreshState();
                    }
                }
                // Re-applies the enabled states for the current split mode even when neither pair
                // matched, using whatever channel is held.
                applyMode(host.splitMode == 1);
            }
            
        }
        else
        {
            // A window that is absent or not playing re-enables the item and closes an open panel,
            // so the panel never stays open over a stopped stream.
            topToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, true);
            bottomToolbar.setItemEnabled(Toolbar.ACTION_ENUM.QUALITY, true);
            if (expanded)
            {
                hide();
            }
        }
    }
    
    @Override
	public void onClick(View v) {
        // Each branch assumes updateWindow has bound a channel and a window, since both are used
        // without a null check.
        int id = v.getId();
        if (id == R.id.quality_clear || id == R.id.landscape_quality_clear_tv)
        {
            // Clear acts only when the channel is on the getFluentStreamType type, so tapping the
            // already-selected option does nothing.
            if (channel.getQuality() == LocalStreamManagerImpl.getInstance().getFluentStreamType(channel))
            {
                // On success the callback receives null and the selection moves to Clear. On
                // failure the window shows kModifyQualityFail and the selection stays as it was.
                if (LocalStreamManagerImpl.getInstance().setStreamType(channel, LocalStreamManagerImpl.getInstance().getDefaultStreamType(channel)))
                {
                    listener.switchStream(null);
                    setFluentSelected(false);
                    setClearSelected(true);
                }
                else
                {
                    Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), window.channel.channelName, R.string.kModifyQualityFail, true);
                }
            }
        }
        else if (id == R.id.quality_fluent || id == R.id.landscape_quality_fluent_tv)
        {
            // Fluent acts only from the default stream type and switches to the getFluentStreamType
            // type.
            if (channel.getQuality() == LocalStreamManagerImpl.getInstance().getDefaultStreamType(channel))
            {
                // Handles success and failure the same way as the Clear branch, except that the
                // selection moves to Fluent.
                if (LocalStreamManagerImpl.getInstance().setStreamType(channel, LocalStreamManagerImpl.getInstance().getFluentStreamType(channel)))
                {
                    listener.switchStream(null);
                    setFluentSelected(true);
                    setClearSelected(false);
                }
                else
                {
                    Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), window.channel.channelName, R.string.kModifyQualityFail, true);
                }
            }
        }
        else if (id == R.id.quality_custom || id == R.id.landscape_quality_custom_tv)
        {
            // The cast to LocalChannel and the use of device rely on refreshState disabling Custom
            // for other channel types. Stream abilities are loaded before the parameters are
            // fetched.
            LocalStreamManagerImpl.getInstance().loadStreamAbility(device, (LocalChannel) channel);
            boolean isSuccess = LocalStreamManagerImpl.getInstance().fetchStreamParams((LocalChannel) channel);
            if (isSuccess)
            {
                customQualityPending = true;
                Intent intent = new Intent();
                // The extras give the custom screen the device id, the channel number and the
                // channelIndex. 0x22b is the request code that comes back with its result.
                intent.putExtra("device_db_id", window.device.getDeviceId());
                intent.putExtra("channel_id", window.channel.channelNumber);
                intent.putExtra("channel_type", window.channel.channelIndex);
                intent.setClass(host.liveViewFragment.getActivity(), CustomQualityActivity.class);
                host.liveViewFragment.startActivityForResult(intent, 0x22b);
                if (CustomApplication.getInstance().sessionComponent.isLandscape())
                {
                    host.liveViewFragment.getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                }
                else
                {
                    host.liveViewFragment.getActivity().overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
                }
            }
            else
            {
                // On failure the last recorded error code is shown in the window and no screen
                // opens.
                int info = AppErrorManager.getInstance().getLastError();

                Utils.showWindowInfoWithCode(window, window.device.getName(), window.channel.channelName, info, true);
            }
        } 
	}
	
    public void refreshState()
    {
        // The selection follows the channel's current quality: the default type selects Clear, and
        // Fluent is enabled only when a sub stream exists.
        currentStreamType = channel.getQuality();
        if (channel instanceof LocalChannel)
        {
            // Custom is enabled only for local channels, and other channels count as having a sub
            // stream.
            hasSubStream = ((LocalChannel) channel).ability.subStreamSupported;
            customPortrait.setEnabled(true);
            customLandscape.setEnabled(true);
        }
        else
        {
            hasSubStream = true;
            customPortrait.setEnabled(false);
            customLandscape.setEnabled(false);
        }
        if (currentStreamType == LocalStreamManagerImpl.getInstance().getDefaultStreamType(channel))
        {
            setClearSelected(true);
            if (hasSubStream)
            {
                setFluentEnabled(true);
                setFluentSelected(false);
            }
            else
            {
                // Without a sub stream Fluent is disabled, but its selected state is left as it
                // was.
                setFluentEnabled(false);
            }
            
        }
        else if(currentStreamType == LocalStreamManagerImpl.getInstance().getFluentStreamType(channel)){
        	// Fluent is selected when the quality equals the getFluentStreamType type; a value
        	// matching neither type leaves the selection untouched.
        	setClearSelected(false);
            setFluentEnabled(true);
            setFluentSelected(true);      	
        }
    }

	/**
	 * Callbacks into live view. prepareShow and restoreOriginal bracket the panel's visibility,
	 * switchStream is called with a window or null after a stream type change succeeds, and
	 * getWindows and getCurrentWindow feed autoSwitchStream.
	 */
	public interface QualityControlCallback {
		void prepareShow();
		void switchStream(WindowStruct window);
		void restoreOriginal();
        ArrayList<WindowStruct> getWindows();
        WindowStruct getCurrentWindow();
	}
	
    /**
     * Each of the four helpers changes only the view for the current orientation, so the other
     * copy is updated only by a later refresh made in that orientation.
     */
    private void setClearSelected(boolean selected)
    {
        
        if (CustomApplication.getInstance().sessionComponent.isLandscape())
        {
            clearLandscape.setSelected(selected);
        }
        else
        {
            clearPortrait.setSelected(selected);
        }
    }

    private void setFluentSelected(boolean selected)
    {
        
        if (CustomApplication.getInstance().sessionComponent.isLandscape())
        {
            fluentLandscape.setSelected(selected);
        }
        else
        {
            fluentPortrait.setSelected(selected);
        }
    }
    
    private void setClearEnabled(boolean enabled)
    {
        
        if (CustomApplication.getInstance().sessionComponent.isLandscape())
        {
            clearLandscape.setEnabled(enabled);
        }
        else
        {
            clearPortrait.setEnabled(enabled);
        }
    }
    
    private void setFluentEnabled(boolean enabled)
    {
        
        if (CustomApplication.getInstance().sessionComponent.isLandscape())
        {
            fluentLandscape.setEnabled(enabled);
        }
        else
        {
            fluentPortrait.setEnabled(enabled);
        }
    }
    
    /**
     * Synchronized on this object, as applyMode is. It does nothing while listener is null.
     */
    public synchronized void autoSwitchStream()
    {
        if (listener != null)
        {
            CustomLog.logMessage("QualityControl", "自动切换子码流");
            // A splitMode of 1 is single-window mode: option states are re-applied, the current
            // window's saved stream type is restored, and the method returns.
            if (host.splitMode == 1)
            {
                applyMode(true);
                CustomLog.logMessage("QualityControl", "单画面不进行自动转换子码流，切换回原码流");
                WindowStruct window = listener.getCurrentWindow();
                if (window != null && window.channel!=null && !(window.channel instanceof EZVIZChannel))
                {
                    LocalChannel ch = (LocalChannel) window.channel;
                    // 255 means no saved quality. Restore is skipped for channelIndex 3, while
                    // ch.recording is set, when the saved quality is already current, or when it is
                    // 1 and the channel lacks a sub stream.
                    if (ch.channelIndex != 3 && !ch.recording && ch.streamType != 255
                            && ch.getQuality() != ch.streamType && !(ch.streamType == 1 && !ch.ability.subStreamSupported))
                    {

                        
                        // The type is restored only for playing or requesting windows. After a
                        // successful quiet switch, streamType goes back to 255 so the same type is
                        // not restored twice.
                        if (window.getStatus() == WindowStatusEnum.PLAYING
                                || window.getStatus() == WindowStatusEnum.REQUEST_PLAYING)
                        {
                            if(LocalStreamManagerImpl.getInstance().setStreamTypeQuietly(ch,
                            		ch.streamType)){
                                ch.streamType = 255;
                                listener.switchStream(window);
                                setFluentSelected(false);
                                setClearSelected(true);
                            }
                            else
                            {
                                Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), ch.channelName, R.string.kModifyQualityFail, true);
                            }
                        }
                    }
                }
                return;
            }
            // In multi-window mode, every playing or requesting window with a local channel is
            // considered, except channelIndex 3 and recording channels.
            applyMode(false);
            CustomLog.logMessage("QualityControl", "多画面状态下");
            ArrayList<WindowStruct> windows = listener.getWindows();
            if (windows == null || windows.isEmpty())
            {
                return;
            }
            for (WindowStruct w : windows)
            {
                if (w.getStatus() == WindowStatusEnum.PLAYING || w.getStatus() == WindowStatusEnum.REQUEST_PLAYING)
                {
                    if (w.channel == null || w.channel instanceof EZVIZChannel)
                    {
                        continue;
                    }
                    
                    LocalChannel ch = (LocalChannel) w.channel;
                    // Same exclusions as the single-window path: channelIndex 3 and channels with
                    // recording set are left alone.
                    if (ch.channelIndex == 3 || ch.recording)
                    {
                        continue;
                    }
                    // Saves the current quality once, while nothing is saved, so the single-window
                    // path can bring it back. For example, quality 0 with streamType 255 stores 0
                    // and the channel switches to the fluent type; a later single-window call then
                    // finds the quality differs from 0, restores 0, and resets streamType to 255.
                    if (ch.streamType == 255)
                    {
                        ch.streamType = ch.getQuality();
                    }
                    // Only a quality of 0 is switched, and only when the channel supports a sub
                    // stream; other qualities are left as they are.
                    if (ch.getQuality() == 0)
                    {
                        CustomLog.logMessage("QualityControl", "当前通道是主码流");
                        if (ch.ability.subStreamSupported)
                        {
                            boolean ret = LocalStreamManagerImpl.getInstance().setStreamTypeQuietly(ch,
                                    LocalStreamManagerImpl.getInstance().getFluentStreamType(ch));

                            
                            CustomLog.logMessage("QualityControl", ch.channelName + "; 类型：" + ch.channelIndex + ";  强制子码流是否成功： " + ret);
                            if (ret)
                            {
                                // Each success marks Fluent as selected and a failure changes
                                // nothing, so after the loop Fluent is selected if any window
                                // switched.
                                listener.switchStream(w);

                                setFluentSelected(true);
                                setClearSelected(false);
                            }
                            else
                            {
                                Utils.showWindowInfoWithResourceFlag(w, w.device.getName(), ch.channelName, R.string.kModifyQualityFail, true);
                            }
                        }
							
                    }
                }
            }
        }
    }


    /**
     * Refreshes the option states from the channel, records the split mode on the channel, then
     * overrides which options are enabled. Single-window mode enables Clear, and enables Fluent
     * only with a sub stream. Multi-window mode offers one option: Fluent when a sub stream
     * exists, Clear otherwise.
     */
    private synchronized void applyMode(boolean isSingleSplit)
    {
        if (channel != null)
        {
            refreshState();
            if (isSingleSplit)
            {
                channel.singleWindowMode = true;
                setClearEnabled(true);
                if (hasSubStream)
                {
                    setFluentEnabled(true);
                }
                else
                {
                    setFluentEnabled(false);
                }
            }
            else
            {
                channel.singleWindowMode = false;
                if (hasSubStream)
                {
                    setClearEnabled(false);
                    setFluentEnabled(true);
                }
                else
                {
                    setClearEnabled(true);
                    setFluentEnabled(false);
                }
            }
        }
    }
    
}
