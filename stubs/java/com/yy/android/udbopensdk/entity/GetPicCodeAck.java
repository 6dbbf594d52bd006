// Stand-in for the UDB sign-in SDK's new picture code: the picture (PNG) and its id.
package com.yy.android.udbopensdk.entity;

import com.yy.android.udbopensdk.callback.IUdbResult;

public class GetPicCodeAck implements IUdbResult {
    public byte[] imgByte;
    public String strInternalId;
}
