/*
 * Bridges the Cocos2d-x JavaScript side to Android ads, sharing and store links through one shared
 * instance. Script code calls the static jsbCall with an action name and a JSON argument string,
 * and jsbCall dispatches on the UI thread to adInit, adPlay, adStop, share, more or loginSuccess.
 * Ad events go back through jsbCallCb, which evaluates a jsbCallCb(...) script call on the GL
 * thread. init must run before any jsbCall. adInit must succeed before ads can play, because it
 * creates the ad objects and the configuration that adPlay and adStop check.
 */
package org.cocos2dx.javascript;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class Google implements RewardedVideoAdListener {
  private final static String TAG = Google.class.getSimpleName();
  
  /**
   * Holds the instance that the static bridge methods use. It keeps a reference to the activity,
   * hence the lint suppression.
   */
  @SuppressLint("StaticFieldLeak")
  private static Google instance = null;
  
  private Cocos2dxActivity activity;
  private RelativeLayout mFrameLayout;
  private RewardedVideoAd mRewardedVideoAd;
  private InterstitialAd mInterstitialAd;
  private AdView mBannerAdView;
  
  /**
   * Stays null until adInit parses a non-null configuration, and adPlay and adStop return early
   * while it is null.
   */
  private AdConf adConf;
  /**
   * True unless the configuration's active field is exactly "1". When true, every ad request
   * registers the test devices listed in getGADRequest.
   */
  private boolean isAdTest;
  
  private Google() {}
  
  /**
   * Creates the instance on the first call. jsbCall and jsbCallCb read the static field directly,
   * so this and init must have run before either is used.
   */
  public static Google getInstance() {
    if (instance == null) instance = new Google();
    return instance;
  }
  
  /**
   * Stores the activity used for ad objects, intents and thread switches, and the layout the
   * banner is attached to.
   */
  public void init(Cocos2dxActivity activity, RelativeLayout frameLayout) {
    this.activity = activity;
    this.mFrameLayout = frameLayout;
  }
  
  /**
   * The null checks cover lifecycle calls that arrive before adInit has created the ads.
   */
  public void onResume() {
    if (mRewardedVideoAd != null) mRewardedVideoAd.resume(this.activity);
  }
  
  public void onPause() {
    if (mRewardedVideoAd != null) mRewardedVideoAd.pause(this.activity);
  }
  
  public void onDestroy() {
    if (mRewardedVideoAd != null) mRewardedVideoAd.destroy(this.activity);
    if (mBannerAdView != null) mBannerAdView.destroy();
  }
  
  /**
   * Runs on the UI thread because the handlers create views, change banner visibility and start
   * activities. Unknown actions are ignored. Example: action "adPlay" with argsStr
   * {"type":"banner"} makes the banner visible.
   */
  public static void jsbCall(final String action, final String argsStr) {
    instance.activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        Log.d(TAG, "jsbCall: action=" + action + ", argsStr=" + argsStr);
        if ("adInit".equals(action)) {
          instance.adInit(argsStr);
        } else if ("adPlay".equals(action)) {
          instance.adPlay(argsStr);
        } else if ("adStop".equals(action)) {
          instance.adStop(argsStr);
        } else if ("share".equals(action)) {
          instance.share(argsStr);
        } else if ("more".equals(action)) {
          instance.more(argsStr);
        } else if ("loginSuccess".equals(action)) {
          instance.loginSuccess(argsStr);
        }
      }
    });
  }
  
  /**
   * argsStr is inserted unquoted, so it must already be a JavaScript expression such as a JSON
   * object, while action is wrapped in double quotes. Example: ("adPlayCb", "{\"type\":\"end\"}")
   * evaluates jsbCallCb("adPlayCb", {"type":"end"}); on the GL thread, where script code runs.
   */
  public static void jsbCallCb(final String action, final String argsStr) {
    instance.activity.runOnGLThread(new Runnable() {
      @Override
      public void run() {
        Cocos2dxJavascriptJavaBridge.evalString(String.format("jsbCallCb(\"%s\", %s);", action, argsStr));
      }
    });
  }
  
  private void adInit(String argsStr) {

    Gson gson = new Gson();
    Type type = new TypeToken<AdConf>() {}.getType();
    adConf = gson.fromJson(argsStr, type);
    // A null parse result leaves the ads uncreated, so adPlay and adStop keep returning early.
    if (adConf == null) return;

    // google admob
    MobileAds.initialize(this.activity, adConf.app);

    // Example: active "1" gives live requests. "0", any other value or a missing field gives test
    // requests.
    isAdTest = !"1".equals(adConf.active);

    Log.d(TAG, "adInit id=" +  adConf.app + ", isAdTest=" + isAdTest);

    // reward
    mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this.activity);
    // The listener is set before the first load, so load, open, reward and close callbacks reach
    // this object.
    mRewardedVideoAd.setRewardedVideoAdListener(this);
    loadRewardAd();
    
    // banner
    mBannerAdView = new AdView(this.activity);
    mBannerAdView.setAdSize(AdSize.SMART_BANNER);
    mBannerAdView.setAdUnitId(adConf.banner);
    mBannerAdView.setAdListener(bannerAdListener);
    loadBannerAd();
    addBannerAd();
    // The banner is loaded and attached at once but hidden here. It takes no space until adPlay
    // with type banner makes it visible.
    adStopBanner();

    // insert
    mInterstitialAd = new InterstitialAd(activity);
    mInterstitialAd.setAdUnitId(adConf.insert);
    mInterstitialAd.setAdListener(interstitialAdListener);
    loadInterstitialAd();
  }

  /**
   * Expects JSON such as {"type":"rebirth"}. If the ad has not finished loading, the call is only
   * logged and script code gets no callback.
   */
  private void adPlay(String argsStr) {
    if (adConf == null) return;

    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>() {}.getType();
    Map<String, String> map = gson.fromJson(argsStr, type);
    if (map == null) return;

    String adType = map.get("type");
    if ("rebirth".equals(adType)) {
      if (mRewardedVideoAd.isLoaded()) {
        mRewardedVideoAd.show();
      } else {
        Log.d(TAG, "The reward wasn't loaded yet.");
      }
    } else if ("insert".equals(adType)) {
      if (mInterstitialAd.isLoaded()) {
        mInterstitialAd.show();
      } else {
        Log.d(TAG, "The interstitial wasn't loaded yet.");
      }
    } else if ("banner".equals(adType)) {
      adPlayBanner();
    }
  }

  private void adStop(String argsStr) {
    if (adConf == null) return;

    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>() {}.getType();
    Map<String, String> map = gson.fromJson(argsStr, type);
    if (map == null) return;
    String adType = map.get("type");

    if ("rebirth".equals(adType)) {

    } else if ("insert".equals(adType)) {

    } else if ("banner".equals(adType)) {
      // Uses GONE rather than INVISIBLE, so the hidden banner takes no layout space.
      adStopBanner();
    }
  }

  /**
   * Expects {"url":...} and opens the link with ACTION_VIEW, limited to the named package. A
   * missing url does nothing.
   */
  private void more(String argsStr) {
    String url = null;

    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>() {}.getType();
    Map<String, String> map = gson.fromJson(argsStr, type);
    if (map == null) return;
    url = map.get("url");

    if (url != null) {
      try {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        intent.setPackage("com.android.vending");
        this.activity.startActivity(intent);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  class Vungle {
    public String rebirth;
    public String insert;
    public String banner;
  }

  /**
   * Gson fills these fields by matching JSON keys to field names. active switches test mode, and
   * app goes to MobileAds.initialize. rebirth, insert and banner are the ad unit ids for the
   * rewarded, interstitial and banner ads.
   */
  class AdConf {
    public String active;
    public String app;
    public String rebirth;
    public String insert;
    public String banner;
    public Vungle vungle;
  }
  
  /**
   * Reports the interstitial opening and closing to script code as adPlayCb start and end.
   */
  private AdListener interstitialAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      Log.d(TAG, "interstitialAd onAdLoaded: MediationAdapter=" + mInterstitialAd.getMediationAdapterClassName());
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
      Log.d(TAG, "interstitialAd onAdFailedToLoad: " + errorCode);
    }
    
    @Override
    public void onAdOpened() {
      Log.d(TAG, "interstitialAd onAdOpened: ");
      jsbCallCb("adPlayCb", "{\"type\":\"start\"}");
    }
    
    @Override
    public void onAdLeftApplication() {
      Log.d(TAG, "interstitialAd onAdLeftApplication: ");
    }
    
    @Override
    public void onAdClosed() {
      Log.d(TAG, "interstitialAd onAdClosed: ");
      jsbCallCb("adPlayCb", "{\"type\":\"end\"}");
      // Reloads after each close, so the next insert request finds a loaded ad.
      loadInterstitialAd();
    }
  };
  
  /**
   * Banner events are only logged, and none reach script code.
   */
  private AdListener bannerAdListener = new AdListener() {
    @Override
    public void onAdLoaded() {
      Log.d(TAG, "bannerAd onAdLoaded: MediationAdapter=" + mBannerAdView.getMediationAdapterClassName());
    }
    
    @Override
    public void onAdFailedToLoad(int errorCode) {
      Log.d(TAG, "bannerAd onAdFailedToLoad: " + errorCode);
    }
    
    @Override
    public void onAdOpened() {
      Log.d(TAG, "bannerAd onAdOpened: ");
    }
    
    @Override
    public void onAdLeftApplication() {
      Log.d(TAG, "bannerAd onAdLeftApplication: ");
    }
    
    @Override
    public void onAdClosed() {
      Log.d(TAG, "bannerAd onAdClosed: ");
    }
  };

  
  private void loadRewardAd() {
    Log.d(TAG, "loadRewardAd");
    // The rewarded ad takes its unit id on every load, while the banner and interstitial get
    // theirs once in adInit.
    mRewardedVideoAd.loadAd(adConf.rebirth, getGADRequest());
  }
  
  private void loadInterstitialAd() {
    mInterstitialAd.loadAd(getGADRequest());
  }
  
  private void loadBannerAd() {
    mBannerAdView.loadAd(getGADRequest());
  }
  
  /**
   * Wraps the banner in a new RelativeLayout that is added to the game layout and aligns the
   * banner to the bottom of that layout.
   */
  private void addBannerAd() {
    RelativeLayout relativeLayout = new RelativeLayout(this.activity);
    mFrameLayout.addView(relativeLayout);
    
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
    );
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    relativeLayout.addView(mBannerAdView, layoutParams);
  }
  
  /**
   * Builds a fresh request for each load. adInit sets isAdTest before the first load, so every
   * request sees the right mode.
   */
  private AdRequest getGADRequest() {
    AdRequest.Builder builder = new AdRequest.Builder();
    
    if (isAdTest) {
      builder.addTestDevice("22EBDB411E49A575F702C33DC0EC9FD9");
      builder.addTestDevice("75D6258C076E6C27DE34AC7E75E8B6F1");
    }
    
    return builder.build();
  }
  
  @Override
  public void onRewardedVideoAdLoaded() {
    Log.d(TAG, "onRewardedVideoAdLoaded: MediationAdapter=" + mRewardedVideoAd.getMediationAdapterClassName());
    
  }
  
  /**
   * Tells script code that a rewarded video has started playing.
   */
  @Override
  public void onRewardedVideoAdOpened() {
    Log.d(TAG, "onRewardedVideoAdOpened: ");
    // jsb
    jsbCallCb("adPlayCb", "{\"type\":\"start\"}");
  }
  
  @Override
  public void onRewardedVideoStarted() {
    Log.d(TAG, "onRewardedVideoStarted: ");
  }
  
  /**
   * Sends end to script code and requests a new rewarded ad, so the next rebirth play can show at
   * once.
   */
  @Override
  public void onRewardedVideoAdClosed() {
    Log.d(TAG, "onRewardedVideoAdClosed: ");
    // jsb
    jsbCallCb("adPlayCb", "{\"type\":\"end\"}");
    loadRewardAd();
  }
  
  /**
   * Fires when the viewer earns the reward, and sends the rebirth message so script code can grant
   * it.
   */
  @Override
  public void onRewarded(RewardItem reward) {
    Log.d(TAG, "onRewarded: ");
    // jsb
    jsbCallCb("adPlayCb", "{\"type\":\"rebirth\"}");
  }
  
  @Override
  public void onRewardedVideoAdLeftApplication() {
    Log.d(TAG, "onRewardedVideoAdLeftApplication: ");
  }
  
  @Override
  public void onRewardedVideoAdFailedToLoad(int errorCode) {
    Log.d(TAG, "onRewardedVideoAdFailedToLoad: " + errorCode);
  }
  
  @Override
  public void onRewardedVideoCompleted() {
    Log.d(TAG, "onRewardedVideoCompleted: ");
  }

  private void adPlayBanner() {
    mBannerAdView.setVisibility(View.VISIBLE);
  }

  private void adStopBanner() {
    mBannerAdView.setVisibility(View.GONE);
  }
  
  /**
   * Expects {"text":...} and sends the text as plain text through the system chooser. Missing text
   * does nothing.
   */
  private void share(String argsStr) {
    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>() {}.getType();
    Map<String, String> map = gson.fromJson(argsStr, type);
    if (map == null) return;
    String text = map.get("text");

    if (text != null) {
      try {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        this.activity.startActivity(Intent.createChooser(intent, null));
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
  
  /**
   * Forwards the uid from {"uid":...} to the analytics sign-in. A missing uid is ignored.
   */
  private void loginSuccess(String argsStr) {
    Gson gson = new Gson();
    Type type = new TypeToken<Map<String, String>>() {}.getType();
    Map<String, String> map = gson.fromJson(argsStr, type);
    if (map == null) return;
    String uid = map.get("uid");

    if (uid != null) UMeng.getInstance().onProfileSignIn(uid);
  }
}
