/*
 * Base class for entities that holds a long key marked @Id, a store time, a sync interval, a sync
 * flag and a sync time, all read and set through plain accessors.
 */
package com.lorraria.juju.pojo.annotation;

/**
 * 所有实体对象基类
 */
public class BaseEntity {
	@Id
	private long _id;
	private long storeTime;// 保存时的时间
	
	private long intevalTime;//同步时间间隔

	/**
	 * 同步标识 
	 */
	private boolean isSync;
	
	private long syncTime;
	
	public long get_id() {
		return _id;
	}

	public void set_id(long _id) {
		this._id = _id;
	}

	public long getStoreTime() {
		return storeTime;
	}

	public void setStoreTime(long storeTime) {
		this.storeTime = storeTime;
	}

	public long getIntevalTime() {
		return intevalTime;
	}

	public void setIntevalTime(long intevalTime) {
		this.intevalTime = intevalTime;
	}

	public boolean isSync() {
		return isSync;
	}

	public void setSync(boolean isSync) {
		this.isSync = isSync;
	}

	public long getSyncTime() {
		return syncTime;
	}

	public void setSyncTime(long syncTime) {
		this.syncTime = syncTime;
	}
	
	

	
	
}
