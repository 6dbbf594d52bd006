package com.yy.yyplaysdk;

/**
 * What the SDK holds while its screens run. Nothing is held yet: the login flows add to it.
 */
public class SdkRuntime {
    private static final SdkRuntime INSTANCE = new SdkRuntime();

    public static SdkRuntime getInstance() {
        return INSTANCE;
    }

    /**
     * Called as each SDK screen is destroyed.
     */
    public void release() {
    }
}
