/*
 * Episode entry of a cache list that implements Android's Parcelable so it can be passed between
 * components. writeToParcel and CREATOR.createFromParcel must handle the same fields in the same
 * order: id, name, pic, typeSelect, typeCache. topicId, netPlayDatas and cacheInfo are not
 * parcelled, so a copy rebuilt from a parcel has them at their initial values.
 */
package com.torsazo.talktv2hd.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.torsazo.talktv2.bean.NetPlayData;

import java.util.ArrayList;

/**
 * 缓存列表的封装类
 */
public class JiShuCacheData implements Parcelable {

	public int id;
	public String name;
	public String pic;
	public int typeSelect = 0;// 0:正常,1:选择;
	public int typeCache = 0;// 1:缓存分集,2:缓存全剧;
	public String topicId;
	public ArrayList<NetPlayData> netPlayDatas = null;
	public CacheInfo cacheInfo = null;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public int getTypeSelect() {
		return typeSelect;
	}

	public void setTypeSelect(int typeSelect) {
		this.typeSelect = typeSelect;
	}

	public int getTypeCache() {
		return typeCache;
	}

	public void setTypeCache(int typeCache) {
		this.typeCache = typeCache;
	}

	public ArrayList<NetPlayData> getNetPlayDatas() {
		return netPlayDatas;
	}

	public void setNetPlayDatas(ArrayList<NetPlayData> netPlayDatas) {
		this.netPlayDatas = netPlayDatas;
	}

	public CacheInfo getCacheInfo() {
		return cacheInfo;
	}

	public void setCacheInfo(CacheInfo cacheInfo) {
		this.cacheInfo = cacheInfo;
	}

	/**
	 * Rebuilds an instance by reading the fields in exactly the order writeToParcel writes them;
	 * changing one side without the other misreads every later field, for example an int read
	 * where a string was written.
	 */
	public static Parcelable.Creator<JiShuCacheData> CREATOR = new Parcelable.Creator<JiShuCacheData>() {

		@Override
		public JiShuCacheData[] newArray(int size) {
			return new JiShuCacheData[size];
		}

		@Override
		public JiShuCacheData createFromParcel(Parcel source) {
			// Starts from a fresh instance, so any field not read here keeps its initial value,
			// such as a null topicId or null lists.
			JiShuCacheData data = new JiShuCacheData();
			data.setId(source.readInt());
			data.setName(source.readString());
			data.setPic(source.readString());
			data.setTypeSelect(source.readInt());
			data.setTypeCache(source.readInt());
			return data;
		};
	};

	/**
	 * Returning 0 means the parcel holds no special objects such as file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		dest.writeString(getPic());
		dest.writeInt(getTypeSelect());
		dest.writeInt(getTypeCache());
	}
}
