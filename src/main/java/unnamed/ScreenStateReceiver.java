/*
 * Registers a broadcast receiver for screen-on and screen-off at construction and forwards each of
 * those intents to its listener list. When the screen turns on with no network connection, it
 * first shows a not-reachable toast. Listeners are added and removed under the same lock that
 * dispatch holds.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.ui.component.CustomToast;

import java.util.ArrayList;
import java.util.Iterator;

public final class ScreenStateReceiver {
    private BroadcastReceiver screenReceiver;
    final ArrayList<IntentCallback> listeners = new ArrayList<>();
    private Context context = null;

    public ScreenStateReceiver(Context context) {
        this.context = context;
        this.screenReceiver = new BroadcastReceiver() {
            @Override
            public final void onReceive(Context context, Intent intent) {
                if (!NetStatusUtil.isNetworkConnected() && "android.intent.action.SCREEN_ON".equals(intent.getAction())) {
                    CustomToast.makeText(context, R.string.kErrorNetworkNotReachable, 0).show();
                }
                synchronized (ScreenStateReceiver.this.listeners) {
                    Iterator<IntentCallback> it = ScreenStateReceiver.this.listeners.iterator();
                    while (it.hasNext()) {
                        // Listeners run while the lock is held, so calling addListener or
                        // removeListener from inside handleIntent changes the list during
                        // iteration and throws ConcurrentModificationException.
                        it.next().handleIntent(intent);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        this.context.registerReceiver(this.screenReceiver, intentFilter);
    }

    public final void addListener(IntentCallback intentCallback) {
        synchronized (this.listeners) {
            if (intentCallback != null) {
                this.listeners.add(intentCallback);
            }
        }
    }

    public final void removeListener(IntentCallback intentCallback) {
        synchronized (this.listeners) {
            // Null is ignored; remove drops only the first matching entry.
            if (intentCallback != null) {
                this.listeners.remove(intentCallback);
            }
        }
    }
}
