// A stand-in for the Cocos engine's script bridge (the engine is not rebuilt): it logs each script
// under its class's simple name, so that a run or a test sees what reached the game's JavaScript.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static void evalString(String script) {
        // The script is only logged and never run, unlike the Cocos engine, which evaluates it as
        // JavaScript.
        Log.d(Cocos2dxJavascriptJavaBridge.class.getSimpleName(), script);
    }
}
