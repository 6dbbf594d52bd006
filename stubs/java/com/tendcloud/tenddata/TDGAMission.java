// Stand-in for the TalkingData game analytics SDK (no analytics service here): a mission begun is
// logged and kept.
package com.tendcloud.tenddata;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TDGAMission {
    public static final List<String> begun = new ArrayList<>();

    public static void onBegin(String missionId) {
        Log.i("TDGAMission", "onBegin " + missionId);
        begun.add(missionId);
    }
}
