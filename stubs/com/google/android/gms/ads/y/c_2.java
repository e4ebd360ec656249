// Stand-in for the ad SDK's initialisation listener (not rebuilt here).
package com.google.android.gms.ads.y;

public interface c_2 {
    void a(b_2 status);
}
