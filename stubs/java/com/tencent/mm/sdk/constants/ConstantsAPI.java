// Stand-in for the WeChat SDK's constants: the type of the sign-in command.
package com.tencent.mm.sdk.constants;

public interface ConstantsAPI {
    int COMMAND_SENDAUTH = 1;
}
