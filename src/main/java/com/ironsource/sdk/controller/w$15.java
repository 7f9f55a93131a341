/*
 * Runnable that routes an ad product initialization failure message to a callback chosen by the ad
 * unit type: rewarded video, interstitial and banner go to a per-unit listener from the owner,
 * while the two offerwall types go to the owner's P callback.
 */
package com.ironsource.sdk.controller;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.a.a_2;

final class w$15 implements Runnable {
    private w owner;
    private String message;
    private e adUnit;
    private com.ironsource.sdk.g.c product;

    w$15(w owner, e adUnit, com.ironsource.sdk.g.c product, String message) {
        this.owner = owner;
        this.adUnit = adUnit;
        this.product = product;
        this.message = message;
    }

    @Override
    public final void run() {
        if (e.RewardedVideo == this.adUnit || e.Interstitial == this.adUnit || e.Banner == this.adUnit) {
            // With a null product or an empty product name, the failure is dropped without logging.
            if (this.product != null && !TextUtils.isEmpty(this.product.b)) {
                a_2 listener = this.owner.a(this.adUnit);
                Log.d(this.owner.a, "onAdProductInitFailed (message:" + this.message + ")(" + this.adUnit + ")");
                // The log line above is written even when no listener is found; only the callback
                // is skipped.
                if (listener != null) {
                    listener.a(this.adUnit, this.product.b, this.message);
                }
            }

            return;
        } else {
            // An ad unit matching none of the five types is ignored.
            if (e.OfferWall == this.adUnit) {
                this.owner.P.onOfferwallInitFail(this.message);
            } else if (e.OfferWallCredits == this.adUnit) {
                this.owner.P.onGetOWCreditsFailed(this.message);
            }

            return;
        }
    }
}
