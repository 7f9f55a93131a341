// A stand-in for the IronSource ad SDK (an ad service that is not rebuilt): the controller that
// initialises each ad unit. Keep its anonymous classes under 15: javac would name the 15th w$15,
// the project's own class.
package com.ironsource.sdk.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.sdk.g.c;
import com.ironsource.sdk.g.d.e;
import com.ironsource.sdk.j.a.a_2;

import java.util.EnumMap;
import java.util.Map;

public class w {
    public interface OfferwallListener {
        void onOfferwallInitFail(String message);

        void onGetOWCreditsFailed(String message);
    }

    /** The log tag. */
    String a = "IronSourceController";

    OfferwallListener P = new OfferwallListener() {
        @Override
        public void onOfferwallInitFail(String message) {
            Log.d(a, "onOfferwallInitFail: " + message);
        }

        @Override
        public void onGetOWCreditsFailed(String message) {
            Log.d(a, "onGetOWCreditsFailed: " + message);
        }
    };

    private final Map<e, a_2> listeners = new EnumMap<>(e.class);
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The listener of unit, or null. */
    a_2 a(e unit) {
        return listeners.get(unit);
    }

    /** Initialises unit's product: ready runs when the device is online, else listener hears the failure. */
    public void initProduct(Context context, e unit, c product, a_2 listener, Runnable ready) {
        listeners.put(unit, listener);
        handler.post(isConnected(context) ? ready : new w$15(this, unit, product, "Init failed: no network connection"));
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
