/*
 * Appends timestamped messages to a daily text file under Configs.logPath. A static initializer
 * opens that file in append mode and wraps it in one shared buffered writer. It then deletes files
 * in the log directory that were last modified more than a week ago. Both log methods write
 * through the shared writer and flush after each message; the Throwable overload also logs to
 * logcat and appends the stack trace.
 */
package com.lorraria.juju.pojo.utils;

import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

public class LogHelper {
	/**
	 * The file name comes from the current date in Utils.format1 and is fixed when the class
	 * loads, so a long-running process keeps writing to the same file past midnight.
	 */
	private static File logFile =new File( Configs.logPath+"/"+Utils.getNowDateFormateString(Utils.format1)+".txt");
	private static FileWriter fw = null;
	private static BufferedWriter bw = null;
	
	private static StringWriter sw = null;
	private static PrintWriter pw = null;
	static{
		try{
			if(!logFile.exists()){
				logFile.createNewFile();
			}
			if( fw==null ){
				// true opens the file in append mode, so earlier entries from the same day are
				// kept.
				fw = new FileWriter(logFile,true);
			}
			if( bw == null ){
				bw = new BufferedWriter(fw);
			}
			logManage();
		}catch(Exception e){
			android.util.Log.e("LOGER", " ", e);
		}
	}
	public static void log(String msg){
		// Each entry starts on a new line, with the time in Utils.format2 in brackets.
		msg = "\r\n"+"["+Utils.getNowDateFormateString(Utils.format2) +"]"+ msg;
		try {
			// If the static setup failed, bw is null; the resulting exception is caught and only
			// reported to logcat.
			bw.write(msg);
			bw.newLine();
			// Flushing after every message puts each entry in the file immediately, instead of
			// leaving it in the buffer.
			bw.flush();
			fw.flush();
		} catch (Exception e) {
			android.util.Log.e("LOGER", "write() ", e);
		}
	}
	
	/**
	 * 记录日志
	 * @param msg
	 * @param e
	 */
	public static synchronized void log(String msg, Throwable e){
		Log.e("error", e.getMessage(), e);
		
		// sw and pw are shared statics, guarded by the class lock held by this method.
		sw = new StringWriter();
		pw = new PrintWriter(sw);
		// Renders the stack trace into a string so it can be appended after the message.
		e.printStackTrace(pw);
		String error = sw.getBuffer().toString();
		// Entry layout: a newline, [time], msg, ==>, the exception message, then the full trace.
		msg = "\r\n" + "[" + Utils.getNowDateFormateString(Utils.format2) + "]" + msg + "==>" + e.getMessage()+error;
		try {
			bw.write(msg);
			bw.newLine();
			bw.flush();
			fw.flush();
		} catch (Exception ex) {
			android.util.Log.e("LOGER", "write() error", ex);
		} finally{
			try {
				sw.close();
				pw.close();
			} catch (Exception ex) {
				android.util.Log.e("LOGER", "write() error", ex);
			}
			sw = null;
			pw = null;
		}
	}
	
	private static void logManage() throws IOException{
		try{
			String path = Configs.logPath;
			File file = new File(path);
			if(!file.exists()){
				file.mkdirs();
			}
			if(file.exists() && file.isDirectory()){
				String[] vLen = file.list();
				for (int i = 0; i <vLen.length; i++) {
					// Joins the path and the name with no separator, so this lookup expects
					// logPath to end with one.
					String filename = path.concat(vLen[i]);
					File temp = new File(filename);
					if (temp.isFile()) {
						Date modifyTime = new Date(temp.lastModified());
						double v = Utils.getHourDeference(Utils.getNowDate(), modifyTime);
						// Age in hours: 7*24 = 168, so files untouched for more than a week are
						// deleted.
						if(v > (7*24)){//日志一周之后删除
							temp.delete();
						}
					}
				}
			}
		} catch (Exception e) {
			FileWriter writer = null;
			try {
				// writing the message received in the file
				writer = new FileWriter(Configs.logPath+ Utils.getNowDateFormateString(Utils.format1) +".txt");
				writer.append(e.getMessage());
			} catch (IOException ex) {
				ex.printStackTrace();
			} finally {
				if (writer != null) {
					writer.close();
				}
			}
		}
	}
}
