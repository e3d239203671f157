// Stand-in for the Google Mobile Ads SDK: no ad service is rebuilt, no ad ever loads.
package com.google.android.gms.ads;

/** An empty ad request; it carries no settings. */
public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
