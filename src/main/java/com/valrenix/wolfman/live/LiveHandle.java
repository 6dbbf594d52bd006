package com.valrenix.wolfman.live;

import android.util.Log;

import io.agora.rtc.RtcEngineEventHandler;

/**
 * The live room's handler of the engine's events: hands them on to LiveUtil.
 */
public class LiveHandle extends RtcEngineEventHandler {

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        Log.d("LiveHandle", "joined " + channel + " as " + uid);
        LiveUtil.onJoinChannelSuccess(channel, uid, elapsed);
    }

    @Override
    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
        LiveUtil.doRenderRemoteUi(uid);
    }
}
