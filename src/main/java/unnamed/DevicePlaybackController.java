package unnamed;

import android.content.Context;

import com.elvoro.iVMS.entity.LocalDevice;

public abstract interface DevicePlaybackController
{
	/**
	 * Per-device queries for playing, paused and ready sit alongside start, pause and stop calls
	 * that take no device.
	 */
	boolean canPlay(LocalDevice dev);
	
	void configure(boolean playSound, boolean quiet, int auth);
	
	boolean playWithKey(LocalDevice dev, String keyId);
	
	void select(LocalDevice dev);
	
	void deselect(LocalDevice dev);
	
	void start4();
	
	void pause();
	
	void stop();
	
	void startWithContext(Context ctx);
	
	boolean isPlaying(LocalDevice dev);
	
	boolean isPaused(LocalDevice dev);
	
	boolean isReady(LocalDevice dev);
}
