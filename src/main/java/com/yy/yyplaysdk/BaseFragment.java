package com.yy.yyplaysdk;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A fragment of an SDK screen: it reads the game id and the portrait flag its screen gave it.
 */
public class BaseFragment extends Fragment {
    protected String gameId;
    protected boolean portrait;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameId = getArguments().getString("intent_key_id");
        portrait = getArguments().getBoolean("_is_portrait");
    }
}
