// Stand-in for the ad SDK's ad request (not rebuilt here): built by e.a_2 and carries nothing.
package com.google.android.gms.ads;

public class e {
    public static class a_2 {
        public e d() {
            return new e();
        }
    }
}
