/*
 * Singleton wrapper around the OpenUdbSdk login calls: password, account-info, hardware-token,
 * SMS-code and mobile-token logins, plus sending an SMS and refreshing the captcha. Login
 * callbacks share one path: result code 0 goes to exchangeTicket, which trades the account id for
 * a ticket and passes it Base64-encoded to TicketLoginRequest. Other codes and callback failures
 * go to handleLoginFailure, which dismisses the loading dialog and maps the code to a message.
 * onYYLoginError then asks the login listener for picture or dynamic verification and shows a
 * toast. Both listener fields are set from outside and read in callbacks, and each call on them is
 * skipped while it is null.
 */
package com.yy.yyplaysdk.loginregister;

import android.text.TextUtils;

import com.yy.android.udbopensdk.OpenUdbSdk;
import com.yy.android.udbopensdk.callback.IUdbResult;
import com.yy.android.udbopensdk.callback.OnResultListener;
import com.yy.android.udbopensdk.entity.GetPicCodeAck;
import com.yy.android.udbopensdk.entity.JumpCode;
import com.yy.android.udbopensdk.entity.LoginAck2;
import com.yy.android.udbopensdk.entity.SendSmsCodeAck2;
import com.yy.android.udbopensdk.utils.Base64Tools;
import com.yy.android.udbopensdk.utils.CommonUtils;
import com.yy.yyplaysdk.CollectionUtils;
import com.yy.yyplaysdk.GameUtils;
import com.yy.yyplaysdk.LoadingDialogManager;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.SdkContextHolder;
import com.yy.yyplaysdk.TicketLoginRequest;
import com.yy.yyplaysdk.ToastUtils;
import com.yy.yyplaysdk.UdbLoginListener;
import com.yy.yyplaysdk.UdbRefreshListener;

/**
 * A single-constant enum yields one process-wide instance, so listeners set on it are seen by
 * every caller of INSTACNE.
 */
public enum UDBService {
    INSTACNE;

    /**
     * Receives picture-code and dynamic-verification requests from onYYLoginError; while it is
     * null, those prompts are skipped and only the toast appears.
     */
    private UdbLoginListener udbListener;
    /**
     * Receives the new captcha image bytes and id from refreshCaptcha.
     */
    private UdbRefreshListener refreshListener;

    public void setUdbListener(UdbLoginListener udbListener) {
        this.udbListener = udbListener;
    }

    public void setUdbRefreshListener(UdbRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }


