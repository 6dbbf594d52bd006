/*
 * Static bridge that lets the game activity drive a live video session through the RTC engine
 * owned by the application's worker thread. A caller first stores the activity, then the app id,
 * video rect and profile. enterLiveRoom then registers a LiveHandle event handler, configures the
 * engine, builds a local preview or a remote renderer view sized from the stored rect, and joins
 * the channel. switchRole and doRenderRemoteUi swap the rendered views later, and leaveRoom undoes
 * the join. The activity, surface views, rect, broadcaster uid and channel name are shared static
 * state, so setAppActivity and setVideoRect must run before any method that builds a view.
 */
package com.valrenix.wolfman.live;

import android.Manifest;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.valrenix.wolfman.live.model.ConstantApp;
import com.valrenix.wolfman.live.model.EngineConfig;
import com.valrenix.wolfman.live.model.MyEngineEventHandler;
import com.valrenix.wolfman.live.model.WorkerThread;

import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.VideoCanvas;

import org.cocos2dx.lua.AppActivity;

public class LiveUtil {

	/**
	 * Every other method reaches the application, window and frame layout through this activity;
	 * it is null until setAppActivity runs, and most methods dereference it without a check.
	 */
	public static AppActivity appActivity = null;

	public static String appId = null;
	/**
	 * doConfigEngine uses this index only when no saved preference exists; setVideoProfile changes
	 * it.
	 */
	public static int profileIndex = 2;
	/**
	 * Uid whose stream is shown as the main video; switchRole treats -1 as "no broadcaster".
	 */
	public static int broadcasterUid = 0;
	public static String channelName = null;

	public static LiveHandle liveHandle = null;

	/**
	 * At most one local and one remote view are tracked, and the earlier one is stripped before a
	 * replacement is stored.
	 */
	public static SurfaceView localSurfaceV = null;
	public static SurfaceView remoteSurfaceV = null;
    /**
     * Holds the margins in left/top and the width/height in right/bottom (see setVideoRect). It is
     * null until setVideoRect runs, and the view-building code reads it without a check.
     */
    public static Rect rect = null;

	public static void setAppActivity(AppActivity _appActivity){
		appActivity = _appActivity;
	}

	/**
	 * Set only by checkSelfPermission when CAMERA is granted, so the permission check must come
	 * before setKeyCenterAppId for the worker thread to be started there.
	 */
	public static boolean isCanUseCamera = false;
	/**
	 * The worker thread is initialized here only if camera permission was already confirmed; no
	 * other method in this class initializes it.
	 */
	public static void setKeyCenterAppId(String appKey){
		appId = appKey;
		if(isCanUseCamera){
			((AGApplication) appActivity.getApplication()).initWorkerThread(appId);
		}
	}
	public static void setVideoRect(int px, int py, int w, int h){
            // Rect stores its four arguments as left, top, right and bottom, so w and h land in
            // right and bottom, which the layout code reads as width and height. For example,
            // (10,20,300,400) yields a 300x400 view offset by 10,20.
            rect = new Rect(px,py,w,h);
    }

	public static int screen_w() {
		 return appActivity.getWindowManager().getDefaultDisplay().getWidth();
	}

	public static int screen_h(){
		return appActivity.getWindowManager().getDefaultDisplay().getHeight();
	}
	public static void setVideoProfile(int index){
		profileIndex = index;
	}

	/**
	 * Reads the role from the engine config rather than taking it as an argument.
	 */
	private static boolean isBroadcaster() {
		return isBroadcaster(config().mClientRole);
	}

