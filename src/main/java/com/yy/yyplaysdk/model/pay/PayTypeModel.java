/*
 * The pay server's answer listing the pay channels it offers, inside the answer envelope.
 */
package com.yy.yyplaysdk.model.pay;

import com.yy.yyplaysdk.model.BaseModel;

import java.util.List;

public class PayTypeModel extends BaseModel {
    List<PayType> data;

    public List<PayType> getData() {
        return data;
    }
}
