/*
 * Keeps one shared instance per class in a static map, keyed by the fully qualified class name.
 * getObject and putObject throw for any class whose name contains neither bll nor service;
 * removeObject and clear make no such check. putObject keeps the first instance stored under a
 * name and ignores later ones.
 */
package com.lorraria.juju.pojo.utils;

import java.util.HashMap;

public class ObjectPoolUtil {

	private static HashMap<String, Object> hashMap = new HashMap<String, Object>();

	private static Object mObject = new Object();
	
	public static <T> T getObject(Class<T> classz) throws Exception {
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
			return null;
		}
		String name = classz.getName();
		// Substring test on the full name: com.x.bll.UserBll passes, while com.x.UserView throws.
		if(!name.contains("bll") && !name.contains("service")){
			throw new Exception("ObjectPoolUtil只针对bll和service两层的对象做池化处理，且实例化时开销较大的的对象。为避免造成更多不必要的开销，其余类对象无需加入池中");
		}
		Object obj = hashMap.get(name);
		return (T) obj;
	}
	
	public static void putObject(Class<?> classz,Object obj) throws Exception{
		
		String name = classz.getName();
		if(!name.contains("bll") && !name.contains("service")){
			throw new Exception("ObjectPoolUtil只针对bll和service两层的对象做池化处理，且实例化时开销较大的的对象。为避免造成更多不必要的开销，其余类对象无需加入池中");
		}
		if (hashMap == null) {
			hashMap = new HashMap<String, Object>();
		}
		// Existing entries are never replaced; call removeObject first to swap an instance.
		if (!hashMap.containsKey(name)) {
			synchronized (mObject) {
				hashMap.put(classz.getName(), obj);
			}
			
		}
		
	}
	
	public static <T> T removeObject(Class<T> classz) {

		if (hashMap == null)
			hashMap = new HashMap<String, Object>();
		if (hashMap != null) {
			String name = classz.getName();
			if (hashMap.containsKey(name)) {
				// Returns the removed instance, or null when the class has no entry.
				return (T) hashMap.remove(name);
			}
		}
		return null;
	}

	public static void clear() {
		if (hashMap != null) {
			hashMap.clear();
		}
	}
}
