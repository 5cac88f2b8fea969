/*
 * Keeps string values by key in a file cache under the app's files directory. get opens the cache
 * once with MAX_SIZE and an effectively unlimited count. put replaces a key's value and always
 * reports true.
 */
package com.lorraria.juju.db.utils;

import android.content.Context;

import com.lorraria.juju.pojo.db.ACache;

public class FHelper
{
	private static   FHelper helper= null;
 
 private static  ACache aCache=null;
 private final static int MAX_COUNT = Integer.MAX_VALUE;
 private final static int MAX_SIZE =   500;
   
	public static FHelper get(Context contetx)
	{
		if(helper ==null)
		{
			helper= new FHelper();
			aCache = ACache.get(contetx.getFilesDir(),MAX_SIZE, MAX_COUNT);
		}
		
		return helper;
	
	}
	public boolean put(String key,String value)
	{
		aCache.remove(key);
		aCache.put(key, value);
		return true;
	}
	
	public String getAsString(String key)
	{
		String str=aCache.getAsString(key);
		return str;
	}
	
}
