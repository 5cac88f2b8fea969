/*
 * Adds a personal-data directory under the SD card path, fixed once at class load.
 */
package com.lorraria.juju.pojo.utils;

public class ConfigPersonal extends Configs {

	public static final String personalPath = SdCardHelper.getSdCardPath()
			+ "/juju/PersonalData/";
}
