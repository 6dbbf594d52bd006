// Stand-in for the UDB sign-in SDK's login answer: resCode 0 with the yyuid, or another code
// with a reason (and maybe a description to show); code 1 brings a picture code, code 2 the
// dynamic verification asked for (token type 8 SMS, 2 mobile token, 4 HW token).
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

import java.util.ArrayList;
import java.util.List;

public class LoginAck2 implements IUdbResult {
    public static class DynamicTokenReq {
        public final int tokenType;

        public DynamicTokenReq(int tokenType) {
            this.tokenType = tokenType;
        }
    }

    public int resCode;
    public long yyuid;
    public String description;
    public String reason;
    public String picId;
    public byte[] picData;
    public final List<DynamicTokenReq> dynamicTokenReqs = new ArrayList<>();

    public String getResCodeInfo() {
        return "resCode " + resCode + ": " + reason;
    }
}
