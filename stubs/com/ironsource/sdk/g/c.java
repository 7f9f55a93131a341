// A stand-in for the IronSource ad SDK (an ad service that is not rebuilt): a product, b is its name.
package com.ironsource.sdk.g;

public class c {
    public String b;

    public c(String name) {
        this.b = name;
    }
}
