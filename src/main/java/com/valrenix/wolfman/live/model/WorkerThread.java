/*
 * Owns one RtcEngine, created at construction with MyEngineEventHandler's forwarding handler, and
 * records in EngineConfig the role and uid last passed to the engine. configEngine sets the video
 * profile and role, and joinChannel stores the uid and joins. preview starts or stops the local
 * camera picture. The pre-processor is created on the first enable and kept afterwards.
 */
package com.valrenix.wolfman.live.model;

import android.content.Context;
import android.view.SurfaceView;

import com.valrenix.wolfman.live.ui.VideoPreProcessing;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

/**
 * The worker that owns the video engine. LiveUtil calls it on the UI thread and reads the
 * engine's state right after, so each call is done at once on the caller's thread.
 */
public class WorkerThread {
    private final RtcEngine mRtcEngine;
    private final EngineConfig mEngineConfig = new EngineConfig();
    private final MyEngineEventHandler mEngineEventHandler = new MyEngineEventHandler();
    private VideoPreProcessing mVideoPreProcessing;

    public WorkerThread(Context context, String appId) {
        mRtcEngine = RtcEngine.create(context, appId, mEngineEventHandler.mRtcEventHandler);
    }

    public void configEngine(int cRole, int vProfile) {
        mEngineConfig.mClientRole = cRole;
        mRtcEngine.setVideoProfile(vProfile);
        mRtcEngine.setClientRole(cRole, "");
    }

    public void joinChannel(String key, String channel, int uid) {
        mEngineConfig.mUid = uid;
        // An empty string is passed as the channel's optional info.
        mRtcEngine.joinChannel(key, channel, "", uid);
    }

    /**
     * The channel argument is not passed on; the engine leaves whatever channel it is in.
     */
    public void leaveChannel(String channel) {
        mRtcEngine.leaveChannel();
    }

    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            // Hidden render mode fills the view, cropping the picture where its shape differs from
            // the view's.
            mRtcEngine.setupLocalVideo(new VideoCanvas(view, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            mRtcEngine.startPreview();
        } else {
            mRtcEngine.stopPreview();
        }
    }

    public void enablePreProcessor() {
        // Created on the first enable and then reused, so later enable and disable calls toggle
        // the same instance. Disabling before any enable does nothing.
        if (mVideoPreProcessing == null) {
            mVideoPreProcessing = new VideoPreProcessing();
        }
        mVideoPreProcessing.enablePreProcessing(true);
    }

    public void disablePreProcessor() {
        if (mVideoPreProcessing != null) {
            mVideoPreProcessing.enablePreProcessing(false);
        }
    }

    public EngineConfig getEngineConfig() {
        return mEngineConfig;
    }

    public RtcEngine getRtcEngine() {
        return mRtcEngine;
    }

    public MyEngineEventHandler eventHandler() {
        return mEngineEventHandler;
    }
}
