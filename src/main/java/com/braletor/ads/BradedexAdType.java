package com.braletor.ads;

/**
 * Ad types; getValue() is the "ad_type" the game receives.
 */
public enum BradedexAdType {
    REWARD("reward"),
    INTER("interstitial"),
    BANNER("banner"),
    NATIVE("native");

    private final String value;

    BradedexAdType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
