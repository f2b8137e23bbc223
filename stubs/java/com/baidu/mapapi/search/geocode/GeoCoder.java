// Stand-in for the Baidu Map SDK: reverse geocoding from a small table of places of its own
// (Nanjing): a point gets the address of the nearest place in the table.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private static final Object[][] PLACES = {
        { 32.0415, 118.7845, "江苏省南京市秦淮区中山南路1号" },
        { 32.0588, 118.7790, "江苏省南京市鼓楼区中山路321号" },
        { 32.0652, 118.7789, "江苏省南京市鼓楼区湖南路8号" },
        { 32.0208, 118.7887, "江苏省南京市秦淮区贡院街152号" },
        { 32.0580, 118.8480, "江苏省南京市玄武区石象路7号" },
        { 32.0083, 118.7303, "江苏省南京市建邺区江东中路222号" },
    };

    private OnGetGeoCoderResultListener mListener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Calls the listener synchronously, before returning, with the table place nearest by squared
     * degree distance; the Baidu SDK instead queries its online service and calls back later.
     */
    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mListener != null) {
            ReverseGeoCodeResult result = new ReverseGeoCodeResult();
            LatLng point = option == null ? null : option.mLocation;
            if (point == null) {
                result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            } else {
                double best = Double.MAX_VALUE;
                for (Object[] place : PLACES) {
                    double dLat = (Double) place[0] - point.latitude;
                    double dLng = (Double) place[1] - point.longitude;
                    if (dLat * dLat + dLng * dLng < best) {
                        best = dLat * dLat + dLng * dLng;
                        result.mAddress = (String) place[2];
                    }
                }
            }
            mListener.onGetReverseGeoCodeResult(result);
        }
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
