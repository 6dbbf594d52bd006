package com.yy.yyplaysdk;

public class PlaySdkConstants {
    /**
     * Intent extra: which sub-screen (1 to 4) of the float window's main tab to open.
     */
    public static final String INTENT_KEY_SUB_ORDER_VIEW = "intent_key_sub_order_view";
}
