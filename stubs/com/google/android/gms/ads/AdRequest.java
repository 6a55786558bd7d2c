// Stand-in for the AdMob SDK, an ad service that is not rebuilt here.
package com.google.android.gms.ads;

public class AdRequest {
  public static final int ERROR_CODE_INVALID_REQUEST = 1;

  public static class Builder {
    /**
     * Ignores deviceId, unlike AdMob, which marks that device for test ads.
     */
    public Builder addTestDevice(String deviceId) {
      return this;
    }

    public AdRequest build() {
      return new AdRequest();
    }
  }
}
