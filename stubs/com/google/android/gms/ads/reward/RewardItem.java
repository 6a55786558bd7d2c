// Stand-in for the AdMob SDK, an ad service that is not rebuilt here.
package com.google.android.gms.ads.reward;

/**
 * Has no getType or getAmount, unlike AdMob's.
 */
public interface RewardItem {}
