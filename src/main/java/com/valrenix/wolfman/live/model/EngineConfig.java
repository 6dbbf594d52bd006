package com.valrenix.wolfman.live.model;

/**
 * What the worker has told the engine: the client role (1 = broadcaster) and the user's uid.
 */
public class EngineConfig {
    public int mClientRole;
    public int mUid;
}
