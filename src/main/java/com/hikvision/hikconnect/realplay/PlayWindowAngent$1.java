package com.hikvision.hikconnect.realplay;

import android.app.Activity;

import java.util.TimerTask;

// Toggles the record icon's visibility on the UI thread while the capture view is tagged
public final class PlayWindowAngent$1 extends TimerTask {
  /**
   * Timer callbacks run off the main thread, so this field is used only from inside runOnUiThread.
   */
  final PlayWindowAngent playWindow;

  public PlayWindowAngent$1(PlayWindowAngent playWindowAngent) {
    super();
    playWindow = playWindowAngent;
  }

  @Override
  public final void run() {
    ((Activity) playWindow.ezvizLayout.getContext()).runOnUiThread(new Runnable() {
      @Override
      public final void run() {
        // Blinks only while the capture button carries a tag. Otherwise the icon stays as it is.
        if (playWindow.captureButton.getTag() != null) {
          if (playWindow.recordIcon.getVisibility() == 0) {
            // 4 is INVISIBLE, which keeps the icon's space so the layout does not shift while
            // blinking.
            playWindow.recordIcon.setVisibility(4);
          } else {
            playWindow.recordIcon.setVisibility(0);
          }
        }
      }
    });
  }
}
