/* Stand-in for RongCloud IM (io.rong, no registry serves it): a location message. */
package io.rong.message;

import android.net.Uri;

import io.rong.imlib.model.MessageContent;

/**
 * Keeps only the coordinates and the place name. obtain drops imgUri, which the library's
 * LocationMessage stores and returns from getImgUri.
 */
public class LocationMessage extends MessageContent {
    private final double lat;
    private final double lng;
    private final String poi;

    private LocationMessage(double lat, double lng, String poi) {
        this.lat = lat;
        this.lng = lng;
        this.poi = poi;
    }

    public static LocationMessage obtain(double lat, double lng, String poi, Uri imgUri) {
        return new LocationMessage(lat, lng, poi);
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getPoi() {
        return poi;
    }

    @Override
    public String toString() {
        return "[位置] " + poi;
    }
}
