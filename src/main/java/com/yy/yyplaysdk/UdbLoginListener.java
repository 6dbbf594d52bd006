package com.yy.yyplaysdk;

import com.yy.yyplaysdk.loginregister.UdbLoginType;

/**
 * Hears what a YY account login still needs: a picture code (its id and picture), or a dynamic
 * verification of a type.
 */
public interface UdbLoginListener {
    void onNeedPicCode(String picId, byte[] picData);

    void onNeedDynamicVerify(UdbLoginType type, String userName, String password);
}
