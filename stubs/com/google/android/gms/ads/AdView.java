// Stand-in for the AdMob SDK's banner, an ad service that is not rebuilt here: a plain view.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
  private String adUnitId;
  private AdListener listener;

  public AdView(Context context) {
    super(context);
  }

  public void setAdSize(AdSize adSize) {}

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  public void setAdListener(AdListener listener) {
    this.listener = listener;
  }

  /**
   * Answers at once, inside this call, unlike AdMob, which loads over the network and calls back
   * later.
   */
  public void loadAd(AdRequest request) {
    if (adUnitId != null && !adUnitId.isEmpty()) listener.onAdLoaded();
    else listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
  }

  /** Releases the banner: it leaves the layout that holds it. */
  public void destroy() {
    if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
  }

  public String getMediationAdapterClassName() {
    return getClass().getName();
  }
}
