package com.yy.yyplaysdk;

/**
 * Hands the outcome of a runtime permission request to the session of the game that asked.
 */
public class PermissionReporter {
    private static final PermissionReporter INSTANCE = new PermissionReporter();

    public static PermissionReporter getInstance() {
        return INSTANCE;
    }

    /**
     * @param code 0 when every permission asked for was granted, 1 when one was refused for good
     */
    public void notifyResult(String gameId, int code) {
        LoginListenerHub session = LoginListenerHub.get(gameId);
        if (session != null) {
            session.onPermissionResult(code);
        }
    }
}
