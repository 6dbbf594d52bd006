// Stand-in for the video engine's event handler type (the engine is not rebuilt): the events the
// engine and its service send; a handler overrides those it wants.
package io.agora.rtc;

public abstract class RtcEngineEventHandler {
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }
}
