/*
 * Loads the native video preprocessing library when the class loads and exposes its on/off switch.
 */
package com.valrenix.wolfman.live.ui;

public class VideoPreProcessing {

    static {
        System.loadLibrary("apm-plugin-video-preprocessing");
    }

    public native void enablePreProcessing(boolean enable);
}
