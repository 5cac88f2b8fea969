/*
 * Callback interface that delivers a selection as a Bundle.
 */
package com.lorraria.juju.actions;

import android.os.Bundle;

public interface onSelectedListener
{

    public void onSeflected(Bundle json);
    
}
