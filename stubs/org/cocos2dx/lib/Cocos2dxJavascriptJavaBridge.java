// Stand-in for the Cocos2d-x engine's JS bridge: with no JS VM here, scripts go to the Android log.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
  public static void evalString(String script) {
    Log.d("Cocos2dxJavascriptJavaBridge", script);
  }
}
