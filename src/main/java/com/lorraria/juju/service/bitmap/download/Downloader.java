/*
 * Contract for fetching the raw bytes behind a URL.
 */
package com.lorraria.juju.service.bitmap.download;

public interface Downloader {

    byte[] download(String url);
}
