// Stand-in for the UDB sign-in SDK: what a call answers with (a login ack, a ticket, ...).
package com.yy.android.udbopensdk.callback;

public interface IUdbResult {
}
