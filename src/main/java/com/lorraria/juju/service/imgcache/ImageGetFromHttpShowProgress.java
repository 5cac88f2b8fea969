/*
 * Downloads an image over HTTP with a new DefaultHttpClient for each call. The whole body is read
 * into memory in 2048-byte chunks, and an optional ImageLoadingProgress hears after each chunk.
 * The bytes are then decoded into a reduced-size Bitmap. Any non-200 status or caught exception
 * gives null, and the client's connection manager is always shut down.
 */
package com.lorraria.juju.service.imgcache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ImageGetFromHttpShowProgress {
	private final static String LOG_TAG = "ImageGetFromHttp";

	public static Bitmap downloadBitmap(String url,ImageLoadingProgress progress) {
	    final DefaultHttpClient client = new DefaultHttpClient();
	    // Set as a client parameter named Accept-Encoding with value identity, not as a request
	    // header.
	    client.getParams().setParameter("Accept-Encoding", "identity");
	    final HttpGet getRequest = new HttpGet(url);

	    int downLoadSize = 0;
	    
	    byte[] buffer = new byte[2048];
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    Bitmap bitmap = null;
	    try {
	        HttpResponse response = client.execute(getRequest);
	        final int statusCode = response.getStatusLine().getStatusCode();
	        if (statusCode != HttpStatus.SC_OK) { 
	            Log.w("ImageGetFromHttp", "Error " + statusCode + " while retrieving bitmap from " + url); 
	            return null;
	        }
	        
	        final HttpEntity entity = response.getEntity();
	        if (entity != null) {
	            InputStream inputStream = null;
	            try {
	                inputStream = entity.getContent(); 
	                
	                // HttpEntity reports -1 when the length is unknown, and the ratio passed to
	                // progress is then negative: after 2048 bytes it is 2048/-1 = -2048.0.
	                long sumLength = entity.getContentLength();
	                FilterInputStream fit = new FlushedInputStream(inputStream);
	                int length = 0;
	                while (true) {
	                	
	                	length = fit.read(buffer);
	                    if (length == -1){
	                    	break;
	                    }
	                    downLoadSize += length;
	                    baos.write(buffer,0,length);
	                    if(progress != null){
		                    // Example: 4096 of 10000 bytes read gives 0.4096, so a known length
		                    // yields a fraction that reaches 1.0 at the end.
		                    progress.onProgressChanged(downLoadSize*1.0f/sumLength);
	                    }
	                }
	                BitmapFactory.Options options = new BitmapFactory.Options();
	                options.inInputShareable = true;
	                options.inPurgeable = true;
	                // Halves each dimension, so an 800x600 image decodes to 400x300 (a quarter of
	                // the pixels), at 2 bytes per pixel with no alpha under RGB_565.
	                options.inSampleSize = 2;
	                options.inPreferredConfig= Bitmap.Config.RGB_565;
	                byte[] temp = baos.toByteArray();
	                bitmap = BitmapFactory.decodeByteArray(temp, 0, temp.length, options);
	            } finally {
	                if (inputStream != null) {
	                    inputStream.close();  
	                }
	                entity.consumeContent();
	            }
	        }
	    } catch (IOException e) {
	        // Each failure path aborts the request and returns null, so callers cannot tell the
	        // causes apart.
	        getRequest.abort();
	        Log.w("ImageGetFromHttp", "I/O error while retrieving bitmap from " + url, e);
			return null;
	    } catch (IllegalStateException e) {
	        e.printStackTrace();
	    	getRequest.abort();
	        Log.w("ImageGetFromHttp", "Incorrect URL: " + url);
			return null;
	    } catch (Exception e) {
	        getRequest.abort();
	        Log.w("ImageGetFromHttp", "Error while retrieving bitmap from " + url, e);
			return null;
	    } finally {
	    	if(client != null){
	    		client.getConnectionManager().shutdown();  
	    	}
	    }
	    // Also null when the response has no entity or when BitmapFactory cannot decode the bytes.
	    return bitmap;
	}
}
