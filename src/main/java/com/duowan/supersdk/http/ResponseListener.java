/*
 * Receives a response; HttpRequestManager passes the body as a String.
 */
package com.duowan.supersdk.http;

public interface ResponseListener {
    void onResponse(Object response);
}
