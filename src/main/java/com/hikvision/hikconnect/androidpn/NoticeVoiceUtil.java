/*
 * Plays and stops a notice cue, sharing one MediaPlayer and one Vibrator through static fields.
 * playNotice chooses by ringer mode: silent does nothing, vibrate runs a pattern, and any other
 * mode plays a sound. The flag z picks the longer pattern or the bundled strong sound instead of
 * the default notification sound. stopNotice cancels and releases both and clears the fields.
 */
package com.hikvision.hikconnect.androidpn;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Vibrator;

import com.hikvision.hikconnect.R;

import java.io.IOException;

public class NoticeVoiceUtil {
    private static MediaPlayer mediaPlayer;
    private static Vibrator vibrator;

    /**
     * Both fields are set to null so the next playNotice gets a fresh vibrator or player.
     */
    public static void stopNotice() {
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        mediaPlayer = null;
    }

    public static void playNotice(Context context, boolean z) {
        AudioManager audioManager = (AudioManager) context.getSystemService("audio");
        int ringerMode = audioManager.getRingerMode();
        // Ringer modes are the AudioManager values: 0 silent, 1 vibrate, and any other value falls
        // to sound.
        switch (ringerMode) {
            case 0:
                return;
            case 1:
                if (vibrator == null) {
                    vibrator = (Vibrator) context.getSystemService("vibrator");
                } else {
                    vibrator.cancel();
                }
                if (z) {
                    // Each pair is a 200 ms pause then 1000 ms of vibration; z repeats it three
                    // times (3600 ms in all), and -1 plays the pattern once without looping.
                    vibrator.vibrate(new long[]{200, 1000, 200, 1000, 200, 1000}, -1);
                    return;
                } else {
                    vibrator.vibrate(new long[]{200, 1000}, -1);
                    return;
                }
            default:
                // A player left from the previous call is released before a new one replaces it.
                if (mediaPlayer != null) {
                    mediaPlayer.release();
                }
                try {
                    mediaPlayer = new MediaPlayer();
                    // Stream type 5 is the notification stream, so the notification volume
                    // applies.
                    mediaPlayer.setAudioStreamType(5);
                    if (z) {
                        AssetFileDescriptor openRawResourceFd = context.getResources().openRawResourceFd(R.raw.notice_strong);
                        mediaPlayer.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
                        // The descriptor is closed once setDataSource has taken the file.
                        openRawResourceFd.close();
                    } else {
                        mediaPlayer.setDataSource(context, RingtoneManager.getDefaultUri(2));
                    }
                    // prepare blocks until the source is ready, then start plays it.
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                    return;
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    return;
                } catch (SecurityException e2) {
                    e2.printStackTrace();
                    return;
                } catch (IllegalStateException e3) {
                    e3.printStackTrace();
                    return;
                } catch (IOException e4) {
                    e4.printStackTrace();
                    return;
                }
        }
    }
}
