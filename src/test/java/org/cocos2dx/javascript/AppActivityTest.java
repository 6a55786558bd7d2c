/*
 * Runs a whole AppActivity lifecycle under Robolectric and checks that start, pause and destroy
 * each reached the SDKs. For UMeng it reads the SharedPreferences files the SDK writes; for Google
 * it reads its log. awaitPref is shared with LoginSuccessTest, since both poll for values written
 * off the test thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.android.gms.ads.AdView;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, and the lifecycle that reaches UMeng, whose SDK works on threads of its own. Its SDK
 * keeps static state, so each test that reads what it stores has a class and a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
  /**
   * setup() runs create, start and resume, so UMeng has already been initialised when a test body
   * begins.
   */
  private final ActivityController<AppActivity> controller =
          Robolectric.buildActivity(AppActivity.class).setup();

  /** Waits for the SDK to store a value other than 0 under key; null if it stores none. */
  static Object awaitPref(Context context, String file, String key) throws InterruptedException {
    // Polls 50 times with 100 ms sleeps, so it gives up after about 5 seconds; a stored 0L counts
    // as not yet written.
    for (int i = 0; i < 50; i++) {
      Object value = context.getSharedPreferences(file, Context.MODE_PRIVATE).getAll().get(key);
      if (value != null && !value.equals(0L)) return value;
      Thread.sleep(100);
    }
    return null;
  }

  @Test
  public void startInitsUMengAndLifecycleReachesUMengAndGoogle() throws Exception {
    assertTrue(UMConfigure.getInitStatus());
    assertTrue(awaitPref(controller.get(), "umeng_general_config", "session_id") instanceof String);
    // Gives the reward an id so it loads; the final assertion then expects the not-loaded message
    // once destroy has run.
    Google.jsbCall("adInit", "{\"app\":\"app-1\",\"rebirth\":\"r-1\"}");

    // Pause reaches UMeng, which records an end time under a_end_time.
    controller.pause();
    assertTrue(awaitPref(controller.get(), "umeng_general_config", "a_end_time") instanceof Long);

    // The banner is read before destroy, because afterwards it has left its container and banner()
    // would give null.
    AdView banner = GoogleTest.banner(controller.get());
    controller.stop().destroy();
    assertNull(banner.getParent());
    Google.jsbCall("adPlay", "{\"type\":\"rebirth\"}");
    assertTrue(ShadowLog.getLogsForTag("Google").stream()
            .anyMatch(item -> item.msg.equals("The reward wasn't loaded yet.")));
  }
}
