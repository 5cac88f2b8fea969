/*
 * Keeps a key=value text config file and a JSON file of saved logins, both under Configs.confPath,
 * plus helpers for SD card and package version checks. Each file method acts only when external
 * storage is mounted, creating the directory and file if absent. writeConf appends only keys that
 * read back empty, so changing a stored value needs deleteKey first. SaveLogin chains readLogins,
 * getLoginInfo and writeLogins; passwords are plain in memory and encrypted on disk.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorraria.juju.pojo.users.User;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConfHelper {

	/**
	 * Rewrites the config without the given key. Lines go into a HashMap, the file is deleted, and
	 * each kept pair goes back through writeConf. Line order is lost, lines without '=' are
	 * dropped, and for a repeated key the last line wins. Example: with a=1 and b=2,
	 * deleteKey("a") leaves only b=2.
	 */
	public static void deleteKey(String key) {
		Map<String,String> map = new HashMap<String, String>();
		BufferedReader br = null;
		try {
			
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File confFile = new File(Configs.confFileName);
				File file = new File(Configs.confPath);
				// 如果文件夹不存在，则建立新文件夹
				if (!(file.exists())) {
					file.mkdirs();
				}
				if (!confFile.exists()) {
					confFile.createNewFile();
				}
				FileInputStream fis = new FileInputStream(Configs.confFileName);
          br = new BufferedReader(new InputStreamReader(fis));
				String line;
				while ((line = br.readLine()) != null) {
					if(line.contains("=")){
						String lineKey = line.substring(0, line.indexOf("=")).trim();
						// Not trimmed, so spaces after '=' survive the rewrite.
						String value = line.substring(line.indexOf("=")+1);
						if (!key.equals(lineKey)) {
							 map.put(lineKey, value);
						}
					}
				}
				// With no pairs left the file stays deleted until the next read recreates it
				// empty.
				confFile.delete();
				if (map.size()>0) {
					Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator(); 
					while (iter.hasNext()) { 
						Map.Entry<String, String> entry = (Map.Entry<String, String>) iter.next(); 
						String lineKey = entry.getKey();
						String lineValue = entry.getValue();
						// Each call re-reads the file, which readConfValue has recreated empty
						// after the delete, then appends one line.
						ConfHelper.writeConf(lineKey,lineValue);
					}
				} 
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ee) {
					LogHelper.log(ee.getMessage(), ee);
				}
			}
		}
	}
	
	/**
	 * Returns the trimmed value of the first line whose trimmed key matches. If the key is absent,
	 * storage is not mounted, reading fails or the value is blank, it returns an empty string.
	 * Example: ' host = x ' read with key 'host' gives 'x'.
	 */
	public static String readConfValue(String key) {
		String value = "";
		BufferedReader br = null;
		try {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				File confFile = new File(Configs.confFileName);
				File file = new File(Configs.confPath);
				// 如果文件夹不存在，则建立新文件夹
				if (!(file.exists())) {
					file.mkdirs();
				}
				if (!confFile.exists()) {
					confFile.createNewFile();
				}
				FileInputStream fis = new FileInputStream(Configs.confFileName);
          br = new BufferedReader(new InputStreamReader(fis));
				String line;
				while ((line = br.readLine()) != null) {
					if(line.contains("=")){
						String lineKey = line.substring(0, line.indexOf("=")).trim();
						if (key.equals(lineKey)) {
							 value = line.substring(line.indexOf("=")+1).trim();
							 break;
						}
					}
				}
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage(), e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception ee) {
					LogHelper.log(ee.getMessage(), ee);
				}
			}
		}
		return value;
	}


	public static void writeConf(String key, String value) {
		try {
			// Writes only when the key is missing or blank, so an existing non-blank value is
			// never overwritten.
			if (readConfValue(key).equals("")) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				
					File outfile = new File(Configs.confFileName);
					File file = new File(Configs.confPath);
					// 如果文件夹不存在，则建立新文件夹
					if (!(file.exists())) {
						file.mkdirs();
					}
					if (!outfile.exists()) {
					outfile.createNewFile();
					}
					// The file opens in append mode, and each pair ends with CRLF, which readLine
					// strips.
					FileWriter writer = new FileWriter(outfile, true);
						writer.write(key+"="+value);
						writer.write("\r\n");
						writer.close();
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole logins file, parses it with Gson as a list of User and decrypts each
	 * password. An empty file parses to null and becomes an empty list. If parsing throws, the
	 * starting empty list is returned.
	 */
	public static List<User> readLogins() {
		BufferedReader br = null;
		List<User> list = new ArrayList<User>();
		try {
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				File confFile = new File(Configs.confLoginsFileName);
				File file = new File(Configs.confPath);
				// 如果文件夹不存在，则建立新文件夹
				if (!(file.exists())) {
					file.mkdirs();
				}
				if (!confFile.exists()) {
					confFile.createNewFile();
				}
				
				FileInputStream fis = new FileInputStream(Configs.confLoginsFileName);
				
				// The buffer is sized by available() and filled by a single read call.
				byte[] b = new byte[fis.available()];
				fis.read(b);
				String result = new String(b);
				
				Gson  gson=new Gson();
				Type type = new TypeToken<List<User>>() {
				}.getType();
				list = gson.fromJson(result, type);
				if (list !=null && list.size() > 0) {
					for (int i = 0; i < list.size(); i++) {
						list.get(i).setPassword(EncryptTextHelper.decrypt(list.get(i).getPassword()));
					}
				}
				// an empty file parses to null
				if (list == null) {
					list = new ArrayList<User>();
				}
				
				Log.i("test", "result length "+result.length());
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogHelper.log(e.getMessage(),e);
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
					e.printStackTrace();
					LogHelper.log(e.getMessage(),e);
				}
			}
		}
		return list;
		
	}
	
	/**
	 * Overwrites the logins file with the list as JSON after encrypting each password. An empty
	 * list writes nothing and leaves the old file in place. A null list throws inside the try and
	 * is only logged.
	 */
	public static void writeLogins(List<User> loginInfoList) {
		try {
			// The copy holds the same User objects, so the encryption below also changes the
			// passwords the caller sees.
			List<User> loginInfoList2 = new ArrayList<User>(loginInfoList);
			if (loginInfoList2 !=null && loginInfoList2.size() > 0) {
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
				
					File outfile = new File(Configs.confLoginsFileName);
					File file = new File(Configs.confPath);
					// 如果文件夹不存在，则建立新文件夹
					if (!(file.exists())) {
						file.mkdirs();
					}
					if (!outfile.exists()) {
						outfile.createNewFile();
					}
					FileWriter writer = new FileWriter(outfile, false);
					
					if (loginInfoList2 !=null && loginInfoList2.size() > 0) {
						for (int i = 0; i < loginInfoList2.size(); i++) {
							loginInfoList2.get(i).setPassword(EncryptTextHelper.encrypt(loginInfoList2.get(i).getPassword()));
						}
					}
							
					String result =new Gson().toJson(loginInfoList2);				
					Log.i("test", "--result length-- "+result.length());
					writer.write(result);
					writer.close();
	
				}
			}
		} catch (Exception e) {
			LogHelper.log(e.getMessage());
		}
	}
	
	/**
	 * Removes the first saved entry with the same user name, then appends the new one so it sits
	 * last. readLogins decrypts the passwords and writeLogins encrypts them again.
	 */
	public static void SaveLogin(User loginInfo) {
		List<User> infos = readLogins();
		String account = loginInfo.getUserName();
		User oldLoginInfo = getLoginInfo(infos, account);
		if(oldLoginInfo!=null)
		{
			infos.remove(oldLoginInfo);
		}
		infos.add(loginInfo);
		writeLogins(infos);
	}

	/**
	 * Returns true for the first non-null entry whose user name equals the account, false
	 * otherwise.
	 */
	public static boolean isAccountExistInCache(List<User> infos, String account) {
		boolean flag =false;
		if (infos !=null && infos.size() > 0) {
			for (User logininfo : infos) {
				if (logininfo!=null) {
					String userName_i = logininfo.getUserName();
					if (userName_i.equals(account)) {
						return !flag;
					}
				}
			}
		}
		return flag;
	}
	
	/**
	 * Returns the list's own matching element, or null for a null, empty or unmatched list.
	 * SaveLogin's remove depends on getting that same object.
	 */
	public static User getLoginInfo(List<User> infos, String account) {
		User info = null;
		if (infos !=null && infos.size() > 0) {
			for (User logininfo : infos) {
				if (logininfo!=null) {
					String userName_i = logininfo.getUserName();
					if (userName_i.equals(account)) {
						return logininfo;
					}
				}
			}
		}
		return info;
	}
	
	/**
	 * Either returns true or throws, never false, so the exception is the no-card signal.
	 */
	public static boolean sdCardCheck() throws  Exception
	{
		boolean flag_existSDCard =SdCardHelper.sdCardIsExist();
		if (!flag_existSDCard) {
			throw  new  Exception("没有找到SD卡，程序无法正常运行");
		}else {
			return flag_existSDCard;
		}
	}
	/**
	 * Reads this app's versionCode from PackageManager, giving -1 if the lookup fails.
	 */
	public static int getVersionCode(Context mContext) {
        int versionCode = -1;
        try {
                // ---get the package info---
                PackageInfo pi = mContext.getPackageManager().getPackageInfo(
                                mContext.getPackageName(), 0);
                versionCode = pi.versionCode;
               
        } catch (PackageManager.NameNotFoundException e) {
        		e.printStackTrace();
        }
        return versionCode;
}
	
	/**
	 * Same lookup as getVersionCode but for versionName, giving null on failure.
	 */
	public static String getVersionName(Context mContext) {
	    String versionName = null;
	    try {
	            // ---get the package info---
	            PackageInfo pi = mContext.getPackageManager().getPackageInfo(
	                            mContext.getPackageName(), 0);
	            versionName = pi.versionName;
	    } catch (PackageManager.NameNotFoundException e) {
	    		e.printStackTrace();
	    }
	    return versionName;
	}



}
