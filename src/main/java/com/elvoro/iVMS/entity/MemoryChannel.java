/*
 * Stores one channel reference (source type, device id, serial, channel type and number) with a
 * window index and a database row id. It can cross Android components through a Parcel, converts
 * to a DBMemoryChannel, and sorts by windowIndex ascending. writeToParcel and the private Parcel
 * constructor must use the same field order, and ChannelCreator reaches that constructor through
 * the package-level one that takes a byte marker.
 */
package com.elvoro.iVMS.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvoro.iVMS.database.bean.DBMemoryChannel;

public class MemoryChannel
  implements Parcelable, Comparable
{
  public static final Parcelable.Creator<MemoryChannel> CREATOR = new ChannelCreator();
  public int sourceType;
  public long rowId;
  public long deviceId;
  public int channelType;
  public int channelNo;
  public String serial;
  public int windowIndex;
  
  // Package-level entry point used by the creator
  MemoryChannel(Parcel parcel, byte unused) {
    this(parcel);
  }
  
  public int compareTo(Object obj) {
    MemoryChannel item = (MemoryChannel)obj;
    // Ascending by windowIndex: 2 against 5 gives -1, so the lower index sorts first, and equal
    // indexes give 0.
    return this.windowIndex > item.windowIndex ? 1 : this.windowIndex == item.windowIndex ? 0 : -1;
  }
  
  public MemoryChannel() {
    this.sourceType = -1;
    this.rowId = -1L;
    this.deviceId = -1L;
    this.channelType = -1;
    this.channelNo = -1;
    this.serial = null;
    this.windowIndex = -1;
  }
  
  /**
   * rowId is not a parameter and stays -1 until a caller sets the public field.
   */
  public MemoryChannel(int sourceType, long deviceId, String serial, int channelType, int channelNo, int windowIndex) {
    this.sourceType = -1;
    this.rowId = -1L;
    this.deviceId = -1L;
    this.channelType = -1;
    this.channelNo = -1;
    this.serial = null;
    this.windowIndex = -1;
    this.sourceType = sourceType;
    this.deviceId = deviceId;
    this.serial = serial;
    this.channelType = channelType;
    this.channelNo = channelNo;
    this.windowIndex = windowIndex;
  }
  
  /**
   * Reads sourceType, rowId, deviceId, channelType, channelNo, serial and windowIndex in the order
   * writeToParcel writes them; any mismatch would shift every later value.
   */
  private MemoryChannel(Parcel parcel) {
    this.sourceType = -1;
    this.rowId = -1L;
    this.deviceId = -1L;
    this.channelType = -1;
    this.channelNo = -1;
    this.serial = null;
    this.windowIndex = -1;
    this.sourceType = parcel.readInt();
    this.rowId = parcel.readLong();
    this.deviceId = parcel.readLong();
    this.channelType = parcel.readInt();
    this.channelNo = parcel.readInt();
    this.serial = parcel.readString();
    this.windowIndex = parcel.readInt();
  }
  
  /**
   * Copies all seven fields, rowId included, into a new DBMemoryChannel.
   */
  public final DBMemoryChannel toDatabaseBean() {
    DBMemoryChannel channel = new DBMemoryChannel();
    channel.channelNo = this.channelNo;
    channel.channelType = this.channelType;
    channel.deviceId = this.deviceId;
    channel.serial = this.serial;
    channel.sourceType = this.sourceType;
    channel.rowId = this.rowId;
    channel.windowIndex = this.windowIndex;
    return channel;
  }
  
  /**
   * Returns 0 because no file descriptors are written.
   */
  public int describeContents() {
    return 0;
  }
  
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(this.sourceType);
    dest.writeLong(this.rowId);
    dest.writeLong(this.deviceId);
    dest.writeInt(this.channelType);
    dest.writeInt(this.channelNo);
    dest.writeString(this.serial);
    dest.writeInt(this.windowIndex);
  }
  
  /**
   * Instance behind CREATOR; as a raw Parcelable.Creator it returns Object, which callers cast to
   * MemoryChannel.
   */
  static final class ChannelCreator
    implements Parcelable.Creator
  {
    public final Object createFromParcel(Parcel parcel)
    {
      return new MemoryChannel(parcel, (byte)0);
    }
    
    /**
     * Returns an array of nulls of the requested size.
     */
    public final Object[] newArray(int size)
    {
      return new MemoryChannel[size];
    }
  }
}
