/*
 * Robolectric tests for LiveUtil, which places Agora video SurfaceViews in the game activity's
 * frame layout and drives an RtcEngine held by the application's worker thread. start() grants the
 * three permissions, sets the app id, the video rectangle and the profile index, then returns that
 * engine, and the tests read its recorded fields. Views are found by scanning mFrameLayout for
 * SurfaceView children, and each one placed in a room is expected at the rectangle set in start().
 */
package com.valrenix.wolfman.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.valrenix.wolfman.live.model.ConstantApp;

import io.agora.rtc.RtcEngine;

import org.cocos2dx.lua.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveUtilTest {
    /**
     * Requested one at a time in this order, with request codes 2, 3 and 4.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private AGApplication app;
    private AppActivity game;

    @Before
    public void startGame() {
        // Setting an app id before all permissions are granted leaves this application's worker
        // thread null, as the first test checks.
        app = (AGApplication) RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    /**
     * The app id is set only after the permission check passes, so the worker thread and its
     * engine exist by the return.
     */
    private RtcEngine start() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        LiveUtil.checkSelfPermissions();
        LiveUtil.setKeyCenterAppId("app1");
        // Sets x 10, y 20, width 300 and height 400; assertAtRect expects these as the margins and
        // size of the layout params.
        LiveUtil.setVideoRect(10, 20, 300, 400);
        LiveUtil.setVideoProfile(1);
        return app.getWorkerThread().getRtcEngine();
    }

    private List<SurfaceView> views() {
        List<SurfaceView> views = new ArrayList<>();
        for (int i = 0; i < game.mFrameLayout.getChildCount(); i++) {
            if (game.mFrameLayout.getChildAt(i) instanceof SurfaceView) {
                views.add((SurfaceView) game.mFrameLayout.getChildAt(i));
            }
        }
        return views;
    }

    private void assertAtRect(SurfaceView view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(300, params.width);
        assertEquals(400, params.height);
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
    }

    @Test
    public void permissionsAskedInTurnThenWorkerStartsWithAppId() {
        // Each call asks only for the first permission still missing and returns false; granting
        // it moves the next call on to the following one.
        LiveUtil.isCanUseCamera = false;
        int[] codes = {2, 3, 4};
        for (int i = 0; i < 3; i++) {
            assertFalse(LiveUtil.checkSelfPermissions());
            assertEquals(PERMISSIONS[i], shadowOf(game).getLastRequestedPermission().requestedPermissions[0]);
            assertEquals(codes[i], shadowOf(game).getLastRequestedPermission().requestCode);
            // Midway, with the camera permission still missing, setting an app id does not start
            // the worker.
            if (i == 1) {
                LiveUtil.setKeyCenterAppId("early");
                assertNull(app.getWorkerThread());
            }
            shadowOf(app).grantPermissions(PERMISSIONS[i]);
        }
        assertTrue(LiveUtil.checkSelfPermissions());
        LiveUtil.setKeyCenterAppId("app1");
        assertEquals("app1", app.getWorkerThread().getRtcEngine().appId);
    }

    @Test
    public void broadcasterEntersWithLocalPreviewAndJoins() {
        RtcEngine engine = start();
        // Role 1: the local preview is placed at the rectangle and preview starts, then the engine
        // joins room with the key and uid 7 and logs the join under LiveHandle.
        LiveUtil.enterLiveRoom(1, "key", "room", "", 7, 7);
        assertEquals(List.of(LiveUtil.localSurfaceV), views());
        assertAtRect(LiveUtil.localSurfaceV);
        assertSame(LiveUtil.localSurfaceV, engine.localCanvas.view);
        assertTrue(engine.previewing);
        assertEquals(1, engine.clientRole);
        // Profile index 1, set in start(), selects VIDEO_PROFILES[1].
        assertEquals(ConstantApp.VIDEO_PROFILES[1], engine.videoProfile);
        assertEquals("key", engine.channelKey);
        assertEquals("room", engine.channel);
        assertEquals(7, engine.uid);
        assertEquals("joined room as 7", ShadowLog.getLogsForTag("LiveHandle").get(0).msg);
    }

    @Test
    public void audienceSeesBroadcasterAndFirstFrameReplacesView() {
        RtcEngine engine = start();
        // Role 2: a remote view for uid 7 is placed and bound on the engine.
        LiveUtil.enterLiveRoom(2, "key", "room", "", 8, 7);
        SurfaceView first = LiveUtil.remoteSurfaceV;
        assertEquals(List.of(first), views());
        assertAtRect(first);
        assertSame(first, engine.remoteCanvases.get(7).view);
        // The first remote frame swaps in a new SurfaceView for the same uid, so the layout still
        // holds exactly one view.
        engine.receiveFirstRemoteFrame(7, 640, 480);
        assertEquals(List.of(LiveUtil.remoteSurfaceV), views());
        assertFalse(first == LiveUtil.remoteSurfaceV);
        assertSame(LiveUtil.remoteSurfaceV, engine.remoteCanvases.get(7).view);
    }

    @Test
    public void switchRoleStripsThenShowsSelfOrOther() {
        RtcEngine engine = start();
        LiveUtil.enterLiveRoom(2, "key", "room", "", 8, 7);
        // Role 2 with uid -1 removes every view and adds none. Switching to role 1 twice still
        // leaves a single local view.
        LiveUtil.switchRole(2, -1);
        assertTrue(views().isEmpty());
        LiveUtil.switchRole(1, 8);
        LiveUtil.switchRole(1, 8);
        assertEquals(1, engine.clientRole);
        assertEquals(List.of(LiveUtil.localSurfaceV), views());
        assertSame(LiveUtil.localSurfaceV, engine.localCanvas.view);
        // Back in role 2 with uid 9, a remote view for 9 is bound and added.
        LiveUtil.switchRole(2, 9);
        assertEquals(2, engine.clientRole);
        assertSame(LiveUtil.remoteSurfaceV, engine.remoteCanvases.get(9).view);
        assertTrue(views().contains(LiveUtil.remoteSurfaceV));
    }

    @Test
    public void myselfPreviewAboveGameMutedThenControlsReachEngine() {
        RtcEngine engine = start();
        LiveUtil.enterLiveRoom(2, "key", "room", "", 8, 7);
        // The preview is 200x278 at the bottom right and added last, so it sits above the game.
        // The engine is set to role 1 with audio and video muted.
        LiveUtil.showMyselfPreView();
        SurfaceView preview = LiveUtil.localSurfaceV;
        assertSame(preview, game.mFrameLayout.getChildAt(game.mFrameLayout.getChildCount() - 1));
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) preview.getLayoutParams();
        assertEquals(200, params.width);
        assertEquals(278, params.height);
        assertEquals(Gravity.BOTTOM | Gravity.RIGHT, params.gravity);
        assertEquals(1, engine.clientRole);
        assertTrue(engine.audioMuted && engine.videoMuted);
        assertSame(preview, engine.localCanvas.view);

        // Mute and camera changes go straight to the engine; the beauty toggles show up only in
        // the VideoPreProcessing log.
        LiveUtil.setMute(false);
        assertFalse(engine.audioMuted);
        LiveUtil.switchcamera();
        assertFalse(engine.frontCamera);
        LiveUtil.beauty(true);
        LiveUtil.beauty(false);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VideoPreProcessing");
        assertEquals("pre-processing on", logs.get(0).msg);
        assertEquals("pre-processing off", logs.get(1).msg);
    }

    @Test
    public void leaveRoomLeavesRemovesHandlerAndStripsViews() {
        RtcEngine engine = start();
        LiveUtil.enterLiveRoom(1, "key", "room", "", 7, 7);
        LiveUtil.switchRole(1, 9);
        // Leaving the room clears the channel, preview and views. Afterwards the handler no longer
        // reacts: rejoining through the worker and a first frame for uid 9 add no view.
        LiveUtil.leaveRoom();
        assertNull(engine.channel);
        assertFalse(engine.previewing);
        assertTrue(views().isEmpty());
        app.getWorkerThread().joinChannel("key", "room", 7);
        engine.receiveFirstRemoteFrame(9, 640, 480);
        assertNull(LiveUtil.remoteSurfaceV);
        assertTrue(views().isEmpty());
    }

    @Test
    public void profileIndexOutOfRangeFallsBackToTwo() {
        RtcEngine engine = start();
        // An index equal to the array length is out of range, so entering the room uses
        // VIDEO_PROFILES[2].
        LiveUtil.setVideoProfile(ConstantApp.VIDEO_PROFILES.length);
        LiveUtil.enterLiveRoom(2, "key", "room", "", 8, 7);
        assertEquals(ConstantApp.VIDEO_PROFILES[2], engine.videoProfile);
    }
}
