package com.valrenix.wolfman.live.model;

public class ConstantApp {
    /** The engine's video profiles, by the height of the picture; LiveUtil picks one by index. */
    public static final int[] VIDEO_PROFILES = {120, 180, 240, 360, 480, 720};
}
