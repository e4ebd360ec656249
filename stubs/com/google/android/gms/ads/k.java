// Stand-in for the ad SDK's interstitial ad (not rebuilt here): c(e) loads at once with no
// network; i() shows nothing, counts the ad as closed and calls the listener's f().
package com.google.android.gms.ads;

import android.content.Context;

public class k {
    String adUnitId;
    c_2 listener;
    boolean loaded;

    public k(Context context) {
    }

    public void f(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void d(c_2 listener) {
        this.listener = listener;
    }

    public void c(e request) {
        loaded = true;
    }

    public boolean b() {
        return loaded;
    }

    public void i() {
        loaded = false;
        if (listener != null) listener.f();
    }
}
