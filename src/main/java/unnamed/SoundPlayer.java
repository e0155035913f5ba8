/*
 * Lazily created singleton that preloads two sound clips into a SoundPool. It plays one on
 * request, and only while the ringer is in normal mode.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.videogosdk.R;

import java.util.HashMap;

public final class SoundPlayer {
	public static int SOUND_PHOTO = 1;
	public static int SOUND_RECORD = 2;
	private static SoundPlayer instance = null;
	private Context context;
	private HashMap<Integer, Integer> soundIds;
	private boolean soundAllowed;
	private SoundPool soundPool;
	private int streamId;

	private SoundPlayer(Application app) {
		soundPool = null;
		soundAllowed = true;
		streamId = 0;
		context = null;
		soundIds = null;
		context = app.getApplicationContext();
		soundIds = new HashMap<Integer, Integer>();
		// Allows up to 10 simultaneous streams on stream type 3, the music stream.
		soundPool = new SoundPool(10, 3, 100);
		soundIds.put(Integer.valueOf(SOUND_PHOTO), Integer.valueOf(soundPool.load(context, R.raw.paizhao, 0)));
		soundIds.put(Integer.valueOf(SOUND_RECORD), Integer.valueOf(soundPool.load(context, R.raw.record, 0)));
	}

	public static SoundPlayer getInstance(Application app) {
		if (instance == null) {
			instance = new SoundPlayer(app);
		}
		return instance;
	}

	/**
	 * Stops the previously started stream first. Ringer modes 0 and 1 (silent, vibrate) mute and 2
	 * (normal) allows; any other value keeps the previous setting. type must be SOUND_PHOTO or
	 * SOUND_RECORD, since other keys have no entry to unbox.
	 */
	public final void play(int type) {
		stop();
		AudioManager audiomanager = (AudioManager) context.getSystemService("audio");
		switch (audiomanager.getRingerMode()) {
		case 0:
		case 1:
			soundAllowed = false;
			break;
		case 2:
			soundAllowed = true;
			break;
		}
		
		if (soundAllowed) {
			streamId = soundPool.play(soundIds.get(Integer.valueOf(type)).intValue(), 1.0F, 1.0F, 0, 0,
					1.0F);
		}
	}

	public final void stop() {
		if (streamId != 0) {
			soundPool.stop(streamId);
		}
	}
}
