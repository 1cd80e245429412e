/*
 * Wraps android.util.Log so each method writes one message at a fixed level under the tag given to
 * the constructor, but only while enabled is true; otherwise every call does nothing.
 */
package com.ralderel.blelight.util;

import android.util.Log;

public class DebugLog {
	
    /**
     * Starts false and has no access modifier, so only code in this package can switch logging on.
     */
    boolean enabled = false;
    
    private String tag = "DebugUtil";
    
    public DebugLog(String tag) {
        this.tag = tag;
    }
    
    public void debug(String msg) {
        if (enabled) {
            Log.d(tag, msg);
        }
    }
    
    public void info(String msg) {
        if (enabled) {
            Log.i(tag, msg);
        }
    }
    
    public void warn(String msg) {
        if (enabled) {
            Log.w(tag, msg);
        }
    }
    
    public void log(String msg) {
        if (enabled) {
            Log.v(tag, msg);
        }
    }
    
    public void error(String msg) {
        if (enabled) {
            Log.e(tag, msg);
        }
    }

}
