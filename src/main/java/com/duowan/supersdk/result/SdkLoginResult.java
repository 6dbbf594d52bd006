package com.duowan.supersdk.result;

/**
 * A login: the super SDK's session id, the account and the channel's extra data.
 */
public class SdkLoginResult extends DwResult {
    public String sessionId;
    public String account;
    public String ext;
}
