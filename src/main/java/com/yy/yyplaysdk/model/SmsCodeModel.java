/*
 * Response wrapper carrying an SmsCode payload, read and written through getData and setData.
 */
package com.yy.yyplaysdk.model;

public class SmsCodeModel extends BaseModel {

    private SmsCode data;
    
    public SmsCode getData() {
        return data;
    }

    public void setData(SmsCode data) {
        this.data = data;
    }
}
