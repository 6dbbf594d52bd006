/*
 * Builds the pay dialog's content from an inflated layout and switches among four panes: channels,
 * progress, success and failure. setShowTypes fills the channel pane with one button per pay type.
 * Each button reports its channel id to the ChannelChooseListener the owner sets. Each show method
 * sets its pane's text and then calls showOnly, so exactly one of the four panes is visible at a
 * time. The close, back and retry buttons all share the single click listener passed to
 * setButtonClickListener.
 */
package com.yy.yyplaysdk;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.yyplaysdk.model.pay.PayType;

import java.util.List;

/**
 * The pay dialog's view: one of the channel choices, a progress text, the success (with back) or
 * the failure (with back and retry) shows at a time; the close button is always there.
 */
public class PayChannelView extends FrameLayout {
    private final ViewGroup channelsView;
    private final TextView progressView;
    private final View successView;
    private final View failedView;
    /**
     * May stay null, in which case channel clicks do nothing.
     */
    private ChannelChooseListener channelChooseListener;

    public interface ChannelChooseListener {
        void onChannelChosen(int payChannelId);
    }

    public PayChannelView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId("ypd_view_pay_channel"), this);
        channelsView = (ViewGroup) find("ypd_vp_channels");
        progressView = (TextView) find("ypd_vp_progress");
        successView = find("ypd_vp_success");
        failedView = find("ypd_vp_failed");
    }

    public void setChannelChooseListener(ChannelChooseListener listener) {
        channelChooseListener = listener;
    }

    /**
     * The listener of the close, back and retry buttons.
     */
    public void setButtonClickListener(View.OnClickListener listener) {
        // One listener serves all four buttons, so it has to tell them apart by the clicked view.
        for (String name : new String[]{"ypd_vp_close", "ypd_vp_success_back", "ypd_vp_failed_back", "ypd_vp_failed_retry"}) {
            find(name).setOnClickListener(listener);
        }
    }

    /**
     * One button a channel, tagged with its channel id.
     */
    public void setShowTypes(List<PayType> types) {
        // Clearing first keeps repeated calls from stacking duplicate buttons; a null list leaves
        // the pane empty.
        channelsView.removeAllViews();
        if (types == null) {
            return;
        }
        for (final PayType type : types) {
            Button button = new Button(getContext());
            button.setText(type.getName());
            // The tag carries the channel id on the view itself; the click handler reads the
            // captured type instead.
            button.setTag(type.getPayChannelId());
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read at click time, so a listener set after the buttons were built still
                    // hears the choice.
                    if (channelChooseListener != null) {
                        channelChooseListener.onChannelChosen(type.getPayChannelId());
                    }
                }
            });
            channelsView.addView(button);
        }
    }

    public void showChannels(PayState state) {
        // Rebuilds the buttons from state.channels on every call.
        setShowTypes(state.channels);
        showOnly(channelsView);
    }

    public void showProgress(String text) {
        progressView.setText(text);
        showOnly(progressView);
    }

    public void showSuccess(String title, String message) {
        ((TextView) find("ypd_vp_success_title")).setText(title);
        ((TextView) find("ypd_vp_success_message")).setText(message);
        showOnly(successView);
    }

    public void showFailed(String message) {
        ((TextView) find("ypd_vp_failed_message")).setText(message);
        showOnly(failedView);
    }

    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    private void showOnly(View shown) {
        // Calling showOnly(progressView) makes the progress text VISIBLE and the channel, success
        // and failure panes GONE.
        for (View view : new View[]{channelsView, progressView, successView, failedView}) {
            view.setVisibility(view == shown ? VISIBLE : GONE);
        }
    }

    private View find(String name) {
        // Resolves the name to an id at runtime through ResourceUtils, so the layout's views are
        // referred to by string.
        return findViewById(ResourceUtils.getViewId(name));
    }
}
