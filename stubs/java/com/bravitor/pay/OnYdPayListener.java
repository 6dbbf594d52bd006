// Stand-in for the YdPay payment SDK's result listener: 200 paid, 201 failed, 202 unknown,
// 203 cancelled, with a description.
package com.bravitor.pay;

public interface OnYdPayListener {
    void onPayResult(int code, String desc);
}
