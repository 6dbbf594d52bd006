package com.yy.yyplaysdk;

/**
 * The SDK's analytics. No analytics service exists here, so each event goes to the log.
 */
public enum Analytics {
    instance;

    public void track(String event, String gameId) {
        LogUtil.info(this, "event " + event + (gameId == null ? "" : " of game " + gameId));
    }
}
