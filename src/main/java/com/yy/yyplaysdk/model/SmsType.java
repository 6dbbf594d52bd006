/*
 * Integer constants from 1 to 4 naming the purpose of an SMS code request.
 */
package com.yy.yyplaysdk.model;

public class SmsType {

    public static final int Register = 1;//注册
    public static final int BindPhone = 2;//绑定手机号
    public static final int ResetPassword = 3;//忘记密码
    
    public static final int AutoGrab = 4; //一键获取
}
