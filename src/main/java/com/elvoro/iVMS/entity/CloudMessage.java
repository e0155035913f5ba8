/*
 * Holds one cloud message whose public fields callers fill in. Messages sort newest first by time,
 * and marking one read notifies the CloudMessageManager2 singleton.
 */
package com.elvoro.iVMS.entity;

import unnamed.CloudMessageManager2;

public class CloudMessage
  implements Comparable
{
  public int messageTypeIndex;
  public String deviceSerial;
  public String deviceName;
  public String messageType;
  private boolean hidden;
  public int alarmOutputNumber;
  public long deviceTime;
  public String channelName;
  public boolean read;
  public long time;
  public String version;
  public int channelNo;
  
  public CloudMessage()
  {
    this.version = null;
    this.deviceSerial = null;
    this.deviceName = null;
    this.channelNo = -1;
    this.alarmOutputNumber = -1;
    this.channelName = null;
    this.messageType = null;
    this.messageTypeIndex = -1;
    this.deviceTime = -1L;
    this.time = -1L;
    this.read = false;
    this.hidden = false;
  }
  
  // Newest messages first
  public int compareTo(Object obj) {
    CloudMessage item = (CloudMessage)obj;
    // A message with time 200 compared with one at 100 returns -1, so it sorts ahead; a
    // non-CloudMessage argument throws ClassCastException at the cast.
    return this.time > item.time ? -1 : this.time == item.time ? 0 : 1;
  }
  
  public final void markAsRead() {
    // The flag is set first, so it is already true when the manager is notified.
    this.read = true;
    CloudMessageManager2 md = (CloudMessageManager2)CloudMessageManager2.getInstance();
    md.notifyUnreadCountChanged();
  }
}
