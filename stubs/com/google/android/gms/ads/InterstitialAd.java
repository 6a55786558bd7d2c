// Stand-in for the AdMob SDK's interstitial, an ad service that is not rebuilt here.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
  private String adUnitId;
  private AdListener listener;
  private boolean loaded;

  public InterstitialAd(Context context) {}

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  public void loadAd(AdRequest request) {
    loaded = adUnitId != null && !adUnitId.isEmpty();
    if (loaded) listener.onAdLoaded();
    else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
  }

  public boolean isLoaded() {
    return loaded;
  }

  /** Uses the ad up and tells the listener what a player would see. */
  public void show() {
    if (!loaded) return;
    loaded = false;
    // Closes at once, unlike AdMob, whose ad stays open until the player closes it.
    listener.onAdOpened();
    listener.onAdClosed();
  }

  public String getMediationAdapterClassName() {
    return getClass().getName();
  }
}
