/*
 * Enumerates six protocol message kinds with wire numbers 1 to 6 for Wire. Each number is also
 * exposed as a public int constant, which can be used in switch labels, and fromValue maps a
 * number back to its constant.
 */
package com.yy.yyplaysdk.serversdk.protocol;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum PLocalType implements WireEnum {
    PRegister(1),
    PLogin(2),
    PPay(3),
    PReport(4),
    PUpdate(5),
    PPush(6);

    public static final ProtoAdapter<PLocalType> ADAPTER = ProtoAdapter.newEnumAdapter(PLocalType.class);
    /**
     * These constants repeat the numbers passed to the enum constructors above, so changing one
     * without the other makes them disagree.
     */
    public static final int PLogin_VALUE = 2;
    public static final int PPay_VALUE = 3;
    public static final int PPush_VALUE = 6;
    public static final int PRegister_VALUE = 1;
    public static final int PReport_VALUE = 4;
    public static final int PUpdate_VALUE = 5;
    private final int value;

    PLocalType(int i) {
        this.value = i;
    }

    /**
     * Maps 1 to 6 onto the matching constant; an unknown number returns null instead of throwing.
     */
    public static PLocalType fromValue(int value) {
        switch (value) {
            case 1:
                return PRegister;
            case 2:
                return PLogin;
            case 3:
                return PPay;
            case 4:
                return PReport;
            case 5:
                return PUpdate;
            case 6:
                return PPush;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
