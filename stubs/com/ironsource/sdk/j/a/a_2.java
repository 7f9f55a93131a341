// A stand-in for the IronSource ad SDK (an ad service that is not rebuilt): an ad unit's listener,
// told when the unit's product fails to initialise.
package com.ironsource.sdk.j.a;

import com.ironsource.sdk.g.d.e;

public interface a_2 {
    void a(e unit, String name, String message);
}
