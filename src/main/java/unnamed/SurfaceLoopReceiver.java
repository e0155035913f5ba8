package unnamed;

import android.view.SurfaceView;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

public final class SurfaceLoopReceiver extends BaseLoopReceiver {
   private SurfaceView surface;
   private boolean isLiveView = false;

   public SurfaceLoopReceiver(SurfaceView surface, boolean isLiveView) {
      this.surface = surface;
      this.isLiveView = isLiveView;
   }

   @Override
   public final boolean execute() {
      // isLiveView picks the live-view or the playback PlayerManager instance that captures a
      // picture of this surface. execute returns false in every case.
      if (this.isLiveView) {
         PlayerManager.getInstance().capturePicture(this.surface);
      } else {
         PlayerManager.getPlaybackInstance().capturePicture(this.surface);
      }

      return false;
   }
}
