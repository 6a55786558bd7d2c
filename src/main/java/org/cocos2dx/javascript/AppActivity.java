/*
 * Sets up the Android side of the app. Once the engine's activity exists, it adds a RelativeLayout
 * that fills the window and gives it to Google. Each lifecycle step then reaches Google and UMeng
 * after the engine's own handler has run.
 */
package org.cocos2dx.javascript;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity that Android launches. It hands Google and UMeng the activity and a full-size
 * layout, and passes its lifecycle on to them.
 */
public class AppActivity extends Cocos2dxActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RelativeLayout layout = new RelativeLayout(this);
    // The layout goes on top of whatever super.onCreate placed, so GoogleTest finds it as the
    // content view's last child.
    addContentView(layout, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    Google.getInstance().init(this, layout);
    UMeng.getInstance().init(this);
  }

  @Override
  protected void onResume() {
    super.onResume();
    Google.getInstance().onResume();
    UMeng.getInstance().onResume();
  }

  @Override
  protected void onPause() {
    super.onPause();
    Google.getInstance().onPause();
    UMeng.getInstance().onPause();
  }

  @Override
  protected void onDestroy() {
    // Only Google hears of destroy; UMeng gets resume and pause alone.
    super.onDestroy();
    Google.getInstance().onDestroy();
  }
}
