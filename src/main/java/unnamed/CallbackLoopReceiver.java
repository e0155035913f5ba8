package unnamed;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

public final class CallbackLoopReceiver extends BaseLoopReceiver {
   private CallbackLoopReceiver.Callback2 callback;

   public CallbackLoopReceiver(CallbackLoopReceiver.Callback2 callback) {
      this.callback = callback;
   }

   @Override
   public final boolean execute() {
      // A null callback is allowed. execute returns false in every case.
      if (this.callback != null) {
         this.callback.onTrigger();
      }

      return false;
   }

   public interface Callback2 {
      void onTrigger();
   }
}
