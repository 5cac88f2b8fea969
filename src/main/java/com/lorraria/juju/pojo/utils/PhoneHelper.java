/*
 * Reads device and network details through Android system services. There are two device-ID
 * methods. getDeviceID returns the telephony device ID as it is, while getDeviceId combines it
 * with the SIM serial and the secure Android ID into a UUID string. The remaining methods return
 * the phone number, the first non-loopback IP address, whether the SIM is ready, and the screen
 * size in pixels.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.UUID;

public class PhoneHelper {
	/**
	 * 获得设备id
	 * 
	 * @param context
	 * @return
	 */
	public static String getDeviceID(Context context) {
		String deviceid = "";
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
	    // The empty default is always overwritten, so the result is exactly what TelephonyManager
	    // returns.
	    deviceid = tm.getDeviceId();
		return deviceid;
	}
	
	/**
     * 获得设备id
     * @param context
     * @return
     */
	public static String getDeviceId(Context context){
	    final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        final String tmDevice, tmSerial, androidId;
        // Prefixing with an empty string turns a null result into the text null, so the hashCode
        // calls below always have a string.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
        // The high 64 bits come from the Android ID hash. The low 64 bits hold the device ID hash
        // shifted up 32, ORed with the SIM serial hash. A negative SIM hash sign-extends when
        // widened to long and sets all upper 32 bits.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        // The same three inputs always give the same string, so the ID stays stable while they are
        // unchanged.
        String uniqueId = deviceUuid.toString();
        return uniqueId;
	}
	
	/**
     * 获得手机号
     * @param context
     * @return
     */
	public static String getPhoneNumber(Context context){
	    TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getLine1Number();
	}

	/**
	 * 获取ip地址
	 * 
	 * @return
	 */
	public static String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {

				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Returns the first non-loopback address in enumeration order, whether IPv4 or
					// IPv6.
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}

			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
			// Failures go both to logcat and to the LogHelper file, and then null is returned.
			LogHelper.log("WifiPreference IpAddress", ex);
		}
		return null;
	}

	/**
	 * 判断sim卡是否可用
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isSimCardCanUse(Context context) {
	
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Only SIM_STATE_READY counts; absent, locked or unknown states give false.
		if (manager.getSimState() == TelephonyManager.SIM_STATE_READY) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取屏幕的分辨率
	 * @param context
	 * @return
	 */
	public static int[]  getDisplayMetrics(Context context){
        int[] arr = new int[2];
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display mDisplay = manager.getDefaultDisplay();  
        // Width and height are the display size in pixels, returned as arr[0] and arr[1].
        int width = mDisplay.getWidth();
        int height = mDisplay.getHeight();
        //获得屏幕宽  
        arr[0] = width;
        //获得屏幕高  
        arr[1]  = height;
        
        return arr;
	}


}
