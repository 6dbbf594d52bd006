/*
 * Fans out engine events. The engine is created with mRtcEventHandler, which forwards join-success
 * and first-remote-video events to each registered handler in the order they were added.
 */
package com.valrenix.wolfman.live.model;

import io.agora.rtc.RtcEngineEventHandler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The one handler the engine is created with; hands each event on to the handlers added here.
 */
public class MyEngineEventHandler {
    /**
     * Copy-on-write, so adding or removing a handler during an event does not disturb a loop
     * already under way.
     */
    private final CopyOnWriteArrayList<RtcEngineEventHandler> mHandlers = new CopyOnWriteArrayList<>();

    /**
     * Package-private, so only code in this package, such as WorkerThread, can hand it to the
     * engine.
     */
    final RtcEngineEventHandler mRtcEventHandler = new RtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            for (RtcEngineEventHandler handler : mHandlers) {
                handler.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            }
        }
    };

    public void addEventHandler(RtcEngineEventHandler handler) {
        // addIfAbsent keeps a handler that is added twice from being called twice per event.
        mHandlers.addIfAbsent(handler);
    }

    public void removeEventHandler(RtcEngineEventHandler handler) {
        mHandlers.remove(handler);
    }
}
