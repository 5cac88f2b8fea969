/*
 * Stores string values by key in one local database, DbName, through a single shared helper. get
 * must run first, because it opens the database that put and getAsString use; later calls ignore
 * their Context. put replaces any row with the same key.
 */
package com.lorraria.juju.db.utils;

import android.content.Context;

import com.lorraria.juju.pojo.db.FinalDb;

/**
 * 数据库持久
 */

public class DbHelper
{
	
	private static   DbHelper helper= null;
	
	private  final static  String DbName = "jvjv";
	
	private static FinalDb finalDb=null;
	
	public static DbHelper get(Context contetx)
	{
		if(helper ==null)
		{
			helper= new DbHelper();
			finalDb = FinalDb.create(contetx, DbName);
		}
		
		return helper;
	
	}

	/**
	 *  保存信息到数据库
	 * <p>Title: put</p>
	 * @param key  
	 * @param value
	 * @return
	 *boolean  success  true
	 */
	public boolean put(String key,String value)
	{
		try{
			
			finalDb.deleteById(DataModel.class, key);
			
			DataModel model = new DataModel();
			model.setKey(key);
			model.setValue(value);
			
			finalDb.save(model);
			
			return true;
		}catch(Exception e)
		{
			e.printStackTrace();
			return false;
		}
		
	}
	/**
	 *  获取保存在数据库的数据
	 * <p>Title: getAsString</p>
	 * @param key
	 * @return
	 */
	public String getAsString(String key)
	{
		String value =null;
		// An unknown key finds no row, and then getAsString returns null.
		DataModel model= finalDb.findById(key, DataModel.class);
		if(model!=null)
		{
			value = model.getValue();
		}
		return value;
	}
	
}
