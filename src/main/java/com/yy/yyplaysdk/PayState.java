package com.yy.yyplaysdk;

import com.yy.yyplaysdk.model.pay.PayType;

import java.util.List;

/**
 * The pay dialog's state, a KVO source: its owner sets the observed properties (show,
 * progressText, channels, showType) through KvoHelper.setValue, and PayActivity follows them.
 */
public class PayState {
    public static final int SHOW_PROGRESS = 0;
    public static final int SHOW_CHANNELS = 1;
    public static final int SHOW_SUCCESS = 2;
    public static final int SHOW_FAILED = 3;
    /**
     * The status of a paid order; 0 is no outcome yet, any other is the Result error code of the
     * failure.
     */
    public static final int STATUS_PAID = -1;

    /**
     * False closes the dialog.
     */
    public boolean show;
    public String progressText;
    public List<PayType> channels;
    public int showType;
    public int status;
    public String successTitle;
    public String successMessage;
    public String failedMessage;
}