    /**
     * 帐号密码登录
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     * @param strInternalId 图形验证码的ID
     * @param strAuthCode   图形验证码的Code
     */
    public void loginWithPassword(final String openChannel, final String userName, final String password, String strInternalId, String strAuthCode) {

        // A resCode of 0 continues to the ticket exchange. Every non-zero code and every SDK
        // failure goes through handleLoginFailure, so message mapping and verification prompts are
        // shared across login types.
        OpenUdbSdk.INSTANCE.LoginWithPassword(userName, password, strInternalId, strAuthCode, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                LoginAck2 loginAck2 = (LoginAck2) result;
                if (loginAck2.resCode == 0) {
                    // 登录成功，开始获取ticket
                    exchangeTicket(loginAck2, openChannel, userName, password);
                }
                // 登录失败
                else {
                    handleLoginFailure(openChannel, userName, password, loginAck2, null);
                }
            }

            @Override
            public void onFail(String s) {
                handleLoginFailure(openChannel, userName, password, null, s);
            }
        });
    }

    /**
     * 其它方式登录UDB
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     * @param accountInfo   某个方式登录的accountinfo
     */
    public void loginWithAccountInfo(final String openChannel, final String userName, final String password, final String accountInfo) {
        // Only password and accountInfo reach the SDK; userName is kept for prompts. null is
        // passed as the password to the ticket and failure paths, so a dynamic-verification prompt
        // from this login receives a null password.
        OpenUdbSdk.INSTANCE.LoginWithAccountInfo(password, accountInfo, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                LoginAck2 loginAck2 = (LoginAck2) result;
                if (loginAck2.resCode == 0) {
                    // 登录成功，开始获取ticket
                    exchangeTicket(loginAck2, openChannel, userName, null);
                } else {
                    // 登录失败
                    handleLoginFailure(openChannel, userName, null, loginAck2, null);
                }
            }

            @Override
            public void onFail(String errMsg) {
                handleLoginFailure(openChannel, userName, null, null, errMsg);
            }
        });
    }

    /**
     * 获取ticket
     * @param loginAck2 登录结果
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     */
    private void exchangeTicket(final LoginAck2 loginAck2, final String openChannel, final String userName, final String password) {
        // 登录成功后获取ticket.
        OpenUdbSdk.INSTANCE.ExchangeTicket(
                loginAck2.yyuid,
                "5633",
                new OnResultListener() {
                    @Override
                    public void onResult(IUdbResult result) {
                        // 获取票据成功->发送至服务器
                        if (result instanceof JumpCode) {
                            // Only a JumpCode result counts as a ticket. Its otps bytes are
                            // Base64-encoded and sent, with the auth token, the login ack, the
                            // IMEI and the user name, to TicketLoginRequest, which continues the
                            // login.
                            JumpCode ticketCode = (JumpCode) result;
                            String userAuthToken = GameUtils.getAuthToken();
                            String ticket = Base64Tools.encode(ticketCode.getOtps());
                            TicketLoginRequest ticketLoginRequest = new TicketLoginRequest();
                            ticketLoginRequest.login(openChannel, userAuthToken, loginAck2, ticket, CommonUtils.getImei(), userName);
                        }
                        // 没有获到ticket
                        else {
                            // Any other result type is reported as an unknown error with no ack,
                            // so no verification prompt follows.
                            handleLoginFailure(openChannel, userName, password, null, SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_unknown_error")));
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // 获取ticket失败
                        handleLoginFailure(openChannel, userName, password, null, errorMsg);
                    }
                }
        );
    }

    /**
     * 处理登录失败的错误信息
     */
    private void handleLoginFailure(String openChannel, String userName, String password, LoginAck2 loginAck2, String errMsg) {
        // The loading dialog is dismissed first on every failure path, before any message is
        // chosen.
        LoadingDialogManager.getInstance().dismiss();

        // With an ack, the message comes from its result code and replaces any passed errMsg.
        // Codes 1 and 2 share the needs-verification text, and the listed codes map to fixed
        // string resources. Any other code uses the ack's description, or its reason when the
        // description is empty. Without an ack, errMsg is kept as given.
        if (loginAck2 != null) {
            switch (loginAck2.resCode) {
                // 需要图形验证码验证
                case 1:
                    // 需要动态验证
                case 2:
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_need_verify"));
                    break;
                // 登录密码错误
                case 3:
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_pwd_error"));
                    break;
                case 5:
                    // 账号被锁定
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_locked"));
                    break;
                case 6:
                    // 账号被冻结
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_frozen"));
                    break;
                case 7:
                    // 账号被拒绝
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_reject"));
                    break;
                case 97:
                    // 用户不存在
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_user_not_exist"));
                    break;
                case 100:
                    // 参数错误
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_yid_invalidparam"));
                    break;
                case 13:
                    // 多次登录受限
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_yid_login_limit"));
                    break;
                case 18:
                    // 账号被封禁
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_yid_banned"));
                    break;
                case 99:
                    // 业务异常，请稍后尝试
                    errMsg = SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_retry"));
                    break;
                default:
                    if (!TextUtils.isEmpty(loginAck2.description))
                        errMsg = loginAck2.description;
                    else
                        errMsg = loginAck2.reason;
                    break;
            }
        }
        // The ack is forwarded so that onYYLoginError can raise verification prompts for codes 1
        // and 2.
        onYYLoginError(userName, password, loginAck2, errMsg);
    }

    /**
     * YY 登录出错。
     *
     * @param userName  用户名
     * @param password  密码
     * @param loginAck2 YY返回
     * @param errMsg    errMsg
     */
    public void onYYLoginError(String userName, String password, LoginAck2 loginAck2, String errMsg) {
        if (loginAck2 != null) {
            loginAck2.getResCodeInfo();
            switch (loginAck2.resCode) {
                // Code 1 passes the ack's picture id and image data to the listener; the toast
                // below is still shown.
                case 1:
                    // 图形验证
                    if (udbListener != null) {
                        udbListener.onNeedPicCode(loginAck2.picId, loginAck2.picData);
                    }
                    break;
                case 2:
                    // 动态验证
                    if (CollectionUtils.isEmpty(loginAck2.dynamicTokenReqs)) {
                        if (udbListener != null) {
                            udbListener.onNeedDynamicVerify(UdbLoginType.YY_ACK_TYPE_UNKNOWN, userName, password);
                        }
                        errMsg = null;
                        break;
                    }
                    // Only the first token request decides the type: 8 maps to SMS, 2 to mobile
                    // token, 4 to hardware token, and anything else to unknown. In this branch
                    // errMsg keeps the needs-verification text from handleLoginFailure, and that
                    // text becomes the toast.
                    int tokenType = loginAck2.dynamicTokenReqs.get(0).tokenType;

                    switch (tokenType) {
                        case 8:
                            if (udbListener != null) {
                                udbListener.onNeedDynamicVerify(UdbLoginType.YY_ACK_TYPE_SMS, userName, password);
                            }
                            break;
                        case 2:
                            if (udbListener != null) {
                                udbListener.onNeedDynamicVerify(UdbLoginType.YY_ACK_TYPE_MOB, userName, password);
                            }
                            break;
                        case 4:
                            if (udbListener != null) {
                                udbListener.onNeedDynamicVerify(UdbLoginType.YY_ACK_TYPE_HW, userName, password);
                            }
                            break;
                        default:
                            if (udbListener != null) {
                                udbListener.onNeedDynamicVerify(UdbLoginType.YY_ACK_TYPE_UNKNOWN, userName, password);
                            }
                            break;
                    }

                    break;
                default:
                    break;
            }
        }

        // A toast is always shown: the given message, or the unknown-error string when the message
        // is null.
        if (errMsg != null) {
            ToastUtils.show(errMsg);
        } else {
            ToastUtils.show(SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_yy_login_unknown_error")));
        }
    }

    /**
     * 发送短信
     *
     * @param userName 用户名
     * @param password 密码
     */
    public void sendSmsCodeByPwd(final String userName, final String password) {
        // Success shows a fixed "SMS sent" toast. A non-zero code shows the SDK's description, and
        // a failure shows its error text; no listener is notified in any case.
        OpenUdbSdk.INSTANCE.GetSMSCodeByPwd(userName, password, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                SendSmsCodeAck2 ack2 = (SendSmsCodeAck2) result;
                if (ack2.resCode == 0) {
                    ToastUtils.show(SdkContextHolder.context.getString(ResourceUtils.getStringId("ypd_send_sms_success")));
                } else {
                    ToastUtils.show(ack2.description);
                }
            }

            @Override
            public void onFail(String errMsg) {
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * HW token 登录
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     * @param loginAck HW token
     */
    public void loginWithHwToken(final String openChannel, final String userName, final String password, final String loginAck) {
        // Logs in with the hardware token alone; userName and password are used only for the
        // ticket exchange and the failure prompts.
        OpenUdbSdk.INSTANCE.LoginWithHWToken(loginAck, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                LoginAck2 loginAck2 = (LoginAck2) result;
                if (loginAck2.resCode == 0) {
                    // 登录成功，开始获取ticket
                    exchangeTicket(loginAck2, openChannel, userName, password);
                } else {
                    // 登录失败
                    handleLoginFailure(openChannel, userName, password, loginAck2, null);
                }
            }

            @Override
            public void onFail(String errMsg) {
                handleLoginFailure(openChannel, userName, password, null, errMsg);
            }
        });
    }

    /**
     * 刷新验证码
     * @param channel   打开来源
     */
    public void refreshCaptcha(String channel) {
        // The refreshed image bytes and internal id go to refreshListener when one is set.
        OpenUdbSdk.INSTANCE.refreshIdentifyCode(new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                GetPicCodeAck picCodeAck = (GetPicCodeAck) result;
                if (refreshListener != null) {
                    refreshListener.onPicCodeRefreshed(picCodeAck.imgByte, picCodeAck.strInternalId);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // Failures only show a toast; refreshListener is not called.
                ToastUtils.show(errMsg);
            }
        });
    }

    /**
     * 短信验证码登录
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     * @param strAuthCode   验证码
     */
    public void loginWithSmsCode(final String openChannel, final String userName, final String password, String strAuthCode) {
        // Only the SMS code is sent to the SDK; userName and password serve the ticket exchange
        // and the failure prompts.
        OpenUdbSdk.INSTANCE.LoginWithSMSCode(strAuthCode, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                LoginAck2 loginAck2 = (LoginAck2) result;
                if (loginAck2.resCode == 0) {
                    // 登录成功，开始获取ticket
                    exchangeTicket(loginAck2, openChannel, userName, password);
                }
                // 登录失败
                else {
                    handleLoginFailure(openChannel, userName, password, loginAck2, null);
                }
            }

            @Override
            public void onFail(String errMsg) {
                // "-120" 开头的错误不提示
                if (!errMsg.startsWith("-120")) {
                    // Errors starting with -131 are replaced by a fixed message asking the user to
                    // switch networks and retry; all other errors pass through unchanged.
                    String message = errMsg.startsWith("-131") ? "当前网络异常，请切换网络重试" : errMsg;
                    handleLoginFailure(openChannel, userName, password, null, message);
                }
            }
        });
    }

    /**
     * 手机令牌登录
     * @param openChannel   打开来源
     * @param userName  帐号
     * @param password  密码
     * @param content   令牌内容
     */
    public void loginWithMobileToken(final String openChannel, final String userName, final String password, String content) {
        // Sends only the token content to the SDK; success and failure then follow the same path
        // as the other logins.
        OpenUdbSdk.INSTANCE.LoginWithMobileToken(content, null, new OnResultListener() {
            @Override
            public void onResult(IUdbResult result) {
                LoginAck2 loginAck2 = (LoginAck2) result;
                if (loginAck2.resCode == 0) {
                    // 登录成功，开始获取ticket
                    exchangeTicket(loginAck2, openChannel, userName, password);
                }
                // 登录失败
                else {
                    handleLoginFailure(openChannel, userName, password, loginAck2, null);
                }
            }

            @Override
            public void onFail(String errMsg) {
                handleLoginFailure(openChannel, userName, password, null, errMsg);
            }
        });
    }
}
