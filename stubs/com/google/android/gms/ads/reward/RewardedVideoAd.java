// Stand-in for the AdMob SDK's rewarded video, an ad service that is not rebuilt here.
package com.google.android.gms.ads.reward;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
  private RewardedVideoAdListener listener;
  private boolean loaded;

  public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
    this.listener = listener;
  }

  public void loadAd(String adUnitId, AdRequest request) {
    loaded = adUnitId != null && !adUnitId.isEmpty();
    if (loaded) listener.onRewardedVideoAdLoaded();
    else listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Uses the ad up and tells the listener what a player would see, reward included. */
  public void show() {
    if (!loaded) return;
    loaded = false;
    // Plays the whole video within this call, unlike AdMob, where these callbacks follow the
    // player's viewing.
    listener.onRewardedVideoAdOpened();
    listener.onRewardedVideoStarted();
    listener.onRewardedVideoCompleted();
    listener.onRewarded(new RewardItem() {});
    listener.onRewardedVideoAdClosed();
  }

  public void resume(Context context) {}

  public void pause(Context context) {}

  /** Releases the ad: a destroyed ad is no longer loaded. */
  public void destroy(Context context) {
    loaded = false;
  }

  public String getMediationAdapterClassName() {
    return getClass().getName();
  }
}
