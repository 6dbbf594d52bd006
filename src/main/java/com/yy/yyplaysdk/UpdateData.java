package com.yy.yyplaysdk;

/**
 * The game update's state, shown by UpdateActivity. A KVO source: its owner sets each property
 * through KvoHelper.setValue so that the screen hears it.
 */
public class UpdateData {
    /**
     * False closes the update screen; null is not yet told.
     */
    private Boolean show;
    /**
     * 0 the progress text, 1 the update dialog, 4 the download bar.
     */
    private int showView;
    private String progressText;
    /**
     * What the update brings, shown in the dialog.
     */
    private String description;
    private long curBytes;
    private long totalBytes;
    /**
     * The share downloaded, 0 to 1.
     */
    private double downloadRate;
    /**
     * The game id the update is for.
     */
    private String appId;
    /**
     * True once the installer has been opened.
     */
    private boolean install;

    public UpdateData(String appId) {
        this.appId = appId;
    }
}
