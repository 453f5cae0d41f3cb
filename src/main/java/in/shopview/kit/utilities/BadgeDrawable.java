/*
 * Draws a count badge inside a drawable's bounds. setCount stores the text and asks for a redraw,
 * and draw paints a circle in the top-right corner with the count centred in it. Alpha applies to
 * both the circle and the text, while a color filter tints only the circle.
 */
package in.shopview.kit.utilities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/** The count on the cart icon: a red dot with the count in white; nothing for "0". */
public class BadgeDrawable extends Drawable {

    private final Paint badge = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private String count = "";

    public BadgeDrawable(Context context) {
        badge.setColor(0xFFD32F2F);
        text.setColor(0xFFFFFFFF);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextAlign(Paint.Align.CENTER);
        // Converts 11 scaled pixels to pixels, so the text follows the user's font size setting.
        // For example, a scaled density of 2.0 gives 22 px.
        text.setTextSize(11 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setCount(String count) {
        this.count = count;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Only "" and exactly "0" hide the badge; any other text, "00" for example, is drawn. The
        // count must not be null.
        if (count.isEmpty() || count.equals("0")) {
            return;
        }
        Rect b = getBounds();
        // The radius is a quarter of the larger side, so 96×96 bounds give 24. The centre sits one
        // radius in from the right and top edges, so the circle touches both.
        float radius = Math.max(b.width(), b.height()) / 4f;
        float x = b.right - radius;
        float y = b.top + radius;
        canvas.drawCircle(x, y, radius, badge);
        text.getTextBounds(count, 0, count.length(), bounds);
        // getTextBounds measures the count's glyphs. Adding half their height to the centre's y
        // lowers the baseline so the text sits roughly centred vertically.
        canvas.drawText(count, x, y + bounds.height() / 2f, text);
    }

    @Override
    public void setAlpha(int alpha) {
        badge.setAlpha(alpha);
        text.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        badge.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
