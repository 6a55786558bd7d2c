// Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
  /** With no engine there is no GL thread: the runnable runs in place. */
  public void runOnGLThread(Runnable runnable) {
    runnable.run();
  }
}
