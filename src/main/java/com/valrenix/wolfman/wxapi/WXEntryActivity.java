/*
 * Placed in the wxapi package, where the WeChat SDK looks for its entry activity; all behavior is
 * inherited.
 */
package com.valrenix.wolfman.wxapi;

import com.yy.yyplaysdk.loginregister.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {
}
