/*
 * Builds a vertical layout in code: prompt, picture, answer field and OK button. It shows the
 * layout in a Dialog and asks the listener for the first picture right after showing it. The
 * builder setters are read only inside show(), so they must be called before it. An empty answer
 * keeps the dialog open with an error; a non-empty one closes it and goes to the listener.
 */
package com.yy.yyplaysdk;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The picture-code dialog: shows the server's prompt and the picture its listener loads (a tap on
 * the picture loads a new one), and hands the typed answer to the listener.
 */
public class CaptchaDialog {
    public interface CaptchaListener {
        void loadCaptchaImage(ImageView imageView);

        void onCaptchaResult(String result);
    }

    private final Activity activity;
    private final CaptchaListener listener;
    /**
     * Defaults to true, so back or an outside tap can close the dialog unless a caller turns it
     * off.
     */
    private boolean cancelable = true;
    private String captchaData;
    private Dialog dialog;

    public CaptchaDialog(Activity activity, CaptchaListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public CaptchaDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * @param data the server's prompt for the picture code
     */
    public CaptchaDialog setCaptchaData(String data) {
        this.captchaData = data;
        return this;
    }

    public void show() {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(12);
        content.setPadding(padding, padding, padding, padding);
        TextView prompt = new TextView(activity);
        prompt.setText(captchaData);
        // With no prompt set (null or empty) the text row is hidden rather than left blank.
        prompt.setVisibility(TextUtils.isEmpty(captchaData) ? View.GONE : View.VISIBLE);
        final ImageView picture = new ImageView(activity);
        // The 40dp minimum gives the picture a height, and so a tap target, before any bitmap
        // arrives.
        picture.setMinimumHeight(DensityUtils.dpToPx(40));
        final EditText answer = new EditText(activity);
        answer.setSingleLine();
        Button confirm = new Button(activity);
        confirm.setText(android.R.string.ok);
        content.addView(prompt);
        content.addView(picture);
        content.addView(answer);
        content.addView(confirm);

        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.loadCaptchaImage(picture);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = answer.getText().toString().trim();
                // A blank answer, after trimming, shows the error on the field and neither closes
                // the dialog nor calls the listener.
                if (TextUtils.isEmpty(code)) {
                    answer.setError(activity.getString(ResourceUtils.getStringId("ypd_error_empty")));
                    return;
                }
                // The dialog closes before the listener runs, so a handler that opens a new
                // CaptchaDialog shows it on its own.
                dialog.dismiss();
                listener.onCaptchaResult(code);
            }
        });
        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        dialog.setContentView(content);
        dialog.show();
        // Each show() asks for one picture as the dialog opens; later loads come only from taps.
        listener.loadCaptchaImage(picture);
    }
}
