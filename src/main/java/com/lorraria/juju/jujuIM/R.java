package com.lorraria.juju.jujuIM;

/** Automatically generated file. DO NOT MODIFY
 * 
 */
public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020539;
    }
    public static final class string {
        public static final int app_name=0x7f0c000d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d008c;
        public static final int AppTheme=0x7f0d008b;
    }
}
