/*
 * Holds a notification type with a handled flag that starts false.
 */
package com.elvoro.iVMS.entity;

public class NotifyID {
    public boolean handled;
    public int notifyType;

    public NotifyID() {
        this.handled = false;
    }
}
