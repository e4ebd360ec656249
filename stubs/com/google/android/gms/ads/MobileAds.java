// Stand-in for the ad SDK's entry point (not rebuilt here): getRequestConfiguration() gives the
// request configuration, initialize() initialises and reports to the listener at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    public static RequestConfiguration getRequestConfiguration() {
        return new RequestConfiguration();
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus());
    }

    public static class RequestConfiguration {
        public Builder toBuilder() {
            return new Builder();
        }

        public static class Builder {
            public RequestConfiguration build() {
                return new RequestConfiguration();
            }
        }
    }
}
