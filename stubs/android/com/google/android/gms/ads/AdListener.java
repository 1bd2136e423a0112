// Stand-in for the ads SDK's AdListener, which is not served: onAdClosed() tells that a shown ad was closed.
package com.google.android.gms.ads;

public class AdListener {
    /**
     * Only the close callback exists here; the SDK's AdListener also has load, open and failure
     * callbacks.
     */
    public void onAdClosed() {
    }
}
