/*
 * Checks which listeners are reached when w$15 runs with a unit, a c and a message. The first test
 * registers a failure listener for each of three units through initProduct, and expects only the
 * Interstitial run to be heard, not the two Banner runs with an empty c or a null c. The second
 * sets controller.P and expects the two offerwall units to reach its two callbacks, in order.
 */
package com.ironsource.sdk.controller;

import static org.junit.Assert.assertEquals;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class W15Test {
    private final List<String> heard = new ArrayList<>();
    private final w controller = new w();

    @Test
    public void initFailureReachesTheListenerOfItsUnit() {
        for (e unit : new e[]{e.RewardedVideo, e.Interstitial, e.Banner}) {
            controller.initProduct(RuntimeEnvironment.getApplication(), unit, new c(unit.name()),
                    (failed, name, message) -> heard.add(unit + ":" + failed + ":" + name + ":" + message), () -> { });
        }
        new w$15(controller, e.Interstitial, new c("IS"), "down").run();
        new w$15(controller, e.Banner, new c(""), "dropped").run();
        new w$15(controller, e.Banner, null, "dropped").run();
        assertEquals(List.of("Interstitial:Interstitial:IS:down"), heard);
    }

    @Test
    public void offerwallFailuresReachTheOfferwallListener() {
        controller.P = new w.OfferwallListener() {
            @Override
            public void onOfferwallInitFail(String message) {
                heard.add("init:" + message);
            }

            @Override
            public void onGetOWCreditsFailed(String message) {
                heard.add("credits:" + message);
            }
        };
        new w$15(controller, e.OfferWall, new c("OW"), "a").run();
        // This run passes a null c and is still expected to reach onGetOWCreditsFailed.
        new w$15(controller, e.OfferWallCredits, null, "b").run();
        assertEquals(List.of("init:a", "credits:b"), heard);
    }
}
