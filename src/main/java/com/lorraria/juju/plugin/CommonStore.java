/*
 * Holds one process-wide key-to-value map, made on the first shareInstance call; StorePlugin and
 * JJNotificationPlugin read it by key.
 */
package com.lorraria.juju.plugin;

import java.util.HashMap;
import java.util.Map;

public class CommonStore {
	private static CommonStore instance;
	private Map<String,Object> storeMap;
	private CommonStore(){
		storeMap = new HashMap<String, Object>();
	}
	
	public static CommonStore shareInstance(){
		if(instance == null){
			instance = new CommonStore();
		}
		return instance;
	}
	
	/**
	 * Only String values can be stored, though get hands them back as Object.
	 */
	public void put(String key,String value){
		storeMap.put(key, value);
	}
	
	public Object get(String key){
		return storeMap.get(key);
	}
}
