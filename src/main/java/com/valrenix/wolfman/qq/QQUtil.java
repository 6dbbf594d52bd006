/*
 * Bridges QQ login and sharing to the Cocos2d-x Lua layer through static state. regToQQ must run
 * first to create mTencent from the app id, and all login and share calls use that instance
 * together with the activity captured in myActivity. Share results reach Lua as the global
 * function QQShareSuccess or QQShareFail on the GL thread, while a login result only stores the
 * token and openid on mTencent. Image shares from Lua first copy the file to external storage as a
 * JPEG, and every share is posted to the main handler.
 */
package com.valrenix.wolfman.qq;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.tencent.open.utils.ThreadManager;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class QQUtil {
    /**
     * Permission scope passed to the login call.
     */
    public static final String SCOPE = "get_user_info,get_simple_userinfo";
    public static String mAppid = "YOUR_QQ_APP_ID";
    public static Tencent mTencent;
    /**
     * Read once when the class initializes, so AppActivity.appActivity must already be set at that
     * point; later changes to it are not seen here.
     */
    public static Activity myActivity = AppActivity.appActivity;
    public static IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("wolfdev", "分享成功");
            // Lua is called through runOnGLThread so the callback runs on the engine's GL thread.
            Cocos2dxHelper.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QQShareSuccess", "");
                }
            });
        }

        @Override
        public void onCancel() {
            Log.d("wolfdev", "取消分享");
            Cocos2dxHelper.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QQShareFail", "");
                }
            });
        }

        @Override
        public void onError(UiError uiError) {
            // Both cancel and error send QQShareFail, so Lua cannot tell the two apart.
            Log.d("wolfdev", "code:" + uiError.errorCode + ", msg:"
                                   + uiError.errorMessage + ", detail:" + uiError.errorDetail);
            Cocos2dxHelper.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("QQShareFail", "");
                }
            });
        }
    };
    public static IUiListener qqLoginListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.d("wolfdev", "获取用户信息成功");
            // The three keys are read before anything is set, so if any one is missing, the
            // JSONException leaves the token and openid on mTencent unchanged.
            JSONObject param = (JSONObject) o;
            try {
                String token = param.getString("access_token");
                Log.d("wolfdev", "access_token已获取");
                String expires = param.getString("expires_in");
                Log.d("wolfdev", "expires_in为" + expires);
                String openID = param.getString("openid");
                Log.d("wolfdev", "openID为" + openID);
                mTencent.setAccessToken(token, expires);
                mTencent.setOpenId(openID);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.d("wolfdev", "code:" + uiError.errorCode + ", msg:"
                                   + uiError.errorMessage + ", detail:" + uiError.errorDetail);
        }

        @Override
        public void onCancel() {
            Log.d("wolfdev", "取消登录");
        }
    };

    public static void regToQQ(String id) {
        Log.d("wolfdev", "初始化qq");
        mAppid = id;
        // Replaces any earlier instance; until this runs, mTencent is null, so qqLogin throws
        // NullPointerException and the share paths do nothing.
        mTencent = Tencent.createInstance(mAppid, myActivity);
    }

    public static void qqLogin() {
        mTencent.login(myActivity, SCOPE, qqLoginListener);
    }

    public static void shareLuaImageToQQ(int scene, String imagpath, int x, int y) {
        Log.d("wolfdev", "本地图片地址" + imagpath);
        File pictureFile = null;
        // Re-encode the image as a JPEG under external storage and share that copy
        try {
            Bitmap pictureBitmap = null;
            File imageFile = new File(imagpath);
            // A file that is missing or cannot be decoded leaves the bitmap null, and that case
            // takes the same failure path as an I/O error.
            if (imageFile.exists()) {
                pictureBitmap = BitmapFactory.decodeFile(imagpath);
            }
            if (pictureBitmap == null) {
                throw new FileNotFoundException("no image at " + imagpath);
            }

            // The copy goes into a "wolfman" folder on external storage, named by the current time
            // in milliseconds plus ".jpg", at JPEG quality 100.
            File storePath = new File(Environment.getExternalStorageDirectory(), "wolfman");
            if (!storePath.exists()) {
                storePath.mkdir();
            }
            String imagename = System.currentTimeMillis()+".jpg";
            pictureFile = new File(storePath, imagename);
            FileOutputStream fos = new FileOutputStream(pictureFile);
            pictureBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            // Nothing to share: the share fails.
            e.printStackTrace();
            // The failure goes through the share listener, so Lua receives QQShareFail just as it
            // would for an error from the SDK.
            qqShareListener.onError(new UiError(-1, "image not saved", e.toString()));
            return;
        }

        Bundle image = new Bundle();
        image.putString("imageLocalUrl", pictureFile.getAbsolutePath());
        image.putString("appName", "狼人杀");
        image.putInt("req_type", 5);
        // Scene 1 maps to cflag 2 and scene 2 maps to cflag 1; any other scene leaves cflag unset.
        if (scene == 1) {
            image.putInt("cflag", 2);
        } else if (scene == 2) {
            image.putInt("cflag", 1);
        }

        doShareToQQ(myActivity, image);
    }

    /**
     * Uses the same req_type 5 and appName as shareLuaImageToQQ, but with a title, a fixed summary
     * and an imageUrl in place of a local path.
     */
    public static void shareImageToQQ(Activity activity, String title, String url, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);
        params.putString("title", title);
        params.putString("summary", "狼人杀真的好玩！");
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "狼人杀");
        params.putInt("cflag", 2);
        doShareToQQ(activity, params);
    }

    /**
     * Uses req_type 1 and sets both targetUrl and imageUrl, with the same fixed summary as
     * shareImageToQQ.
     */
    public static void shareToQQ(Activity activity, String title, String url, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "狼人杀真的好玩！");
        params.putString("targetUrl", url);
        params.putString("imageUrl", imageUrl);
        params.putString("appName", "狼人杀");
        params.putInt("cflag", 2);
        doShareToQQ(activity, params);
    }

    public static void shareToQzone(Activity activity, String title, String url, String imageUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", "狼人杀");
        params.putString("targetUrl", url);
        // Qzone takes imageUrl as a list of strings, which here holds only the one URL given.
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls.add(imageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        doShareToQZone(activity, params);
    }

    public static void doShareToQQ(final Activity activity, final Bundle params) {
        // Posting to the main handler lets callers on the GL thread use this method; the share
        // runs later and only if mTencent exists, otherwise it is dropped without any callback.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    // The same bundle goes to both QQ and Qzone, so one call can trigger
                    // qqShareListener twice.
                    mTencent.shareToQQ(activity, params, qqShareListener);
                    mTencent.shareToQzone(activity, params, qqShareListener);
                }
            }
        });
    }

    public static void doShareToQZone(final Activity activity, final Bundle params) {
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQzone(activity, params, qqShareListener);
                }
            }
        });
    }
}
