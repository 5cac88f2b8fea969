package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * 轻量级数据库 SharePreference 操作类
 * 
 */
public class PreferenceHelper {
	/**
	 * Both fields are per instance, but mapPreferenceList is static and is shared by every
	 * instance.
	 */
	private SharedPreferences m_SharedPreferences;
	private SharedPreferences.Editor m_Editor;
	// 全局文件名
	private static String PREFERENCE_NAME = "appref.preference";
	// 创建模式为私有(仅本应用可读写)
	private static int MODE = Context.MODE_PRIVATE;
	// 创建Map用于存取SharedPreferences
	private static Map<String, SharedPreferences> mapPreferenceList = null;

	/**
	 * SharePreference 构造函数
	 * 
	 * @param context
	 * @param filename
	 *            文件名称
	 */
	public PreferenceHelper(Context context, String filename) {
		// m_SharedPreferences is always null inside a constructor, so every new instance replaces
		// the shared map with an empty one and the cache never carries over between instances.
		if (m_SharedPreferences == null) {
			mapPreferenceList = new HashMap<String, SharedPreferences>();
		}

		// A non-empty filename is used for this instance only; null or an empty name falls back
		// to PREFERENCE_NAME.
		String fileName = PREFERENCE_NAME;
		if (filename != null && !filename.isEmpty()) {
			fileName = filename;
		}

		// The map is keyed by the filename argument as passed, so null or an empty name is stored
		// as a key of its own.
		if (!mapPreferenceList.containsKey(filename)) {
			SharedPreferences d_SharedPre = context.getSharedPreferences(
					fileName, MODE);
			mapPreferenceList.put(filename, d_SharedPre);
			m_SharedPreferences = d_SharedPre;
			// Each instance takes its own Editor, so changes staged by the *Delay methods of one
			// instance are not seen by another until that instance commits.
			m_Editor = m_SharedPreferences.edit();
		} else {
			m_SharedPreferences = mapPreferenceList.get(filename);
			m_Editor = m_SharedPreferences.edit();
		}
	}

	/**
	 * 读取 String 数据
	 * 
	 * @param keyname
	 *            key
	 * @return
	 */
	public String getString(String keyname) {
		// Returns null when the key is absent.
		return m_SharedPreferences.getString(keyname, null);
	}

	/**
	 * 读取 String 数据
	 * 
	 * @param keyname
	 *            key
	 * @param defaultValue
	 *            默认值
	 * @return
	 */
	public String getString(String keyname, String defaultValue) {
		return m_SharedPreferences.getString(keyname, defaultValue);
	}

	/**
	 * 读取 boolean 数据
	 * 
	 * @param keyname
	 *            key
	 * @return
	 */
	public boolean getBoolean(String keyname) {
		return m_SharedPreferences.getBoolean(keyname, false);
	}

	/**
	 * 读取 boolean 数据
	 * 
	 * @param keyname
	 *            key
	 * @param DefaultValue
	 *            默认值
	 * @return
	 */
	public boolean getBoolean(String keyname, boolean DefaultValue) {
		return m_SharedPreferences.getBoolean(keyname, DefaultValue);
	}

	/**
	 * 读取 Int 数据
	 * 
	 * @param keyname
	 *            key
	 * @return
	 */
	public Integer getInt(String keyname) {

		// The int from SharedPreferences is boxed here; an absent key reads as 0, the same as a
		// stored 0.
		return m_SharedPreferences.getInt(keyname, 0);
	}

	/**
	 * 读取 Long 数据
	 * 
	 * @param keyname
	 *            key
	 * @return
	 */
	public Long getLong(String keyname) {

		return m_SharedPreferences.getLong(keyname, 0);
	}

	/**
	 * 读取 Float 数据
	 * 
	 * @param keyname
	 *            key
	 * @return
	 */
	public Float getFloat(String keyname) {

		return m_SharedPreferences.getFloat(keyname, 0);
	}

	/**
	 * 获取所有键值对数据
	 * 
	 * @return
	 */
	public Map<String, ?> getAll() {
		return m_SharedPreferences.getAll();
	}

	/**
	 * 存入 String 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putString(String keyname, String value) {
		m_Editor.putString(keyname, value);
		// commit writes synchronously and also saves anything staged earlier by the *Delay methods
		// on this editor.
		m_Editor.commit();
	}

	/**
	 * 存入 String 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putStringDelay(String keyname, String value) {
		// This only stages the value; nothing reaches the file until commit, clear or another
		// non-delayed put on this instance.
		m_Editor.putString(keyname, value);
	}

	/**
	 * 存入 boolean 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putBoolean(String keyname, boolean value) {
		m_Editor.putBoolean(keyname, value);
		m_Editor.commit();
	}

	/**
	 * 存入 boolean 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putBooleanDelay(String keyname, boolean value) {
		m_Editor.putBoolean(keyname, value);
	}

	/**
	 * 存入 Int 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putInt(String keyname, Integer value) {
		// A null Integer is unboxed here and throws NullPointerException; the same holds for
		// putLong and putFloat.
		m_Editor.putInt(keyname, value);
		m_Editor.commit();
	}

	/**
	 * 存入 Int 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putIntDelay(String keyname, Integer value) {
		m_Editor.putInt(keyname, value);
	}

	/**
	 * 存入 Long 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putLong(String keyname, Long value) {
		m_Editor.putLong(keyname, value);
		m_Editor.commit();
	}

	/**
	 * 存入 Long 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putLongDelay(String keyname, Long value) {
		m_Editor.putLong(keyname, value);
	}

	/**
	 * 存入 Float 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putFloat(String keyname, Float value) {
		m_Editor.putFloat(keyname, value);
		m_Editor.commit();
	}

	/**
	 * 存入 Float 数据
	 * 
	 * @param keyname
	 *            key
	 * @param value
	 *            值
	 */
	public void putFloatDelay(String keyname, Float value) {
		m_Editor.putFloat(keyname, value);
	}

	/**
	 * 删除指定标识的数据值
	 * 
	 * @param keyname
	 *            key
	 */
	public void remove(String keyname) {
		m_Editor.remove(keyname);
		m_Editor.commit();
	}

	/**
	 * 删除指定标识的数据值
	 * 
	 * @param keyname
	 *            key
	 */
	public void removeDelay(String keyname) {
		m_Editor.remove(keyname);
	}

	/**
	 * 获取数据对象尺寸(项目数量)
	 * 
	 * @return
	 */
	public int getCount() {
		// 获取全部数据
		Map<String, ?> tempList = getAll();
		// 返回数据尺寸
		return tempList.size();
	}

	/**
	 * 判断数据是否为空
	 * 
	 * @return
	 */
	public boolean isEmpty() {
		// 获取全部数据
		Map<String, ?> tempList = getAll();
		// 返回true - 空 / false - 不空
		return tempList.isEmpty();
	}

	/**
	 * 提交数据缓存
	 */
	public void commit() {
		// 提交数据缓存
		m_Editor.commit();
	}

	/**
	 * 清空数据(删除所有内容)
	 */
	public void clear() {
		// 清空数据
		m_Editor.clear();
		// 提交删除操作
		m_Editor.commit();
	}
}
