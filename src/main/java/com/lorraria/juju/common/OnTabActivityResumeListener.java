/*
 * Declares a single no-argument callback for implementers to run on resume.
 */
package com.lorraria.juju.common;

public interface OnTabActivityResumeListener {
    void onTabActivityResume();
}
