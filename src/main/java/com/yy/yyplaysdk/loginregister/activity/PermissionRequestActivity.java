/*
 * Asks the user for runtime permissions listed in the launching intent, shown over the translucent
 * host, and reports the outcome for the game through PermissionReporter. initViews parses the
 * request and posts the system request. The system answers in onRequestPermissionsResult, which
 * either reports and finishes or shows an explanation dialog whose button repeats the same
 * request. The requestCode field is set once in initViews and reused by that dialog, so both
 * rounds come back through the same case.
 */
package com.yy.yyplaysdk.loginregister.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.yy.yyplaysdk.CollectionUtils;
import com.yy.yyplaysdk.PermissionDialogView;
import com.yy.yyplaysdk.PermissionReporter;
import com.yy.yyplaysdk.ResourceUtils;
import com.yy.yyplaysdk.TaskDispatcher;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequestActivity extends TranslucentActivity {
    /**
     * Parsed from the intent's first field and reused by the dialog's retry, so its result reaches
     * the same switch case.
     */
    private int requestCode;

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void initViews() {
        // Runtime permission requests exist only from API 23, so older systems close at once
        // without reporting anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            finish();
            return;
        }
        // A config value of 1 turns on FLAG_FULLSCREEN for this window; any other value leaves the
        // default.
        if (gameSession.getConfig().fullscreen == 1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        String requestParam = getIntent().getStringExtra("intent_key_param");
        if (TextUtils.isEmpty(requestParam)) {
            finish();
            return;
        }
        // format: requestCode|permission1|permission2|...
        String[] params = requestParam.split("\\|");
        // Fewer than two fields means there is no permission to ask for. Example:
        // "8388865|android.permission.READ_PHONE_STATE" splits into two fields, the code 8388865
        // and one permission.
        if (params.length < 2) {
            finish();
            return;
        }

        try {
            requestCode = Integer.valueOf(params[0]);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            finish();
        }

        // Everything after the code becomes the permission list, in the order given.
        final String[] permissions = new String[params.length - 1];
        System.arraycopy(params, 1, permissions, 0, permissions.length);
        // The request runs as a task posted through TaskDispatcher rather than inside initViews.
        TaskDispatcher.getInstance().post(1, new Runnable() {
            @Override
            public void run() {
                requestPermissions(permissions, requestCode);
            }
        });
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        // Only code 8388865 is handled; a result for any other code closes the screen without
        // reporting.
        switch (requestCode) {
            case 8388865:
                // Collects only the READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE entries that were
                // denied; other permissions in the result are ignored. An interrupted request
                // delivers empty arrays, so the list stays empty and 0 is reported.
                List<String> requestPermissions = new ArrayList<>(permissions.length);
                for (int i = 0; i < permissions.length; i++) {
                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE) && grantResult[i] == PackageManager.PERMISSION_DENIED) {
                        requestPermissions.add(permissions[i]);
                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult[i] == PackageManager.PERMISSION_DENIED) {
                        requestPermissions.add(permissions[i]);
                    }
                }

                // Result 0 is reported only when neither of the two tracked permissions was
                // denied, 1 when one was denied and may not be asked for again.
                if (CollectionUtils.isEmpty(requestPermissions)) {
                    PermissionReporter.getInstance().notifyResult(gameId, 0);
                    finish();
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_PHONE_STATE) || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showPermissionDialog(requestPermissions.toArray(new String[1]));
                } else {
                    // Refused for good: the system would answer a new request at once, so the
                    // refusal is reported.
                    PermissionReporter.getInstance().notifyResult(gameId, 1);
                    finish();
                }
                break;
            default:
                finish();
                break;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showPermissionDialog(final String[] permissions) {
        // Builds the explanation view and places it centered over the dimmed root, at the width
        // given by the ypd_dialog_width dimension.
        PermissionDialogView dialogView = new PermissionDialogView(this);
        dialogView.setText(getString(ResourceUtils.getStringId("ypd_permission_request_text")));
        dialogView.setConfirmText(getString(ResourceUtils.getStringId("ypd_grant_permission_now")));
        dialogView.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same requestCode, so the answer goes back through the handled case; the
                // dialog is removed so only the dimmed root stays while the system prompt is up.
                requestPermissions(permissions, requestCode);
                clearContent();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(ResourceUtils.getDimenId("ypd_dialog_width")), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setContentView(dialogView, params);
    }
}
