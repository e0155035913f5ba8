/*
 * Extends a playback segment record with the cloud server IP and port from cloud playback
 * statistics, appending both after the parent's parcel data in the order the parcel constructor
 * reads them.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import com.ezviz.statistics.CloudPlaybackStatistics;

import unnamed.JsonField;

/**
 * 云存储回放数据
 */
public class PlayBackCloudInfo extends PlayBackInfo {
	public static final Parcelable.Creator<PlayBackCloudInfo> CREATOR = new Parcelable.Creator<PlayBackCloudInfo>() {
		@Override
		public final PlayBackCloudInfo createFromParcel(final Parcel source) {
			return new PlayBackCloudInfo(source);
		}

		@Override
		public final PlayBackCloudInfo[] newArray(final int size) {
			return new PlayBackCloudInfo[size];
		}
	};

	protected PlayBackCloudInfo(final Parcel in) {
		super(in);
		cloudIp = in.readString();
		cloudPort = in.readInt();
	}

    /**
     * Base statistics are applied first. Unlike the CAS variant, the cloud IP is copied as is, so
     * a null value drops the cloudIP key from the JSON.
     */
    public final void applyStatistics(CloudPlaybackStatistics statistics) {
        super.applyBaseStatistics(statistics);
	    cloudIp = statistics.cloudIP;
	    cloudPort = statistics.cloudPort;
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeString(cloudIp);
        dest.writeInt(cloudPort);
	}

    @JsonField(name = "cloudIP")
    public String cloudIp = "";

    @JsonField(name = "cloudPort")
    public int cloudPort;

    public PlayBackCloudInfo() {

    }
}
