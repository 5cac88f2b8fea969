/*
 * Turns a string into a QR code bitmap and shows it in an ImageView. Each of the three share
 * helpers builds a share link from a user id, an item id and a type value fixed for that method,
 * then passes it to generateQR at 400 by 400 pixels. generateQR encodes with UTF-8 and a margin of
 * 0, then copies the module matrix into an ARGB pixel array row by row.
 */
package com.lorraria.juju.pojo.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

	public static void getPeronalQR(String uid,String id,ImageView iv){
		String url = "http://203.0.113.10:8888/maps1.1/share?userId=" + uid + "&type=3" + "&id=" + id + "&c=zd";   
		// generateQR returns null for empty input or a failed encode, and that null is passed
		// straight to setImageBitmap.
		Bitmap erCode = generateQR(400, 400, url);  
		iv.setImageBitmap(erCode);  
	}
	
	public static void getActionQR(String uid,String id,ImageView iv){
		String url = "http://203.0.113.10:8888/maps1.1/share?userId=" + uid + "&type=1" + "&id=" + id + "&c=zd";   

		Bitmap erCode = generateQR(400, 400, url);  
		iv.setImageBitmap(erCode);  
	}
	
	public static void getCircleQR(String uid,String id,ImageView iv){
		String url = "http://203.0.113.10:8888/maps1.1/share?userId=" + uid + "&type=2" + "&id=" + id + "&c=zd";   

		Bitmap erCode = generateQR(400, 400, url);  
		iv.setImageBitmap(erCode);  
	}
	
	public static Bitmap generateQR(int qRWidth, int qRHeight,String str) {  
		try {  
			int QR_WIDTH = qRWidth, QR_HEIGHT = qRHeight;  
			QRCodeWriter writer = new QRCodeWriter(); 
			// Null or empty text returns null before any encoding is tried.
			if (str == null || "".equals(str) || str.length() < 1) {  
				return null;  
			}  
			Hashtable<EncodeHintType, Object> hst = new Hashtable<EncodeHintType, Object>();  
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hst.put(EncodeHintType.MARGIN, 0);  
			BitMatrix martix = new QRCodeWriter().encode(str, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);  
			// The array is row-major at index y * width + x, matching setPixels with stride
			// QR_WIDTH; e.g. at width 400 the module at x 3, y 2 lands at index 803.
			int[] pixels = new int[QR_WIDTH * QR_HEIGHT];   
			for (int y = 0; y < QR_HEIGHT; y++) {  
				for (int x = 0; x < QR_WIDTH; x++) {  
					if (martix.get(x, y)) { // 设置成自己喜欢的颜色   
						pixels[y * QR_WIDTH + x] = 0xff000000;
					} else {  
						// Unset modules get alpha 0, so the background is transparent, not white,
						// and shows whatever is behind the ImageView.
						pixels[y * QR_WIDTH + x] = 0x00ffffff;  
					}   
				}   
			}   
			Bitmap bmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,  
					Bitmap.Config.ARGB_8888);  
			bmp.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
			return bmp;  
		} catch (WriterException e) {  
			// The rethrown exception is caught at once, so a WriterException ends as a printed
			// stack trace and a null result.
			try {
				throw e;
			} catch (WriterException e1) {
				e1.printStackTrace();
				return null;
			}  
		}  
	}  

}
