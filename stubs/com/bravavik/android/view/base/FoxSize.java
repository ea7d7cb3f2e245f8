// Stand-in for the ad SDK's banner size (not served by any registry): width/height in px, 0 = match parent.
package com.bravavik.android.view.base;

public class FoxSize {
    final int width;
    final int height;
    final String size;

    public FoxSize(int width, int height, String size) {
        this.width = width;
        this.height = height;
        this.size = size;
    }
}
