// Stand-in for the QQ SDK (sign-in and share service; no QQ app here). Login issues a token and
// this app id's openid for the device's user, keeps them (issuedTokens: token -> openid) and
// answers as QQ's result intent would (extra KEY_RESPONSE), through onActivityResultData. Shares
// are kept and checked: an image share (req_type 5) needs a readable, non-empty file at
// imageLocalUrl, any other a targetUrl.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.open.utils.ThreadManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Tencent {
    /** The result intent's extra holding the answer, a JSON object. */
    public static final String KEY_RESPONSE = "tencent_response";
    public static final Map<String, String> issuedTokens = new HashMap<>();

    public final String appId;
    public String accessToken;
    public String expiresIn;
    public String openId;
    public final List<Bundle> qqShares = new ArrayList<>();
    public final List<Bundle> qzoneShares = new ArrayList<>();

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /**
     * The activity and scope are ignored and nothing is shown: the real SDK opens QQ, or a web
     * page, for the user to authorize, while here a token is issued at once and the answer is
     * posted to the main thread.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        String token = UUID.randomUUID().toString().replace("-", "");
        // The openid comes from the app id alone, so every login for one app id gets the same
        // openid, whereas the real service gives each QQ user a different one.
        String user = UUID.nameUUIDFromBytes(("qq-user:" + appId).getBytes(StandardCharsets.UTF_8)).toString();
        String openId = user.replace("-", "").toUpperCase();
        issuedTokens.put(token, openId);
        Map<String, String> answer = new HashMap<>();
        answer.put("access_token", token);
        answer.put("expires_in", "7776000");
        answer.put("openid", openId);
        final Intent data = new Intent().putExtra(KEY_RESPONSE, new JSONObject(answer).toString());
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                onActivityResultData(0, Activity.RESULT_OK, data, listener);
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (data == null || !data.hasExtra(KEY_RESPONSE)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        try {
            listener.onComplete(new JSONObject(data.getStringExtra(KEY_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "answer is no JSON object", e.getMessage()));
        }
        return true;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresIn = expiresIn;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        qqShares.add(params);
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        qzoneShares.add(params);
        share(params, listener);
    }

    private void share(Bundle params, IUiListener listener) {
        String problem = null;
        if (params.getInt("req_type", 1) == 5) {
            File image = new File(String.valueOf(params.getString("imageLocalUrl")));
            if (!image.canRead() || image.length() == 0) {
                problem = "imageLocalUrl is no readable image: " + image;
            }
        } else if (TextUtils.isEmpty(params.getString("targetUrl"))) {
            problem = "targetUrl missing";
        }
        Log.i("Tencent", appId + " share " + params + " -> " + (problem == null ? "ok" : problem));
        if (problem == null) {
            listener.onComplete(new JSONObject());
        } else {
            listener.onError(new UiError(-6, problem, params.toString()));
        }
    }
}
