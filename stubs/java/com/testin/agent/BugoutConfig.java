// Stand-in for the Testin Bugout crash-report SDK: the configuration the game builds.
package com.testin.agent;

import android.content.Context;

public class BugoutConfig {
    public Context context;
    public String appKey;
    public String appChannel;
    public String userInfo;
    /**
     * These switches are only stored: Bugout in this stub reads just the key and user info from a
     * config, while the real SDK's options change what it collects and when it reports.
     */
    public boolean debugModel, errorActivity, collectNDKCrash, openCrash, openEx, reportOnlyWifi,
            reportOnBack, qaMaster, closeOption, logCat;

    public static class Builder {
        private final BugoutConfig config = new BugoutConfig();

        public Builder(Context context) {
            config.context = context;
        }

        public Builder withAppKey(String appKey) {
            config.appKey = appKey;
            return this;
        }

        public Builder withAppChannel(String appChannel) {
            config.appChannel = appChannel;
            return this;
        }

        public Builder withUserInfo(String userInfo) {
            config.userInfo = userInfo;
            return this;
        }

        public Builder withDebugModel(boolean on) {
            config.debugModel = on;
            return this;
        }

        public Builder withErrorActivity(boolean on) {
            config.errorActivity = on;
            return this;
        }

        public Builder withCollectNDKCrash(boolean on) {
            config.collectNDKCrash = on;
            return this;
        }

        public Builder withOpenCrash(boolean on) {
            config.openCrash = on;
            return this;
        }

        public Builder withOpenEx(boolean on) {
            config.openEx = on;
            return this;
        }

        public Builder withReportOnlyWifi(boolean on) {
            config.reportOnlyWifi = on;
            return this;
        }

        public Builder withReportOnBack(boolean on) {
            config.reportOnBack = on;
            return this;
        }

        public Builder withQAMaster(boolean on) {
            config.qaMaster = on;
            return this;
        }

        public Builder withCloseOption(boolean on) {
            config.closeOption = on;
            return this;
        }

        public Builder withLogCat(boolean on) {
            config.logCat = on;
            return this;
        }

        public BugoutConfig build() {
            return config;
        }
    }
}
