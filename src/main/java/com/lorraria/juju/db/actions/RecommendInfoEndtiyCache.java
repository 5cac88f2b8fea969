/*
 * Caches RecommendInfoEndtiy rows in a FinalDb for the given phone, queried by their type and
 * actionId columns. Saves append each item, reads and clears filter by type, and single-row lookup
 * and update go by actionId, with every value passed through quote.
 */
package com.lorraria.juju.db.actions;

import android.content.Context;

import com.lorraria.juju.pojo.db.FinalDb;

import java.util.List;

public class RecommendInfoEndtiyCache {

	private FinalDb mFinalDb;

	public RecommendInfoEndtiyCache(Context context, String userPhone) {
		mFinalDb = FinalDb.create(context, userPhone);
	}

	 /**
	 * 保存到数据库
	 * 
	 * @param RecommendInfoEndtiys
	 */
	public void saveToDb(List<RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy> RecommendInfoEndtiys) {
		// This method removes no stored rows; clearDbTyType is what removes a type's rows.
		for (RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy mRecommendInfoEndtiy : RecommendInfoEndtiys) {
			mFinalDb.save(mRecommendInfoEndtiy);
		}
	}
 /**
	 * 按类型清除数据
	 * 
	 * @param type
	 */
	public void clearDbTyType(String type) {
		mFinalDb.deleteByWhere(RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy.class,""+"type='"+ quote(type)+"'");
	}
	
	 /**
	 * 根据条件取出所需要数据
	 * 
	 * @param type
	 */
	public  List<RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy> getFromDbByType(String type) {
		List<RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy> list = mFinalDb.findAllByWhere(RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy.class,""+"type='"+ quote(type)+"'");
		return list;
	}
	 /**
	 * 根据条件取出所需要数据
	 * 
	 * @param actionId
	 */
	public  RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy getFromDbById(String actionId) {
		// Only rows of type 'index' match; the first one is returned, or null when none does.
		List<RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy> list = mFinalDb.findAllByWhere(RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy.class,"type='index' and actionId='"+quote(actionId)+"'");
		RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy mInfoEndtiy=null;
		if(list.size()>0){
			mInfoEndtiy=list.get(0);
		}
		return mInfoEndtiy;
	}

	 /**
	 * 根据actionId更新数据
	 * 
	 * @param mInfoEndtiy
	 * @param actionId
	 */
	public  void upDateDbById(RecommendEndtiy.DataEndtiy.RecommendInfoEndtiy mInfoEndtiy,String actionId) {
		// Every row whose actionId matches is updated with the fields of mInfoEndtiy.
		mFinalDb.update(mInfoEndtiy,"actionId='"+quote(actionId)+"'");
	}

	private static String quote(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
