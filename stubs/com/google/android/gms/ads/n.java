// Stand-in for the ad SDK's entry point (not rebuilt here): a() gives the request configuration,
// b() initialises and reports to the listener at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.y.b_2;
import com.google.android.gms.ads.y.c_2;

public class n {
    public static RequestConfiguration a() {
        return new RequestConfiguration();
    }

    public static void b(Context context, c_2 listener) {
        listener.a(new b_2());
    }

    public static class RequestConfiguration {
        public Builder e() {
            return new Builder();
        }

        public static class Builder {
            public RequestConfiguration a() {
                return new RequestConfiguration();
            }
        }
    }
}
