/*
 * Converts between coordinate lists and the compact polyline text format. Each point is stored as
 * latitude and longitude deltas from the previous point. Each delta has its sign folded into bit 0
 * and is written as 5-bit chunks offset by 63 into printable characters. decode divides the
 * running integers by 1e6, while encode scales by 1e6 divided by the given precision, so a
 * precision of 1 matches decode.
 */
package com.galderia.tracker.utils;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class PolylineEncoder {
    public static LatLng[] decode(String encodedString) {
        int lat = 0, lng = 0;
        int encodedLength = encodedString.length();
        ArrayList<LatLng> decodedPoints = new ArrayList<>();

        int i = 0;
        while (i < encodedLength) {
            int res = 0;
            int shift = 0, b;
            do {
                // Subtracting 63 recovers a chunk; bit 0x20 set means another chunk follows, and
                // the low 5 bits are placed least significant first at growing shifts.
                b = encodedString.charAt(i++) - 63;
                res |= (0x1F & b) << shift;
                shift += 5;
            } while (b >= 0x20);
            // Undoes the sign folding: odd values are negative, e.g. res 3 gives ~1 = -2, and res
            // 4 gives 2.
            int dlat = (res & 1) != 0 ? ~(res >> 1) : res >> 1;
            lat += dlat;

            shift = 0;
            res = 0;
            do {
                b = encodedString.charAt(i++) - 63;
                res |= (0x1F & b) << shift;
                shift += 5;
            } while (b >= 0x20);
            int dlng = (res & 1) != 0 ? ~(res >> 1) : res >> 1;
            lng += dlng;

            double latitude = ((double)lat / 1e6);
            double longitude = ((double)lng / 1e6);
            decodedPoints.add(new LatLng(latitude, longitude));
        }
        LatLng decodedArray[] = new LatLng[decodedPoints.size()];
        decodedArray = decodedPoints.toArray(decodedArray);
        return decodedArray;
    }

    public static String encode(ArrayList<LatLng> points, int precision) {
        StringBuffer encodedString = new StringBuffer();
        int lastLat = 0, lastLng = 0;

        for (LatLng latLng : points) {
            // The cast truncates; with precision 1, latitude 12.3456789 becomes 12345678.
            int lat = (int) (latLng.latitude * 1e6 / precision);
            int lng = (int) (latLng.longitude * 1e6 / precision);
            encodedString.append(encodeSignedNumber(lat - lastLat));
            encodedString.append(encodeSignedNumber(lng - lastLng));
            lastLng = lng;
            lastLat = lat;
        }


        return encodedString.toString();
    }


    private static StringBuffer encodeNumber(int num) {
        StringBuffer encodeString = new StringBuffer();
        while (num >= 0x20) {
            // Emits the low 5 bits with the continuation bit set; e.g. 40 gives (32|8)+63 = 103
            // and then 1+63 = 64.
            int nextValue = (0x20 | (num & 0x1f)) + 63;
            encodeString.append((char)(nextValue));
            num >>= 5;
        }
        num += 63;
        encodeString.append((char)(num));
        return encodeString;
    }

    /**
     * Folds the sign into bit 0: 5 becomes 10 and -5 becomes ~(-10) = 9, so small magnitudes of
     * either sign stay short.
     */
    private static StringBuffer encodeSignedNumber(int num){
        int sgn_num = num << 1;
        if (num < 0){
            sgn_num = ~(sgn_num);
        }
        return (encodeNumber(sgn_num));
    }
}
