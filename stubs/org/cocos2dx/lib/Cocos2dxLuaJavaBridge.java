/*
 * Stand-in for the Cocos2d-x engine's Lua bridge: there is no Lua VM here, so a call to a Lua
 * function is printed as "lua <handle> <- <value>".
 */
package org.cocos2dx.lib;

import standin.StandIn;

public class Cocos2dxLuaJavaBridge {

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        StandIn.print("lua " + luaFunctionId + " <- " + value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        StandIn.print("lua " + luaFunctionId + " released");
        return 0;
    }
}
