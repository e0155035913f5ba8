package unnamed;

import android.view.SurfaceView;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

public final class SurfaceLoopReceiver extends BaseLoopReceiver {
   private SurfaceView surface;
   private boolean primary = false;

   public SurfaceLoopReceiver(SurfaceView surface, boolean primary) {
      this.surface = surface;
      this.primary = primary;
   }

   @Override
   public final boolean execute() {
      // primary picks which PlayerManager instance pauses playback on this surface. execute
      // returns false in every case.
      if (this.primary) {
         PlayerManager.getInstance().capturePicture(this.surface);
      } else {
         PlayerManager.getPlaybackInstance().capturePicture(this.surface);
      }

      return false;
   }
}
