package com.duowan.supersdk.entity;

/**
 * What the game inits the channel layer with: its app id, the screen orientation (an ActivityInfo
 * value) and whether to run in debug.
 */
public class SdkInitInfo {
    public String appid;
    public int oritentation;
    public boolean debug;
}
