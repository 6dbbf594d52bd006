/*
 * Places the inherited WeChat entry handling, unchanged, in this wxapi package.
 */
package com.valrenix.xylrs2.wxapi;

import com.yy.yyplaysdk.loginregister.activity.BaseWXEntryActivity;

public class WXEntryActivity extends BaseWXEntryActivity {

}
