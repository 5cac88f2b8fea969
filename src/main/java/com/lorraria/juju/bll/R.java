package com.lorraria.juju.bll;

public final class R {

    public static final class style {
        public static final int AppBaseTheme=2131558540;
        /**
         * Application theme.
         */
        public static final int AppTheme=2131558539;
    }
    public static final class string {
        /**
         * The name of this application.
         */
        public static final int app_name=2131492877;
    }
    public static final class drawable {
        /**
         * The launcher icon.
         */
        public static final int ic_launcher=2130838841;
    }
}
