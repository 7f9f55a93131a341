// A stand-in for the IronSource ad SDK (an ad service that is not rebuilt): the ad unit types.
package com.ironsource.sdk.g.d;

public enum e {
    RewardedVideo, Interstitial, Banner, OfferWall, OfferWallCredits
}
