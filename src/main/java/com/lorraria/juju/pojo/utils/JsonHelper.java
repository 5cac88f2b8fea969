/*
 * Converts objects to and from JSON with Gson, through a lazily created singleton. toJson and the
 * Class overload of fromJson share one cached Gson from getGson, while the other parsers build a
 * fresh default Gson on each call. Every parser returns null for null or empty input. Four methods
 * wrap Gson failures in a checked Exception; the Type overload lets them propagate unwrapped, and
 * the key-excluding overload logs them and returns null. The inner strategy class drops fields
 * whose names match the given keys.
 */
package com.lorraria.juju.pojo.utils;

import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class JsonHelper {

	private static JsonHelper mJsonHelper;
	
	private Gson mGson;

	private JsonHelper() {
	}

	public static JsonHelper getInstance() {
		if (mJsonHelper == null) {
			mJsonHelper = new JsonHelper();
		}
		return mJsonHelper;
	}

	/**
	 * 将对象转换成Json形式的字符串
	 * 
	 * @param obj
	 * @return
	 * @throws Exception
	 */
	public String toJson(Object obj) throws Exception {
		try {
			return getGson().toJson(obj);
		} catch (Exception e) {
			// Wraps any Gson failure so callers see a checked Exception with the original as its
			// cause.
			throw new Exception(e);
		}
	}

	/**
	 * 将Json字符串转换为对象
	 * 
	 * @param json
	 * @param classOfT
	 * @return
	 * @throws Exception
	 */
	public <T> T fromJson(String json, Class<T> classOfT) throws Exception {
		try {
			// Empty input yields null rather than reaching Gson.
			if (json == null || json.isEmpty()) {
				return null;
			}
			return getGson().fromJson(json, classOfT);
		} catch (Exception e) {
			throw new Exception(e);
		}
	}
	
	public <T> T fromJsonClass2(String json, Class<T> classOfT) throws Exception{
		if (json == null || json.isEmpty()) {
			return null;
		}
		
		// Builds a default Gson per call instead of reusing the cached one from getGson.
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try{
			return gson.fromJson(json, classOfT);
		}catch(Exception ex){
			throw new Exception(ex);
		}
	}

	/**
	 * 将Json字符串转换为对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @return
	 * @throws Exception
	 */
	public <T> T fromJson(String json, Type typeOfT) throws Exception {
		if (json == null || json.isEmpty()) {
			return null;
		}
		
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		// Unlike the other parsers, Gson exceptions propagate here unwrapped.
		return gson.fromJson(json, typeOfT);
	}

	/**
	 * 将Json字符串转换为对象
	 * 
	 * @param json
	 * @param typeOfT
	 * @param keys 排除转换的json字符串中的key值
	 * @return
	 * @throws Exception
	 */
	public <T> T fromJson(String json, Type typeOfT, String... keys)
			throws Exception {
		try {
			if (json == null || json.isEmpty()) {
				return null;
			}
			// Fields named in keys are excluded, so matching JSON entries are ignored and those
			// fields keep whatever value the created object already has.
			GsonBuilder builder = new GsonBuilder()
					.setExclusionStrategies(new JsonKit(keys));
			Gson gson = builder.create();
			try {
				return gson.fromJson(json, typeOfT);
			} catch (Exception e) {
				// A parse failure is logged, with the input text used as the log tag, and then
				// swallowed, so the method returns null.
				Log.e(json + " 无法转换为 " + typeOfT.toString() + " 对象!",
						e.toString());
			}
			return null;
		} catch (Exception e) {
			throw new Exception(e);
		}
	}

	/**
	 * 将Json字符串转换为对象(泛型转换)
	 * 
	 * @param json
	 * @param t
	 * @return
	 * @throws Exception
	 */
	public <T> T fromJsonTypeToken(String json, TypeToken<T> t) throws Exception {
		if (json == null || json.isEmpty()) {
			return null;
		}
		
		GsonBuilder builder = new GsonBuilder();
		Gson gson = builder.create();
		try{
			// getType carries the full generic type, for example List<User>, which a Class
			// argument cannot express.
			return gson.fromJson(json, t.getType());
		}catch(Exception ex){
			throw new Exception(ex);
		}
	}

	/**
	 * Exclusion strategy that matches field names exactly and case-sensitively against keys; whole
	 * classes are never skipped.
	 */
	class JsonKit implements ExclusionStrategy {
		String[] keys;

		public JsonKit(String[] keys) {
			this.keys = keys;
		}

		@Override
		public boolean shouldSkipClass(Class<?> arg0) {
			// 设定是否序列化指定类型
			return false;
		}

		@Override
		public boolean shouldSkipField(FieldAttributes fieldAttributes) {
			// 设定是否序列化指定字段
			boolean skip = false;
			// Linear scan over keys; with no keys given, the array is empty and nothing is
			// skipped.
			for (String key : keys) {
				if (key.equals(fieldAttributes.getName())) {
					skip = true;
					break;
				}
				
			}
			return skip;
		}

	}
	
	/**
	 * Lazily caches one default Gson, shared by toJson and fromJson(String, Class).
	 */
	private Gson getGson(){
		if(mGson == null){
			mGson = new Gson();
		}
		return mGson;
	}

}
