package com.yy.yyplaysdk;

/**
 * Hears a new picture code: its picture and its id.
 */
public interface UdbRefreshListener {
    void onPicCodeRefreshed(byte[] imgByte, String strInternalId);
}
