package com.duowan.supersdk.entity;

/**
 * The super SDK server's answer to a login verification (JSON): status 200 with data, or another
 * status and a message.
 */
public class SuperSdkLoginEntity {
    private int status;
    private String message;
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    /**
     * uid: the super SDK's account; tuid: the channel's; command 0 lets in, 1 lets in with a
     * notice, 2 refuses; sid: the session id; loginTips: the notice's text.
     */
    public static class Data {
        private long uid;
        private String tuid;
        private String credit;
        private int command;
        private String sid;
        private String loginTips;

        public long getUid() {
            return uid;
        }

        public String getTuid() {
            return tuid;
        }

        public String getCredit() {
            return credit;
        }

        public int getCommand() {
            return command;
        }

        public String getSid() {
            return sid;
        }

        public String getLoginTips() {
            return loginTips;
        }
    }
}
