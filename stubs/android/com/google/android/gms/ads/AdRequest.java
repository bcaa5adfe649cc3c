// Stand-in for Google AdMob's AdRequest (com.google.android.gms:play-services-ads, not served here).
package com.google.android.gms.ads;

public class AdRequest {
    /** AdMob's "no fill" error code. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    public static class Builder {
        public Builder setHttpTimeoutMillis(int millis) { return this; }

        public AdRequest build() { return new AdRequest(); }
    }
}
