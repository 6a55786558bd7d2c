/*
 * Checks each action of Google.jsbCall, with the activity already set up so that Google holds its
 * layout. The stub SDKs call their listeners within the same call, so each test can read the
 * results right after jsbCall. The stub bridge writes each script meant for the game's JS as a log
 * line under Cocos2dxJavascriptJavaBridge, which js() reads back. Assertions run on those log
 * lines and on the views and Intents the activity holds.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The JS bridge's jobs, called as the game's JS calls them once AppActivity has started. */
@RunWith(RobolectricTestRunner.class)
public class GoogleTest {
  /**
   * Active "0" logs isAdTest=true and "1" logs isAdTest=false. All four ids are non-empty, so
   * every stub ad loads.
   */
  private static final String CONF =
          "{\"active\":\"0\",\"app\":\"app-1\",\"rebirth\":\"r-1\",\"insert\":\"i-1\",\"banner\":\"b-1\"}";
  /**
   * The scripts adPlay sends, in the order the tests expect: start, then rebirth when a reward is
   * given, then end.
   */
  private static final String START = "jsbCallCb(\"adPlayCb\", {\"type\":\"start\"});";
  private static final String REBIRTH = "jsbCallCb(\"adPlayCb\", {\"type\":\"rebirth\"});";
  private static final String END = "jsbCallCb(\"adPlayCb\", {\"type\":\"end\"});";

  /**
   * Each test builds its own activity, so Google's init with the layout has run before any call.
   */
  private final AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

  /**
   * Keeps only the messages, in the order they were logged.
   */
  private static List<String> logs(String tag) {
    List<String> messages = new ArrayList<>();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) messages.add(item.msg);
    return messages;
  }

  /** What the game's JS was called with. */
  private static List<String> js() {
    return logs("Cocos2dxJavascriptJavaBridge");
  }

  /**
   * Walks to the layout AppActivity added last. That layout's first child is a container whose
   * first child is the AdView; once the banner is destroyed, this last step gives null.
   */
  static AdView banner(Activity activity) {
    ViewGroup content = activity.findViewById(android.R.id.content);
    ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    return (AdView) ((ViewGroup) layout.getChildAt(0)).getChildAt(0);
  }

  @Test
  public void adInitLoadsAdsAndHidesBanner() {
    Google.jsbCall("adInit", CONF);
    List<String> logs = logs("Google");
    assertTrue(logs.contains("adInit id=app-1, isAdTest=true"));
    assertTrue(logs.stream().anyMatch(m -> m.startsWith("onRewardedVideoAdLoaded")));
    assertTrue(logs.stream().anyMatch(m -> m.startsWith("bannerAd onAdLoaded")));
    assertTrue(logs.stream().anyMatch(m -> m.startsWith("interstitialAd onAdLoaded")));
    AdView banner = banner(activity);
    // The banner starts hidden and is pinned to the bottom edge of the layout.
    assertEquals(View.GONE, banner.getVisibility());
    int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
    assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

    // A second adInit with the same ids but active "1" switches the log to isAdTest=false.
    Google.jsbCall("adInit", CONF.replace("\"active\":\"0\"", "\"active\":\"1\""));
    assertTrue(logs("Google").contains("adInit id=app-1, isAdTest=false"));
  }

  @Test
  public void adInitWithNullArgsCreatesNothing() {
    // Empty and "null" args both leave Google with nothing. Each call logs one line, so two args
    // times two calls gives 4 lines, and no script reaches JS.
    for (String args : new String[] {"", "null"}) {
      Google.jsbCall("adInit", args);
      Google.jsbCall("adPlay", "{\"type\":\"rebirth\"}");
    }
    assertEquals(4, logs("Google").size());
    assertTrue(js().isEmpty());
  }

  @Test
  public void adPlayRebirthCallsJsAndLoadsNext() {
    Google.jsbCall("adInit", CONF);
    // A second play proves the next reward loads after each show: the stub's show clears loaded,
    // so without a new load the second play would send nothing.
    Google.jsbCall("adPlay", "{\"type\":\"rebirth\"}");
    Google.jsbCall("adPlay", "{\"type\":\"rebirth\"}");
    assertEquals(List.of(START, REBIRTH, END, START, REBIRTH, END), js());
  }

  @Test
  public void adPlayRebirthWithoutIdCallsJsWithNothing() {
    // With the rebirth id gone, the stub reward fails to load, so play only logs the not-loaded
    // message.
    Google.jsbCall("adInit", CONF.replace("\"rebirth\":\"r-1\",", ""));
    Google.jsbCall("adPlay", "{\"type\":\"rebirth\"}");
    assertTrue(logs("Google").contains("The reward wasn't loaded yet."));
    assertTrue(js().isEmpty());
  }

  @Test
  public void adPlayInsertCallsJsAndLoadsNext() {
    Google.jsbCall("adInit", CONF);
    // An interstitial gives no reward, so only start and end reach JS, once per play.
    Google.jsbCall("adPlay", "{\"type\":\"insert\"}");
    Google.jsbCall("adPlay", "{\"type\":\"insert\"}");
    assertEquals(List.of(START, END, START, END), js());
  }

  @Test
  public void bannerShowsOnAdPlayAndHidesOnAdStop() {
    Google.jsbCall("adInit", CONF);
    Google.jsbCall("adPlay", "{\"type\":\"banner\"}");
    // Stopping the other types leaves the banner shown.
    Google.jsbCall("adStop", "{\"type\":\"rebirth\"}");
    Google.jsbCall("adStop", "{\"type\":\"insert\"}");
    assertEquals(View.VISIBLE, banner(activity).getVisibility());
    Google.jsbCall("adStop", "{\"type\":\"banner\"}");
    assertEquals(View.GONE, banner(activity).getVisibility());
  }

  @Test
  public void moreOpensUrlInPlayStore() {
    // Without a url nothing starts; with one, a VIEW Intent aimed at the Play Store package opens
    // it.
    Google.jsbCall("more", "{}");
    assertNull(shadowOf(activity).getNextStartedActivity());

    Google.jsbCall("more", "{\"url\":\"market://details?id=game\"}");
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, intent.getAction());
    assertEquals("market://details?id=game", intent.getDataString());
    assertEquals("com.android.vending", intent.getPackage());
  }

  @Test
  public void shareStartsChooserOverText() {
    // Without text nothing starts; with text, a chooser wraps a plain-text SEND Intent.
    Google.jsbCall("share", "{}");
    assertNull(shadowOf(activity).getNextStartedActivity());

    Google.jsbCall("share", "{\"text\":\"My score\"}");
    Intent chooser = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertEquals("text/plain", send.getType());
    assertEquals("My score", send.getStringExtra(Intent.EXTRA_TEXT));
  }
}
