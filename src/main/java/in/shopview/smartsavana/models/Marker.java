package in.shopview.smartsavana.models;

/**
 * A place of the amenities map: its id, its name, where it is (latitude and longitude as text) and
 * the group it is filtered by (a chip's name).
 */
public class Marker {

    /**
     * Kept with the marker but has no getter here.
     */
    private final String marker_id;
    private final String marker_name;
    /**
     * Coordinates are text and must be parsed before the marker is placed on the map.
     */
    private final String latitude;
    private final String longitude;
    private final String marker_group_name;

    public Marker(String marker_id, String marker_name, String latitude, String longitude, String marker_group_name) {
        this.marker_id = marker_id;
        this.marker_name = marker_name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.marker_group_name = marker_group_name;
    }

    public String getMarker_name() {
        return marker_name;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    /**
     * Filtering matches this against a chip's name as plain text, so the spelling must agree.
     */
    public String getMarker_group_name() {
        return marker_group_name;
    }
}
