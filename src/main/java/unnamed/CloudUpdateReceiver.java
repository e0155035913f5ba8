/*
 * Loop-command receiver that calls onMessagesChanged on each listener in the list copied by
 * CloudMessageManager2.notifyMessagesChanged.
 */
package unnamed;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

import java.util.ArrayList;

public final class CloudUpdateReceiver extends BaseLoopReceiver {
    private ArrayList<CloudMessageManager3.ConnectListener> listeners = null;

    public CloudUpdateReceiver(ArrayList<CloudMessageManager3.ConnectListener> listeners) {
        this.listeners = listeners;
    }

    @Override
    public final boolean execute() {
        // Returns false only for a null list. An empty list still returns true.
        if (this.listeners == null) {
            return false;
        }
        for (CloudMessageManager3.ConnectListener connectListener : this.listeners) {
            connectListener.onMessagesChanged();
        }
        return true;
    }
}
