// Stand-in for the live video engine and its service (neither is rebuilt): it keeps what it is told
// (role, profile, mutes, camera, canvases, preview, joined channel), answers a join with the
// join-success event, and hands on a remote user's first frame when the service (a test) sends one.
package io.agora.rtc;

import android.content.Context;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.video.VideoCanvas;

import java.util.HashMap;
import java.util.Map;

public class RtcEngine {
    public final String appId;
    public final RtcEngineEventHandler handler;
    public int clientRole;
    public int videoProfile;
    public boolean dualStream;
    public boolean audioMuted;
    public boolean videoMuted;
    public boolean frontCamera = true;
    public boolean previewing;
    public VideoCanvas localCanvas;
    public final Map<Integer, VideoCanvas> remoteCanvases = new HashMap<>();
    public final Map<Integer, Integer> remoteStreamTypes = new HashMap<>();
    public String channelKey;
    public String channel;
    public int uid;
    private long joinedAt;

    private RtcEngine(String appId, RtcEngineEventHandler handler) {
        this.appId = appId;
        this.handler = handler;
    }

    public static RtcEngine create(Context context, String appId, RtcEngineEventHandler handler) {
        return new RtcEngine(appId, handler);
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int setClientRole(int role, String permissionKey) {
        clientRole = role;
        return 0;
    }

    public int setVideoProfile(int profile) {
        videoProfile = profile;
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        dualStream = enabled;
        return 0;
    }

    public int setupLocalVideo(VideoCanvas canvas) {
        localCanvas = canvas;
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas canvas) {
        remoteCanvases.put(canvas.uid, canvas);
        return 0;
    }

    public int setRemoteVideoStreamType(int uid, int streamType) {
        remoteStreamTypes.put(uid, streamType);
        return 0;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        audioMuted = muted;
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        videoMuted = muted;
        return 0;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int joinChannel(String channelKey, String channel, String info, int uid) {
        this.channelKey = channelKey;
        this.channel = channel;
        this.uid = uid;
        joinedAt = SystemClock.elapsedRealtime();
        handler.onJoinChannelSuccess(channel, uid, 0);
        return 0;
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    /** The service: a remote user's first video frame arrives (handed on only while in a channel). */
    public void receiveFirstRemoteFrame(int remoteUid, int width, int height) {
        if (channel != null) {
            handler.onFirstRemoteVideoDecoded(remoteUid, width, height,
                    (int) (SystemClock.elapsedRealtime() - joinedAt));
        }
    }
}
