/*
 * Empty subclass that only inherits the base activity's chat resume hook.
 */
package com.lorraria.juju.im.activity;

public class BaiduMapActivity extends BaseActivity {

}
