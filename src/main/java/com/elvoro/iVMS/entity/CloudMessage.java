package com.elvoro.iVMS.entity;

import unnamed.CloudMessageManager2;

public class CloudMessage
  implements Comparable
{
  public int channelNo;
  public String content;
  public String deviceSerial;
  public String messageType;
  private boolean hidden;
  public int level;
  public long deviceTime;
  public String picUrl;
  public boolean read;
  public long time;
  public String version;
  public int status;
  
  public CloudMessage()
  {
    this.version = null;
    this.content = null;
    this.deviceSerial = null;
    this.status = -1;
    this.level = -1;
    this.picUrl = null;
    this.messageType = null;
    this.channelNo = -1;
    this.deviceTime = -1L;
    this.time = -1L;
    this.read = false;
    this.hidden = false;
  }
  
  // Newest messages first
  public int compareTo(Object obj) {
    CloudMessage item = (CloudMessage)obj;
    int result = this.time > item.time ? -1 : this.time == item.time ? 0 : 1;
    return result;
  }
  
  public final void markAsRead() {
    this.read = true;
    CloudMessageManager2 md = (CloudMessageManager2)CloudMessageManager2.getInstance();
    md.notifyUnreadCountChanged();
  }
}
