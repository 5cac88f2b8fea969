/*
 * Stores IndexDto records alongside their ExtMap records through a DBExecutor instance obtained
 * for the phone number, pairing the two rows by a shared id. Writes copy the map's group id into
 * the DTO's chat id, write the DTO, then write the map under the DTO's id. Every read loads DTOs
 * first and then attaches each ExtMap found by that same id, and clear and deleteById remove rows
 * from both tables together so the pairs stay matched.
 */
package com.lorraria.juju.db.actions;

import android.content.Context;
import android.text.TextUtils;

import com.lorraria.juju.pojo.dbexecutor.DBExecutor;
import com.lorraria.juju.pojo.pub.ExtMap;
import com.lorraria.juju.pojo.pub.IndexDto;

import java.util.ArrayList;
import java.util.List;

public class IndexCache {

	private DBExecutor mDBExecutor = null;

	public IndexCache(Context context, String phoneNum) {
		mDBExecutor = DBExecutor.getInstance(context, phoneNum);
	}

	public void saveToDb(List<IndexDto> list) {
		for (int i = 0, size = list.size(); i < size; i++) {
			final IndexDto indexDto = list.get(i);
			ExtMap map = indexDto.getExtMap();
			// The DTO row needs the chat id before its insert, and the map must take the DTO's id
			// before its own insert, since reads fetch the map by that id.
			indexDto.setChatId(map.getImGroupId());
			mDBExecutor.insert(indexDto);
			map.setId(indexDto.getId());
			mDBExecutor.insert(map);
			// wake threads waiting on the executor
			synchronized (mDBExecutor) {
				// notify must run while holding the executor's monitor, or Java throws
				// IllegalMonitorStateException; one waiting thread is woken per saved item.
				mDBExecutor.notify();
			}
		}
	}

	/**
	 * Same write steps as the list version, but this one wakes no waiting thread.
	 */
	public void saveToDb(IndexDto doto) {
		ExtMap map = doto.getExtMap();
		doto.setChatId(map.getImGroupId());
		mDBExecutor.insert(doto);
		map.setId(doto.getId());
		mDBExecutor.insert(map);
	}

	/**
	 * Both rows are updated by id, so the map must already carry the DTO's id, as saveToDb gives
	 * it.
	 */
	public void update(IndexDto index) {
		ExtMap map = index.getExtMap();
		index.setChatId(map.getImGroupId());
		mDBExecutor.updateById(index);
		mDBExecutor.updateById(map);
	}

	public List<IndexDto> getFromDb() {
		List<IndexDto> mIndexDtos = new ArrayList<IndexDto>();
		mIndexDtos = mDBExecutor.findAll(IndexDto.class);
		for (int i = 0, size = mIndexDtos.size(); i < size; i++) {
			IndexDto mIndexDto = mIndexDtos.get(i);
			// A missing map is set here as null, unlike the where-based reads, which keep whatever
			// ExtMap the loaded DTO already holds.
			ExtMap map = mDBExecutor.findById(ExtMap.class, mIndexDto.getId());
			mIndexDto.setExtMap(map);
			mIndexDtos.set(i, mIndexDto);
		}
		return mIndexDtos;
	}

	public IndexDto getFromDbById(String actionId) {
		IndexDto mIndexDto = new IndexDto();
		// Returns null when no row has this id, and then no map lookup is made.
		mIndexDto = mDBExecutor.findById(IndexDto.class, actionId);
		if (mIndexDto != null) {
			ExtMap map = mDBExecutor.findById(ExtMap.class, mIndexDto.getId());
			mIndexDto.setExtMap(map);
		}

		return mIndexDto;
	}

	public List<IndexDto> getFromDbByWhere(String where) {
		List<IndexDto> mIndexDtos = new ArrayList<IndexDto>();
		mIndexDtos = mDBExecutor.findAllByWhere(IndexDto.class, where);
		if (mIndexDtos != null && !mIndexDtos.isEmpty()) {
			for (int i = 0, size = mIndexDtos.size(); i < size; i++) {
				IndexDto mIndexDto = mIndexDtos.get(i);
				ExtMap map = mDBExecutor.findById(ExtMap.class, mIndexDto.getId());
				if (map != null) {
					mIndexDto.setExtMap(map);
					mIndexDtos.set(i, mIndexDto);
				}
			}

		}

		return mIndexDtos;
	}

	public List<IndexDto> getFromDbByWhere(String where, String orderBy, boolean ascToDesc) {
		List<IndexDto> mIndexDtos = new ArrayList<IndexDto>();

		// An empty or null orderBy falls back to the unordered query.
		if (TextUtils.isEmpty(orderBy)) {
			mIndexDtos = mDBExecutor.findAllByWhere(IndexDto.class, where);
		} else {
			mIndexDtos = mDBExecutor.findAllByWhereAndOrderBy(IndexDto.class,
					where, orderBy, ascToDesc);
		}

		if (mIndexDtos != null && !mIndexDtos.isEmpty()) {
			for (int i = 0, size = mIndexDtos.size(); i < size; i++) {
				IndexDto mIndexDto = mIndexDtos.get(i);
				ExtMap map = mDBExecutor.findById(ExtMap.class, mIndexDto.getId());
				if (map != null) {
					mIndexDto.setExtMap(map);
					mIndexDtos.set(i, mIndexDto);
				}
			}
		}

		return mIndexDtos;
	}

	public List<IndexDto> getFromDbByWhere(String where, String orderBy, boolean ascToDesc,
			String orderBy1, boolean ascToDesc1) {
		List<IndexDto> mIndexDtos = new ArrayList<IndexDto>();

		// The ordered query runs if either key is set, passing both keys and both directions as
		// given.
		if (TextUtils.isEmpty(orderBy) && TextUtils.isEmpty(orderBy1)) {
			mIndexDtos = mDBExecutor.findAllByWhere(IndexDto.class, where);
		} else {
			mIndexDtos = mDBExecutor.findAllByWhereAndOrderBy(IndexDto.class,
					where, orderBy, ascToDesc, orderBy1, ascToDesc1);
		}

		if (mIndexDtos != null && !mIndexDtos.isEmpty()) {
			for (int i = 0, size = mIndexDtos.size(); i < size; i++) {
				IndexDto mIndexDto = mIndexDtos.get(i);
				ExtMap map = mDBExecutor.findById(ExtMap.class, mIndexDto.getId());
				if (map != null) {
					mIndexDto.setExtMap(map);
					mIndexDtos.set(i, mIndexDto);
				}
			}
		}

		return mIndexDtos;
	}

	public void clear() {
		mDBExecutor.deleteAll(IndexDto.class);
		mDBExecutor.deleteAll(ExtMap.class);
	}

	public void deleteById(String id) {
		mDBExecutor.deleteById(IndexDto.class, id);
		mDBExecutor.deleteById(ExtMap.class, id);
	}

}
