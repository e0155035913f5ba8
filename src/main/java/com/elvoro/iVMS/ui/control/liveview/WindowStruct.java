package com.elvoro.iVMS.ui.control.liveview;

import android.os.Handler;
import android.view.View;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.ui.component.PlayItemContainer;
import com.elvoro.iVMS.ui.component.WindowLinearLayout;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.Calendar;

import unnamed.WindowActionListener;

/**
 * Holds one play window's state: its container, bound device and channel, status, playback speed
 * and quality, and timed-info flags. It starts IDLE at ONE speed with index -1.
 */
public final class WindowStruct
{
	public static enum WindowStatusEnum {
		/**
		 * 刚开始播放
		 */
		REQUEST_PLAYING,
		/**
		 * 已经在播放
		 */
        PLAYING,
        /**
         * 正在等待disconnect或stop command的回馈
         */
        REQUEST_STOPING,
        /**
         * 打开回放失败
         */
        PLAY_FAIL,
        /**
         * 空白的窗口
         */
        IDLE,
        /**
         * 暂停状态
         */
        PAUSE
	}
	/**
	 * Playback speed with its index and display label.
	 * Default value: PLAYBACK_SPEED.ONE
	 */
	public static enum PLAYBACK_SPEED {
		/**
		 * Index runs from -2 to 6 in speed order, one step per doubling, with ONE at 2. So
		 * SIXTEENTH is 2 - 4 = -2 and SIXTEENFOLD is 2 + 4 = 6.
		 */
		SIXTEENTH(-2,"1/16X"),OKTA(-1,"1/8X"),QUARTER(0,"1/4X"),HALF(1,"1/2X"),ONE(2,"1X"),DOUBLE(3,"2X"),FOURFOLD(4, "4X"),
		EIGHTFOLD(5,"8X"),SIXTEENFOLD(6,"16X");

        public int index;
        public String value;
        private PLAYBACK_SPEED(int nIndex, String value)
        {
            this.index =nIndex;
            this.value =  value;
        }
	}
	public static enum PLAYBACK_QUALITY{
		CLEAR,BALANCED,FLUENT,CUSTOM
	}
	/**
	 * Record the ui component for the window
	 */
	public PlayItemContainer container;
	private WindowLinearLayout.SelectionListener selectionListener;
	private final Calendar calendar;
	public BaseChannel channel;
	public BaseDevice device;
	private WindowStatusEnum status;
	/**
		Record the playback speed and quality.
		*/
	public PLAYBACK_SPEED playbackSpeed;
	public PLAYBACK_QUALITY playbackQuality;
	public boolean voiceTalking;	
	/**
	 * The PlayWindow index.
	 */
	private int index;
	public boolean timedInfoShown;
	public long timedInfoTime;
	public boolean checkScheduled;	
	private boolean ready;
	private boolean locked;
	
	public WindowStruct(PlayItemContainer container){
		this.calendar = Calendar.getInstance();
		this.status = WindowStatusEnum.IDLE;
		this.playbackSpeed = PLAYBACK_SPEED.ONE;
		this.playbackQuality = PLAYBACK_QUALITY.CLEAR;
		this.voiceTalking = false;
		this.index = -1;
		this.timedInfoShown = false;
		this.timedInfoTime = 0;
		this.checkScheduled = false;
		this.ready = true;
		this.locked = false;
		
		this.container = container;
		selectionListener = new WindowLinearLayout.SelectionListener() {
			
			public void onSelectedChanged(boolean isSelected) {
				if (listener != null) {
					listener.onWindowSelected(WindowStruct.this, isSelected);
				}
			}
		};
		// Selection changes reach listener only if it is set when they occur.
		this.container.getWindowLayout().setOnViewSelectedListener(selectionListener);
	}
	

	
	/**
	 * Status is locked for reads and writes, so another thread sees the latest value.
	 */
	public synchronized void setStatus(WindowStatusEnum newStatus) {
		status = newStatus;
	}

	public synchronized WindowStatusEnum getStatus(){
		return status;
	}
	
    /**
     * Only the first call with true schedules a check. Later ones just refresh timedInfoTime,
     * and the pending task then reposts itself.
     */
    public void setTimedInfoShown(boolean newselected){
    	timedInfoShown = newselected;
    	
    	/**
    	 * 如果当前是选择状态并且当前窗口没有设定过 hideplaybackTask
    	 * 
    	 */
    	if (newselected == true) {
    		timedInfoTime = System.currentTimeMillis();
    		if(checkScheduled==false){
    			checkScheduled = true;
    			// new Handler() binds to the calling thread's Looper, so call this on a Looper
    			// thread. Reposts go to mainHandler.
    			new Handler().postDelayed(new HidePlaybackTask(), 5000);
    		}
    	}
    	
    }
    
    public interface OnWindowSelectedListener{
    	void onWindowSelected(WindowStruct window,boolean selected);
    }
    public OnWindowSelectedListener listener;
    
    WindowActionListener callback;
    public void setCallback(WindowActionListener callback)
    {
    	this.callback = callback;
    	
    	// Clicks read callback when they happen, so a later setCallback changes the target.
    	container.getRefreshImageView().setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				WindowStruct.this.callback.onWindowClick(WindowStruct.this);
			}
		});
    	container.getAddChannelImageView().setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				WindowStruct.this.callback.onAddChannelRequested(WindowStruct.this);
			}
		});
    	
    }
    
    
    /**
     * 5秒后若窗口仍被选中且期间没有重新选择，则调用 Utils.hidePlaybackBar。
     */
    public final class HidePlaybackTask implements Runnable {
    	public void run() {
    		if(timedInfoShown == true){
    			//reschedule while less than 5s have passed since the info was last shown
    			if(System.currentTimeMillis() - timedInfoTime < 5000){
    				CustomApplication.getInstance().mainHandler.postDelayed(new HidePlaybackTask(), 5000);
    				// Returns without clearing checkScheduled, so only one task stays pending.
    				return;
    			}
    			Utils.showChannelInfo(WindowStruct.this, device, channel);
    		}
    		// Cleared even when timedInfoShown is false, so the next setTimedInfoShown(true) can
    		// schedule again.
    		checkScheduled = false;
    	}
    }
    
    /**
     * Shares checkScheduled and the 5000 ms rule with HidePlaybackTask.
     */
    public final class StopPlaybackTask implements Runnable{
    	public void run() {
    		if(timedInfoShown == true){
    			if(System.currentTimeMillis() - timedInfoTime < 5000){
    				CustomApplication.getInstance().mainHandler.postDelayed(new StopPlaybackTask(), 5000);
    				return;
    			}
    			Utils.showChannelName(WindowStruct.this, device, channel);
    		}
			checkScheduled = false;
    	}
    }
}
