// Stand-in for the Testin Bugout crash-report SDK: the game's hook for uncaught exceptions.
package com.testin.agent;

public interface BugoutUncaughtExceptionHandler {
    void bugoutUncaughtException();
}
