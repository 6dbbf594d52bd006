/*
 * Shared base for channel SDKs: it keeps the per-channel state (a weak Activity reference, the
 * listener manager, the init result, the channel ids, the account uid and credit) and runs the
 * common server login. After a channel's own login, a subclass calls bindUserInfo, which builds a
 * login URL, sends it through HttpRequestManager and parses the JSON reply with Gson into
 * SuperSdkLoginEntity. Each outcome is reported through the listener manager's
 * callBackLoginListener. So setListenerMgr must have been called before a response or network
 * error arrives, or the callbacks fail on a null manager.
 */
package com.duowan.supersdk.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.duowan.supersdk.user.UidStore;
import com.duowan.supersdk.core.SdkInterface;
import com.duowan.supersdk.core.SuperSdkListenerMgr;
import com.duowan.supersdk.entity.SdkInitResult;
import com.duowan.supersdk.entity.SuperSdkLoginEntity;
import com.duowan.supersdk.http.HttpRequestManager;
import com.duowan.supersdk.http.ResponseErrorListener;
import com.duowan.supersdk.http.ResponseListener;
import com.duowan.supersdk.util.LoginUrlBuilder;
import com.duowan.supersdk.util.SdkConst;
import com.duowan.supersdk.util.StringUtil;
import com.google.gson.Gson;

import java.lang.ref.WeakReference;

/**
 * 渠道sdk基类，所有渠道包继承此类，统一回调对外的接口
 */
public abstract  class AbsChannelSdk implements SdkInterface {
    private static final String TAG="AbsChannelSdk";
    /**
     * Set together with gUid from any status-200 reply that carries data, even when the command
     * then denies the login.
     */
    protected String accountCredit;
    protected long gUid;
    /**
     * Held weakly so this object does not keep the Activity alive; getmContext().get() may return
     * null once the Activity is collected.
     */
    private WeakReference<Activity> mContext;
    private SuperSdkListenerMgr listenerMgr;
    protected SdkInitResult mSuperSdkInitResult;//初始化配置参数
    protected Gson gson = new Gson();
    protected String channelAppId = null;
    protected String channelUid = null;
    // 标识发起登录的渠道
    protected String channelSource = null;

    public SdkInitResult getmSuperSdkInitResult() {
        return mSuperSdkInitResult;
    }

    public void setmSuperSdkInitResult(SdkInitResult mSuperSdkInitResult) {
        this.mSuperSdkInitResult = mSuperSdkInitResult;
    }

    public void setListenerMgr(SuperSdkListenerMgr manager){
        this.listenerMgr = manager;
    }

    public SuperSdkListenerMgr getListenerMgr() {
        return listenerMgr;
    }

    public WeakReference<Activity> getmContext() {
        return mContext;
    }

    public void setContext(WeakReference<Activity> context) {
        mContext = context;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public void setChannelAppId(String channelAppId) {
        this.channelAppId = channelAppId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public String getChannelSource() {
        return channelSource;
    }

    public void setChannelSource(String channelSource) {
        this.channelSource = channelSource;
    }

    //--工具函数 begin--

    /**
     * 渠道登录成功后，调用此函数向服务器发起请求进行登录
     * @param openId
     * @param Token
     */
    public void bindUserInfo(final String openId ,final String Token){
        // Passes a null ext, so the success callback receives null as its last argument.
        bindUserInfo(openId,Token,null);
    }
    public void bindUserInfo(final String openId ,final String Token,final String ext){
        String channelId = getChannelId();
        String platform=channelId;
        // YySdk instances send the fixed platform "YY"; every other channel sends its own
        // getChannelId() value.
        if(this instanceof YySdk){
            platform="YY";
        }
        // The app id comes from SdkConst.getCurrentAppId(), not from channelAppId.
        String url = LoginUrlBuilder.buildLoginUrl(SdkConst.getCurrentAppId(),platform, openId, Token);
        HttpRequestManager.getInstance().submitStringHttpRequest(url, new ResponseListener() {
            @Override
            public void onResponse(Object response) {
                parseLoginResponse((String)response);
            }

            void parseLoginResponse(String response){
                if(TextUtils.isEmpty(response)){
                    // Failure callbacks use the two-argument form (code, message); ext reaches
                    // only the success callbacks.
                    getListenerMgr().callBackLoginListener(101, "登录失败 response is null");
                      return;
                }
                try{
                    SuperSdkLoginEntity entityObj = gson.fromJson(response, SuperSdkLoginEntity.class);
                    if(entityObj.getStatus() == 200 ){
                        if(entityObj.getData()!= null){
                            //服务器返回结果
                            SuperSdkLoginEntity.Data dataResult = entityObj.getData();
                            // The numeric uid is stored as text, e.g. 12345 becomes "12345".
                            UidStore.saveUid(String.valueOf(dataResult.getUid()));
                            // The reply's tuid replaces any channel uid set earlier.
                            setChannelUid(dataResult.getTuid());
                            accountCredit = dataResult.getCredit();
                            gUid=dataResult.getUid();
                            // Command table: 0 with a non-empty sid succeeds with code 0 and the
                            // sid. 1 also succeeds, then shows the tips. 2 fails with 101 and the
                            // tips as the reason. Any other value, including 0 with an empty sid,
                            // falls to the last branch and fails with 101.
                            if(dataResult.getCommand() ==0 && !StringUtil.isEmpty(dataResult.getSid())){
                                //登录成功 可访问
                                getListenerMgr().callBackLoginListener(0, dataResult.getSid(), null,ext);
                            }else if(dataResult.getCommand() ==1){
                                // 登录成功 但弹出公告
                                getListenerMgr().callBackLoginListener(0, dataResult.getSid(), null,ext);
                                StringUtil.showTips(dataResult.getLoginTips()) ;
                            }else if(dataResult.getCommand() ==2){
                                //禁止访问 定性为登录失败 弹出公告
                                getListenerMgr().callBackLoginListener(101, dataResult.getLoginTips());
                                StringUtil.showTips(dataResult.getLoginTips()); //do popup after callback
                            }else{
                                getListenerMgr().callBackLoginListener(101, dataResult.getLoginTips());
                            }
                        }else{
                            getListenerMgr().callBackLoginListener(101, "登录失败:data is null");
                        }
                    }else{
                        getListenerMgr().callBackLoginListener(101, "登录失败:"+entityObj.getMessage());
                    }

                }catch(Exception e){
                    // A parse error, or a body that parses to null, is a failed login too.
                    e.printStackTrace();
                    // An exception thrown later inside the try, for example from a listener or
                    // showTips, also lands here, so a 101 callback can follow one already sent.
                    getListenerMgr().callBackLoginListener(101, "登录失败 response is invalid");
                }
            }

        }, new ResponseErrorListener() {
            @Override
            public void onErrorResponse(Exception e) {
                // A network failure is reported as code 101 with a fixed message, and the
                // exception itself is not passed on.
                getListenerMgr().callBackLoginListener(101, "登录失败网络异常");
            }
        });
    }
//--工具函数 end--
}
