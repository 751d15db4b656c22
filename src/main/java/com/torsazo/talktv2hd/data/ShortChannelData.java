/*
 * Describes a channel and the programme it is airing now. It implements Parcelable so it can
 * travel in an Intent or Bundle. writeToParcel writes the twelve fields in a fixed order, and
 * CREATOR reads them back in exactly that order into a fresh instance.
 */
package com.torsazo.talktv2hd.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 频道及其正在播出的节目
 */
public class ShortChannelData implements Parcelable {
	public int channelId;			// 频道id
	public String channelName;		// 频道名称
	public String channelPicUrl;	// 频道图标
	public int flagMyChannel;		// 是否我的频道
	public long cpId;				// 节目单id
	public long programId;			// 节目id
	public String programName;		// 节目名称
	public String programPic;		// 节目图片
	public String programInfo;		// 节目信息
	public String timeInfo;			// 时间信息
	public String startTime;		// 开始时间
	public String endTime;			// 结束时间

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	public static Parcelable.Creator<ShortChannelData> CREATOR = new Parcelable.Creator<ShortChannelData>() {

		@Override
		public ShortChannelData[] newArray(int size) {
			return new ShortChannelData[size];
		}

		@Override
		public ShortChannelData createFromParcel(Parcel source) {
			ShortChannelData data = new ShortChannelData();
			data.channelId = source.readInt();
			data.channelName = source.readString();
			data.channelPicUrl = source.readString();
			data.flagMyChannel = source.readInt();
			data.cpId = source.readLong();
			data.programId = source.readLong();
			data.programName = source.readString();
			data.programPic = source.readString();
			data.programInfo = source.readString();
			data.timeInfo = source.readString();
			data.startTime = source.readString();
			data.endTime = source.readString();
			return data;
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(channelId);
		dest.writeString(channelName);
		dest.writeString(channelPicUrl);
		dest.writeInt(flagMyChannel);
		dest.writeLong(cpId);
		dest.writeLong(programId);
		dest.writeString(programName);
		dest.writeString(programPic);
		dest.writeString(programInfo);
		dest.writeString(timeInfo);
		dest.writeString(startTime);
		dest.writeString(endTime);
	}
}
