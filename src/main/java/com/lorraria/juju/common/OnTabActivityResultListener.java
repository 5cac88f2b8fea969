/*
 * Declares one callback that takes the request code, result code and Intent of an activity result.
 */
package com.lorraria.juju.common;

import android.content.Intent;

public interface OnTabActivityResultListener {
    void onTabActivityResult(int requestCode, int resultCode,Intent data);
}
