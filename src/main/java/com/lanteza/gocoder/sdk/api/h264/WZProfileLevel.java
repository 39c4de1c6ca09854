package com.lanteza.gocoder.sdk.api.h264;

/**
 * An H.264 profile (1 Baseline, 3 Main, 4 High) and level (1 to 16: AVC 1, 1b, 1.1, 1.2, 1.3, 2,
 * 2.1, 2.2, 3, 3.1, 3.2, 4, 4.1, 4.2, 5, 5.1).
 */
public class WZProfileLevel {

    private final int profile;
    private final int level;

    public WZProfileLevel(int profile, int level) {
        this.profile = profile;
        this.level = level;
    }

    public int getProfile() {
        return profile;
    }

    public int getLevel() {
        return level;
    }
}
