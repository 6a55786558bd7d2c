/*
 * Lets the bridge be watched by hand. Robolectric's log goes to stdout, and each call runs in file
 * order against the one activity. After each call, every queued started Intent is drained and
 * printed, with a chooser shown over the Intent it wraps.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's JS part, since the engine is not here: starts AppActivity, then passes each
 * line "ACTION JSON" of the file that the system property "calls" names to Google.jsbCall. It
 * prints the Android log and each activity that a call started. Not a test: run it with
 * mvn -q test -Dtest=Example -Dcalls=examples/calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
  @Test
  public void run() throws Exception {
    ShadowLog.stream = System.out;
    ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
    for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
      // Lines split at the first space, so the JSON may hold spaces; a line with no space, such as
      // "more", passes an empty string.
      if (line.isBlank()) continue;
      String[] call = line.split(" ", 2);
      Google.jsbCall(call[0], call.length > 1 ? call[1] : "");
      Intent started;
      // getNextStartedActivity removes each Intent it returns, so every Intent prints once and the
      // loop stops at null.
      while ((started = shadowOf(controller.get()).getNextStartedActivity()) != null) {
        // Only a chooser, such as share starts, carries an inner Intent; other Intents give null
        // here.
        Intent inner = started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        System.out.println("started: " + started.toUri(0) + (inner == null ? "" : " over " + inner.toUri(0)));
      }
    }
    // Ends the lifecycle so that pause reaches both SDKs and destroy reaches Google.
    controller.pause().stop().destroy();
  }
}
