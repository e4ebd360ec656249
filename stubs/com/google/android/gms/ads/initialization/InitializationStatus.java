// Stand-in for the ad SDK's initialisation status (not rebuilt here): it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
