/*
 * Holds the login code, demo flag and fixed run mode, and at class load sets CUBE_CONFIG to the
 * raw cube config resource matching that mode.
 */
package com.valbevia.zdnstsdk.config;

import com.valbevia.juju.base.R;

public class CubeConstants {

    public static final int LOGIN_SUCCESS = 11;

    public static final boolean DEMO = false;

    public static final RunMode RUNMODE = RunMode.OnLine;


    public static int CUBE_CONFIG;


    static {

        // Develop and Debug share the dev config. Demo matches no branch, so CUBE_CONFIG would
        // keep its default 0. With RUNMODE fixed at OnLine, R.raw.cube is chosen.
        if (RUNMODE == RunMode.Develop || RUNMODE == RunMode.Debug) {
            CUBE_CONFIG = R.raw.cube_dev;
        } else if (RUNMODE == RunMode.OnLine) {
            CUBE_CONFIG = R.raw.cube;
        } else if (RUNMODE == RunMode.Test) {
            CUBE_CONFIG = R.raw.cube_test;
        }
    }


    /**
     * Each mode carries a numeric value and a Chinese label, both set once in the constructor.
     */
    public enum RunMode {

        Develop(0, "开发模式"),
        Test(1, "测试模式"),
        Demo(2, "演示模式"),
        OnLine(3, "上线模式"),
        Debug(4, "调试模式");

        private int value;
        private String chinessTip;

        public int getValue() {
            return value;
        }

        public String getChinessTip() {
            return chinessTip;
        }

        private RunMode(int value, String chinessTip) {
            this.value = value;
            this.chinessTip = chinessTip;
        }
    }

}
