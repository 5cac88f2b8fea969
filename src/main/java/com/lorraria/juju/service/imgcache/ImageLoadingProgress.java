/*
 * Callback for the fraction of an image download read so far.
 */
package com.lorraria.juju.service.imgcache;

public interface ImageLoadingProgress {
	public void onProgressChanged(float progress);
}
