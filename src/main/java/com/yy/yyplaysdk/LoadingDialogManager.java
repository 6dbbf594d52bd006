package com.yy.yyplaysdk;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * The one loading dialog, shown over an SDK screen while a request is out.
 */
public class LoadingDialogManager {
    private static final LoadingDialogManager INSTANCE = new LoadingDialogManager();
    private Dialog dialog;

    public static LoadingDialogManager getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        dismiss();
        dialog = ProgressDialog.show(activity, null, activity.getString(ResourceUtils.getStringId("ypd_loading")), true, false);
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
