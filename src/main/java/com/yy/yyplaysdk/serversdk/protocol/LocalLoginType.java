/*
 * Enumerates the local login types with their protobuf wire numbers 1 to 5, and gives a Wire
 * adapter for encoding and a lookup from a number back to its constant.
 */
package com.yy.yyplaysdk.serversdk.protocol;

import com.squareup.wire.ProtoAdapter;
import com.squareup.wire.WireEnum;

public enum LocalLoginType implements WireEnum {
    Type_Cookie(1),
    Type_YY(2),
    Type_Guest(3),
    Type_Weixin(4),
    Type_QQ(5);

    public static final ProtoAdapter<LocalLoginType> ADAPTER = ProtoAdapter.newEnumAdapter(LocalLoginType.class);
    private final int value;

    LocalLoginType(int i) {
        this.value = i;
    }

    /**
     * Checks 5 first and then 1 to 4, returning the matching constant; any other number, such as 0
     * or 6, gives null rather than throwing.
     */
    public static LocalLoginType fromValue(int value) {
        if (value == 5) {
            return Type_QQ;
        }
        switch (value) {
            case 1:
                return Type_Cookie;
            case 2:
                return Type_YY;
            case 3:
                return Type_Guest;
            case 4:
                return Type_Weixin;
            default:
                return null;
        }
    }

    public int getValue() {
        return this.value;
    }
}
