package com.elvoro.iVMS.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvoro.iVMS.database.bean.DBMemoryChannel;

public class MemoryChannel
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator<MemoryChannel> CREATOR = new ChannelCreator();
  public int channelNo;
  public long startTime;
  public long fileSize;
  public int width;
  public int height;
  public String filePath;
  public int rank;
  
  // Package-level entry point used by the creator
  MemoryChannel(Parcel parcel, byte unused) {
    this(parcel);
  }
  
  public int compareTo(Object obj) {
    MemoryChannel item = (MemoryChannel)obj;
    int result = this.rank > item.rank ? 1 : this.rank == item.rank ? 0 : -1;
    return result;
  }
  
  public MemoryChannel() {
    this.channelNo = -1;
    this.startTime = -1L;
    this.fileSize = -1L;
    this.width = -1;
    this.height = -1;
    this.filePath = null;
    this.rank = -1;
  }
  
  public MemoryChannel(int channelNo, long fileSize, String filePath, int width, int height, int rank) {
    this.channelNo = -1;
    this.startTime = -1L;
    this.fileSize = -1L;
    this.width = -1;
    this.height = -1;
    this.filePath = null;
    this.rank = -1;
    this.channelNo = channelNo;
    this.fileSize = fileSize;
    this.filePath = filePath;
    this.width = width;
    this.height = height;
    this.rank = rank;
  }
  
  private MemoryChannel(Parcel parcel) {
    this.channelNo = -1;
    this.startTime = -1L;
    this.fileSize = -1L;
    this.width = -1;
    this.height = -1;
    this.filePath = null;
    this.rank = -1;
    this.channelNo = parcel.readInt();
    this.startTime = parcel.readLong();
    this.fileSize = parcel.readLong();
    this.width = parcel.readInt();
    this.height = parcel.readInt();
    this.filePath = parcel.readString();
    this.rank = parcel.readInt();
  }
  
  public final DBMemoryChannel toDatabaseBean() {
    DBMemoryChannel channel = new DBMemoryChannel();
    channel.height = this.height;
    channel.width = this.width;
    channel.fileSize = this.fileSize;
    channel.filePath = this.filePath;
    channel.channelNo = this.channelNo;
    channel.startTime = this.startTime;
    channel.rank = this.rank;
    return channel;
  }
  
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.channelNo);
    dest.writeLong(this.startTime);
    dest.writeLong(this.fileSize);
    dest.writeInt(this.width);
    dest.writeInt(this.height);
    dest.writeString(this.filePath);
    dest.writeInt(this.rank);
  }
  
  static final class ChannelCreator
    implements Parcelable.Creator
  {
    public final Object createFromParcel(Parcel parcel)
    {
      return new MemoryChannel(parcel, (byte)0);
    }
    
    public final Object[] newArray(int size)
    {
      return new MemoryChannel[size];
    }
  }
}
