package in.shopview.kit.views;

import android.content.Context;
import android.util.AttributeSet;

/** The order picture of the wait screen: the app's zoomable image view (pinch to zoom, drag to move). */
public class ZoomableImageView extends in.shopview.smartsavana.utilities.ZoomableImageView {

    public ZoomableImageView(Context context, AttributeSet attrs) {
        // This only passes the layout's attributes to the app's zoomable view.
        super(context, attrs);
    }
}
