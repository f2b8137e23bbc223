// Stand-in for the Baidu Map SDK: keeps the map status and overlays, draws nothing. A status
// change is reported to the status listener at once (start, change, finish).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f);
    private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
    private OnMapStatusChangeListener mListener;
    private boolean mMyLocationEnabled;

    BaiduMap() {
    }

    public void setMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    /**
     * Applies the new status at once, exactly as setMapStatus does, and fires all three listener
     * callbacks before returning; the Baidu SDK animates the change instead.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        apply(update);
    }

    private void apply(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        LatLng target = update.target != null ? update.target : mStatus.target;
        float zoom = update.zoom >= 0 ? update.zoom : mStatus.zoom;
        mStatus = new MapStatus(target, zoom);
        if (mListener != null) {
            mListener.onMapStatusChangeStart(mStatus);
            mListener.onMapStatusChange(mStatus);
            mListener.onMapStatusChangeFinish(mStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void addOverlay(OverlayOptions options) {
        mOverlays.add(options);
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mListener = listener;
    }
}
