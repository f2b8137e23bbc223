// Stand-in for the Baidu Map SDK: a marker icon (a resource id here).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private int mResId;

    BitmapDescriptor(int resId) {
        mResId = resId;
    }

    public void recycle() {
        mResId = 0;
    }
}
