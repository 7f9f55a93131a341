package com.ironsource.sdk.controller;

import android.text.TextUtils;
import android.util.Log;

import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.a.a_2;

/**
 * Reports an init failure to the callback that matches the ad unit type.
 */
final class w$15 implements Runnable {
    private w d_3;
    private String c;
    private e a;
    private com.ironsource.sdk.g.c b;

    w$15(w owner, e adUnit, com.ironsource.sdk.g.c product, String message) {
        this.d_3 = owner;
        this.a = adUnit;
        this.b = product;
        this.c = message;
    }

    @Override
    public final void run() {
        if (e.RewardedVideo == this.a || e.Interstitial == this.a || e.Banner == this.a) {
            // With a null product or an empty b, the failure is dropped without logging.
            if (this.b != null && !TextUtils.isEmpty(this.b.b)) {
                a_2 listener = this.d_3.a(this.a);
                Log.d(this.d_3.a, "onAdProductInitFailed (message:" + this.c + ")(" + this.a + ")");
                // The message is logged even when no listener is found.
                if (listener != null) {
                    listener.a(this.a, this.b.b, this.c);
                }
            }

            return;
        } else {
            // Ad unit types outside these five are ignored.
            if (e.OfferWall == this.a) {
                this.d_3.P.onOfferwallInitFail(this.c);
            } else if (e.OfferWallCredits == this.a) {
                this.d_3.P.onGetOWCreditsFailed(this.c);
            }

            return;
        }
    }
}
