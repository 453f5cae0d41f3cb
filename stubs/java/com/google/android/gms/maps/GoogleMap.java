package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Stand-in for Google Maps' GoogleMap (see SupportMapFragment): a plain map that keeps what the
 * app puts on it. Each marker is shown as its title under its icon and each circle as a ring, at
 * their places as seen from the camera (Web Mercator, 256 dp a world at zoom 0); remove() takes
 * them off. The map type sets the ground's colour. Camera moves keep to the zoom preferences and
 * tell the camera-move listener; a tap on the map tells the click listener the point tapped.
 */
public final class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    private static final int NORMAL_GROUND = Color.rgb(0xE8, 0xEA, 0xD3);
    private static final int SATELLITE_GROUND = Color.rgb(0x2E, 0x3B, 0x2F);

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private int mapType;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private float minZoom = 2f;
    private float maxZoom = 21f;
    private OnCameraMoveListener cameraMoveListener;

    /** Told each time the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Told the point of a tap on the map. */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    GoogleMap(MapView view) {
        this.view = view;
        setMapType(MAP_TYPE_NORMAL);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMapType(int type) {
        mapType = type;
        view.setBackgroundColor(type == MAP_TYPE_SATELLITE ? SATELLITE_GROUND : NORMAL_GROUND);
    }

    public int getMapType() {
        return mapType;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    /** Moves the camera there at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition to = update.position;
        view.camera = new CameraPosition.Builder().target(to.target).bearing(to.bearing)
                .zoom(Math.max(minZoom, Math.min(maxZoom, to.zoom))).build();
        view.requestLayout();
        if (cameraMoveListener != null) {
            cameraMoveListener.onCameraMove();
        }
    }

    public CameraPosition getCameraPosition() {
        return view.camera;
    }

    public void setMinZoomPreference(float zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoom = zoom;
    }

    /** The my-location dot: there is no location here, so it is only kept as set. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void setOnCameraMoveListener(OnCameraMoveListener listener) {
        cameraMoveListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        view.setOnClickListener(listener == null ? null : v -> listener.onMapClick(view.tapped()));
    }

    public Marker addMarker(MarkerOptions options) {
        TextView pin = new TextView(view.getContext());
        pin.setText(options.getTitle());
        if (options.getIcon() != null) {
            pin.setCompoundDrawablesWithIntrinsicBounds(null,
                    new BitmapDrawable(view.getResources(), options.getIcon().getBitmap()), null, null);
        }
        view.addView(pin, new Place(options.getPosition(), 0));
        return new Marker(() -> view.removeView(pin));
    }

    public Circle addCircle(CircleOptions options) {
        View ring = new View(view.getContext());
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        ring.setBackground(shape);
        ring.setContentDescription("Circle of " + Math.round(options.getRadius()) + " m");
        view.addView(ring, new Place(options.getCenter(), options.getRadius()));
        return new Circle(shape, () -> view.removeView(ring));
    }

    /** Where a child of the map is: a point, and a radius in metres for a circle (0 for a marker). */
    static final class Place extends FrameLayout.LayoutParams {
        final LatLng at;
        final double radius;

        Place(LatLng at, double radius) {
            super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.at = at;
            this.radius = radius;
        }
    }

    /** The map's view: lays each child out at its place as seen from the camera. */
    static final class MapView extends FrameLayout {
        CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();

        private float tapX = -1;
        private float tapY = -1;

        MapView(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            tapX = event.getX();
            tapY = event.getY();
            return super.onTouchEvent(event);
        }

        /** The point last tapped (the camera's target when the map was clicked without a touch). */
        LatLng tapped() {
            if (tapX < 0) {
                return camera.target;
            }
            double x = x(camera.target) + tapX - getWidth() / 2.0;
            double y = y(camera.target) + tapY - getHeight() / 2.0;
            double lng = x / world() * 360 - 180;
            double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world()))));
            tapX = tapY = -1;
            return new LatLng(lat, lng);
        }

        private double world() {
            return 256 * Math.pow(2, camera.zoom) * getResources().getDisplayMetrics().density;
        }

        private double x(LatLng p) {
            return (p.longitude + 180) / 360 * world();
        }

        private double y(LatLng p) {
            double lat = Math.toRadians(p.latitude);
            return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * world();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Place place = (Place) child.getLayoutParams();
                if (place.radius > 0) {
                    double metresPerPx = 40075016.686 * Math.cos(Math.toRadians(place.at.latitude)) / world();
                    int size = (int) Math.max(1, Math.round(2 * place.radius / metresPerPx));
                    child.measure(MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY));
                }
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Place place = (Place) child.getLayoutParams();
                int cx = (int) Math.round((right - left) / 2.0 + x(place.at) - x(camera.target));
                int cy = (int) Math.round((bottom - top) / 2.0 + y(place.at) - y(camera.target));
                int w = child.getMeasuredWidth();
                int h = child.getMeasuredHeight();
                // a marker stands on its point; a circle is centred on it
                int childTop = place.radius > 0 ? cy - h / 2 : cy - h;
                child.layout(cx - w / 2, childTop, cx - w / 2 + w, childTop + h);
            }
        }
    }
}
