// Stand-in for the ad SDK's ad listener (not rebuilt here): f() is called when an ad closes.
package com.google.android.gms.ads;

public abstract class c_2 {
    public void f() {
    }
}
