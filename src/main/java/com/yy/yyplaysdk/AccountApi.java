package com.yy.yyplaysdk;

import android.net.Uri;

import com.yy.yyplaysdk.model.SmsType;

/**
 * The SDK server's phone account calls. An SMS code is sent for one purpose (an SmsType); its
 * check answers an SMS token that the purpose's next step (register, bind, reset) presents. When
 * a phone asks for codes too often the server answers -600 and wants the picture code served at
 * getCaptchaUrl with the next send.
 */
public class AccountApi {
    private static int captchaLoads;

    public void sendRegisterSmsCode(String gameId, String phone, String picCode, ApiCallback callback) {
        sendCode(gameId, phone, picCode, SmsType.Register, callback);
    }

    public void sendBindSmsCode(String gameId, String phone, String picCode, ApiCallback callback) {
        sendCode(gameId, phone, picCode, SmsType.BindPhone, callback);
    }

    /**
     * The code for a forgotten password.
     */
    public void sendSmsCode(String gameId, String phone, String picCode, ApiCallback callback) {
        sendCode(gameId, phone, picCode, SmsType.ResetPassword, callback);
    }

    /**
     * Answers an SmsCodeModel whose data holds the SMS token.
     */
    public void verifySmsCode(String gameId, String phone, String code, ApiCallback callback) {
        SdkHttp.post("sms/verify", callback, "gameId", gameId, "phone", phone, "code", code);
    }

    /**
     * Binds the verified phone to the account that the uid and its cookie prove.
     */
    public void bindPhone(String gameId, long uid, String cookie, String smsToken, String picCode, ApiCallback callback) {
        SdkHttp.post("phone/bind", callback, "gameId", gameId, "uid", String.valueOf(uid), "cookie", cookie,
                "smsToken", smsToken, "picCode", picCode);
    }

    /**
     * Sets the password of the phone's account; answers a UserModel of the account logged in.
     */
    public void resetPassword(String gameId, String phone, String password, String smsToken, ApiCallback callback) {
        SdkHttp.post("phone/reset", callback, "gameId", gameId, "phone", phone, "password", password, "smsToken", smsToken);
    }

    /**
     * The picture code image for the phone: a URL of its own at each call, so that no cached
     * picture stands for the server's new one.
     */
    public String getCaptchaUrl(String phone) {
        return SdkHttp.url("sms/captcha?phone=" + Uri.encode(phone) + "&load=" + (++captchaLoads));
    }

    private void sendCode(String gameId, String phone, String picCode, int type, ApiCallback callback) {
        SdkHttp.post("sms/send", callback, "gameId", gameId, "phone", phone, "type", String.valueOf(type), "picCode", picCode);
    }
}
