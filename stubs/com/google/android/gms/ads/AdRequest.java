// Stand-in for the ad SDK's ad request (not rebuilt here): built by AdRequest.Builder and carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
