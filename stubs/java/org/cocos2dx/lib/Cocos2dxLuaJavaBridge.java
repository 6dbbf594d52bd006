// Stand-in for the cocos2d-x Lua bridge: there is no Lua state here, so each call of a Lua global
// is logged as name(value) and kept, in order, so that a run shows what the game's Lua side heard.
package org.cocos2dx.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cocos2dxLuaJavaBridge {
    public static final List<String> calls = new ArrayList<>();

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        String call = luaFunctionName + "(" + value + ")";
        Log.i("Lua", call);
        calls.add(call);
        return 0;
    }
}
