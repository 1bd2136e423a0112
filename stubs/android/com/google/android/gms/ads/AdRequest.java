// Stand-in for the ads SDK's AdRequest, which is not served: a request carries nothing here.
package com.google.android.gms.ads;

public class AdRequest {

    /**
     * Only build() exists here; the SDK's builder also takes keywords, test devices and extras.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
