package com.google.android.gms.ads;

/**
 * Stand-in for the ad service's banner size (its library is not served).
 */
public class AdSize {

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