	/**
	 * Runs on the UI thread because it creates and attaches views. The handler is registered
	 * before the join so join events reach it. If the caller's uid equals the broadcaster uid, the
	 * local camera view is placed behind other content at index 0; otherwise the broadcaster's
	 * remote stream is rendered.
	 */
	public static void enterLiveRoom(final int roleIndex,final String channelKey,final String channelname,final String info,final int uid,final int broadcasteruid){
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				liveHandle = new LiveHandle();
				event().addEventHandler(liveHandle);
				doConfigEngine(roleIndex);
				worker().getEngineConfig().mUid = uid;
				worker().getEngineConfig().mClientRole = roleIndex;

				broadcasterUid = broadcasteruid;
				channelName = channelname;

				if(uid == broadcasteruid){
					SurfaceView surfaceV = RtcEngine.CreateRendererView(appActivity.getApplicationContext());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.right, rect.bottom, 0);
					layoutParams.setMargins(rect.left, rect.top,0,0);
					surfaceV.setLayoutParams(layoutParams);
					setLocalSession(uid,surfaceV,false);
				}else {
					addRemoteSession(broadcasteruid);
				}
				// The join comes last, so the canvases are bound before any stream arrives.
				worker().joinChannel(channelKey, channelname, uid);

			}
		});

	}


	/**
	 * Replaces any earlier local view, turns dual-stream mode off, binds the camera to a
	 * hidden-mode canvas (scaled to fill and cropped), then restarts the preview on the new view.
	 * With isAbove the view sits at the top of the Z order and is appended last; otherwise it is
	 * inserted at index 0. It adds a view, so it must run on the UI thread.
	 */
	public static final void setLocalSession(int uid,SurfaceView surfaceV,boolean isAbove){

		if(localSurfaceV != null){
			stripSurfaceView(localSurfaceV);
		}
		localSurfaceV = surfaceV;

		rtcEngine().enableDualStreamMode(false);
		rtcEngine().setupLocalVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
		// Stops any preview running under the configured uid before the preview is restarted on
		// the new surface.
		worker().preview(false, null, config().mUid);
		surfaceV.setZOrderOnTop(isAbove);
		surfaceV.setZOrderMediaOverlay(isAbove);
		worker().preview(true, surfaceV, uid);
		if(isAbove){
			appActivity.mFrameLayout.addView(surfaceV);
		}else{
			appActivity.mFrameLayout.addView(surfaceV,0);
		}
	}

	/**
	 * Removal is posted to the UI thread and so happens later, which is why callers clear their
	 * own reference at once. A view with no parent is skipped, so a repeated call does nothing.
	 */
	public static final void stripSurfaceView(final SurfaceView view) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewParent parent = view.getParent();
				if (parent != null) {
					FrameLayout group = (FrameLayout) parent;
					view.destroyDrawingCache();
					group.removeView(view);
				}
			}
		});
	}
	/**
	 * Shows a 200x278 self view at the bottom right, above other content, after switching to role
	 * 1 in both the engine and the config. Local audio and video are muted afterwards, so the
	 * preview displays without sending streams.
	 */
	public static final void showMyselfPreView() {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				SurfaceView surfaceV = RtcEngine.CreateRendererView(appActivity.getApplicationContext());
				FrameLayout.LayoutParams surfaceFL = new FrameLayout.LayoutParams(200, 278, Gravity.BOTTOM);
				surfaceFL.gravity = Gravity.BOTTOM|Gravity.RIGHT;

				// 1 = 主播角色
				worker().getRtcEngine().setClientRole(1,"");
				config().mClientRole = 1;

				surfaceV.setLayoutParams(surfaceFL);

				setLocalSession(worker().getEngineConfig().mUid, surfaceV, true);


				worker().getRtcEngine().muteLocalAudioStream(true);
				worker().getRtcEngine().muteLocalVideoStream(true);
			}
		});
	}

	public static void leaveRoom(){
			// Leave channel
			doLeaveChannel();
	}

	/**
	 * Applies the role to the engine and config, then chooses the views from broadcasteruid: -1
	 * removes both, the caller's own uid builds a local view behind content, and any other uid
	 * renders that uid's remote stream.
	 */
	public static void switchRole(final int role,final int broadcasteruid) {

		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				worker().getRtcEngine().setClientRole(role,"");
				worker().getEngineConfig().mClientRole = role;
				broadcasterUid = broadcasteruid;
				if(broadcasteruid == -1){
					//隐藏所有的视频流
					if(remoteSurfaceV != null){
						stripSurfaceView(remoteSurfaceV);
						remoteSurfaceV = null;
					}
					if(localSurfaceV != null){
						stripSurfaceView(localSurfaceV);
						localSurfaceV = null;
					}
				}else if(worker().getEngineConfig().mUid == broadcasteruid){
					//如果当前的角色为主播

					SurfaceView surfaceV = RtcEngine.CreateRendererView(appActivity.getApplicationContext());
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.right, rect.bottom, 0);
					layoutParams.setMargins(rect.left, rect.top,0,0);
					surfaceV.setLayoutParams(layoutParams);
					setLocalSession(worker().getEngineConfig().mUid,surfaceV,false);
				}else{
					Log.d(LOG_TAG,"run: RenderRemoteUi remote broadcasteruid:"+broadcasteruid);
					addRemoteSession(broadcasteruid);
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread, unlike enterLiveRoom. It leaves the stored channel, unregisters
	 * the handler, stops the preview and queues removal of both views.
	 */
	private static void doLeaveChannel() {
		worker().leaveChannel(channelName);
		event().removeEventHandler(liveHandle);

		liveHandle = null;

		worker().preview(false, null, config().mUid);

		if(localSurfaceV != null){
			stripSurfaceView(localSurfaceV);
			localSurfaceV = null;
		}

		if(remoteSurfaceV != null){
			stripSurfaceView(remoteSurfaceV);
			remoteSurfaceV = null;
		}

	}

	/**
	 * Switches the worker's video pre-processor on or off.
	 */
	public static void beauty(boolean b){

		if(b){
			worker().enablePreProcessor();
		}else {
			worker().disablePreProcessor();
		}

	}

	public static void setMute(boolean b){
		worker().getRtcEngine().muteLocalAudioStream(b);
	}

	public static void switchcamera(){
		worker().getRtcEngine().switchCamera();
	}

	public static void doRenderRemoteUi(final int uid) {
		appActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {

				// Skips the render when the activity is closing, so no view is added to a
				// finishing screen.
				if(appActivity.isFinishing()){
					return;
				}
				Log.d(LOG_TAG,"run: RenderRemoteUi remote roleId:"+uid);
				addRemoteSession(uid);
			}
		});
	}

	/**
	 * Keeps only one remote view. The new view is sized from rect, kept below media overlays,
	 * appended via index -1 and bound to the uid's remote video. It must run on the UI thread, and
	 * each caller here invokes it from there.
	 */
	public static void addRemoteSession(int uid){
		//删除原有数据，添加新的进去
		if(remoteSurfaceV != null){
			stripSurfaceView(remoteSurfaceV);
			remoteSurfaceV = null;
		}
		SurfaceView surfaceV = RtcEngine.CreateRendererView(appActivity.getApplicationContext());
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(rect.right, rect.bottom, 0);
		layoutParams.setMargins(rect.left, rect.top,0,0);
		surfaceV.setLayoutParams(layoutParams);
		surfaceV.setZOrderOnTop(false);
		surfaceV.setZOrderMediaOverlay(false);
		appActivity.mFrameLayout.addView(surfaceV,-1);
		remoteSurfaceV = surfaceV;
		rtcEngine().setupRemoteVideo(new VideoCanvas(surfaceV, VideoCanvas.RENDER_MODE_HIDDEN, uid));
		rtcEngine().setRemoteVideoStreamType(uid, 0);
	}

	public static void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
		  appActivity.runOnUiThread(new Runnable() {
			  @Override
			  public void run() {
				  if (appActivity.isFinishing()) {
					  return;
				  }

			  }
		  });
	}

	public static boolean isBroadcaster(int cRole) {
		// 1 = 主播角色
		return cRole == 1;
	}

	/**
	 * A saved "pref_profile_index" takes precedence over profileIndex, and an index past the end
	 * of VIDEO_PROFILES falls back to 2; for example, a saved 9 with five profiles selects profile
	 * 2.
	 */
	public static void doConfigEngine(int cRole) {

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(appActivity);
		int prefIndex = pref.getInt("pref_profile_index", profileIndex);
		if (prefIndex > ConstantApp.VIDEO_PROFILES.length - 1) {
			prefIndex = 2;
		}
		int vProfile = ConstantApp.VIDEO_PROFILES[prefIndex];

		worker().configEngine(cRole, vProfile);
	}

	/**
	 * Because && short-circuits, checking stops at the first missing permission and only that one
	 * is requested (code 2, 3 or 4). CAMERA is therefore checked only after RECORD_AUDIO is
	 * granted. The result is true only when all three are granted at the time of the call.
	 */
	public static boolean checkSelfPermissions(){

		return checkSelfPermission(Manifest.permission.RECORD_AUDIO, 2) &&
				checkSelfPermission(Manifest.permission.CAMERA, 3) &&
				checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 4);
	}
	/**
	 * When the permission is missing, this asks the system and returns false; the user's answer
	 * arrives later through the activity's permission callback, not here. A granted CAMERA sets
	 * isCanUseCamera.
	 */
	public static boolean checkSelfPermission(String permission, int requestCode) {
		if (ContextCompat.checkSelfPermission(appActivity,
				permission)
				!= PackageManager.PERMISSION_GRANTED) {

			ActivityCompat.requestPermissions(appActivity,
					new String[]{permission},
					requestCode);
			return false;
		}else{
			if(Manifest.permission.CAMERA.equals(permission)){
				//该权限获取成功
				isCanUseCamera = true;
			}
			return true;
		}
	}

 	private static final String LOG_TAG = "RtcEngine";
 	/**
 	 * Each accessor fetches the worker thread afresh through the application cast to
 	 * AGApplication, so the worker thread must already be initialized (see setKeyCenterAppId)
 	 * before any of them is used.
 	 */
 	public static RtcEngine rtcEngine(){
		return ((AGApplication) appActivity.getApplication()).getWorkerThread().getRtcEngine();
	}
 	public static final WorkerThread worker() {
 		return ((AGApplication) appActivity.getApplication()).getWorkerThread();
 	}

 	public static final EngineConfig config() {
 		return ((AGApplication) appActivity.getApplication()).getWorkerThread().getEngineConfig();
	}

 	public static final MyEngineEventHandler event() {
		 return ((AGApplication) appActivity.getApplication()).getWorkerThread().eventHandler();
	 }
}
