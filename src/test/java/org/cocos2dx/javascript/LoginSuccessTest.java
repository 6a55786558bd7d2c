/*
 * Checks that loginSuccess passes its uid to UMeng by polling the user prefs file the SDK writes,
 * whose name includes the package. With no uid nothing is stored, and awaitPref returns null only
 * after its full wait.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** loginSuccess reaches UMeng; a class of its own for the reason AppActivityTest gives. */
@RunWith(RobolectricTestRunner.class)
public class LoginSuccessTest {
  private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

  @Test
  public void loginSuccessSignsInWithUid() throws Exception {
    String prefs = "mobclick_agent_user_" + activity.getPackageName();
    Google.jsbCall("loginSuccess", "{}");
    // This check passes only after about 5 seconds of polling.
    assertNull(AppActivityTest.awaitPref(activity, prefs, "au_u"));

    Google.jsbCall("loginSuccess", "{\"uid\":\"player-1\"}");
    assertEquals("player-1", AppActivityTest.awaitPref(activity, prefs, "au_u"));
  }
}
