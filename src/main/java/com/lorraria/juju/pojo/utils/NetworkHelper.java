/*
 * Reports connectivity from the system's active network and probes a URL over HTTP. getAPNType
 * maps the active network to a NetworkType code, splitting mobile into NET or WAP by its extra
 * info string. isNetworkConnected treats any code above -1 as connected. canConnect is an instance
 * method that opens a connection and checks for status 200.
 */
package com.lorraria.juju.pojo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper {
    
    public static final String NETWORKABNORMAL = "网络连接异常！";
    
    /**
     * 当前网络是否处于连接状态
     */
    public static boolean isNetworkConnected(Context context) throws IOException
    {
        if (getAPNType(context) > -1)
        {
            return true;
        }
        else
        {
            return false;
        }
    }
    
    /** 
     * 判断当前设备可用的网络连接类型  
     *  
     * 该方法用于判断WAP和NET 上网方式
     *  
     * @return short 
     */ 
    public static short getAPNType(Context context) { 
        //结果返回值 
          short netType = NetworkType.NONE.getValue(); 
        //获取手机所有连接管理对象(包括对wi-fi,net等连接的管理) 
        ConnectivityManager connMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE); 
        //获取网络连接管理的对象 
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        // No active network leaves the result at NONE, which is -1.
        if (info != null) { 
        //获取当前网络类型 
            int nType = info.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) { 
            // Mobile with extra info cmnet, ignoring case, counts as NET. Any other mobile extra
            // info, including null, counts as WAP.
            if ("cmnet".equalsIgnoreCase(info.getExtraInfo())) { 
                netType = NetworkType.NET.getValue();
               } else { 
                netType = NetworkType.WAP.getValue(); 
               } 
           } else if (nType == ConnectivityManager.TYPE_WIFI) { 
               netType = NetworkType.WIFI.getValue();
          } else {
              // Other transports return 9, which has no NetworkType constant but still counts as
              // connected.
              netType = 9;
          }
        } 
        return netType; 
    } 
    
    
    /**
     * Maps each network class to the short code returned by getAPNType.
     */
    public static enum NetworkType {
        NONE((short)-1),
        WIFI((short) 1),
        WAP((short) 2),
        NET((short)3);
        
        private short value;
        
        public short getValue()
        {
            return value;
        }
        
        private NetworkType(short v)
        {
            this.value = v;
        }
        
    }
    
    
    public boolean canConnect(String urlString){
        boolean ret = false;
        URL url;
        try {
            url = new URL(urlString);
        
        HttpURLConnection urlc =(HttpURLConnection)(url.openConnection());
        // Only the connect phase is bounded, at 5000 ms; no read timeout is set.
        urlc.setConnectTimeout(5 * 1000);
        // Only status 200 counts. Any other status, or any exception such as a malformed URL,
        // leaves false.
        if (urlc.getResponseCode()==200) {
            Log.i("test", "getResponseCode == 200");
            ret = true;
        }
        } catch (Exception e) {

            e.printStackTrace();
        }
        
        return ret;
    }
    
}
