/*
 * Extends the osmdroid marker so that taps are tested against the icon's on-screen box as it was
 * last drawn, including rotation, instead of the default hit test. drawAt computes that box,
 * records whether it meets the canvas clip, and hitTest reads both, so a marker only becomes
 * clickable after it has been drawn at least once. Title, snippet and button visibility are also
 * forwarded to the info window when it is a BClickableInfoWindow.
 */
package ir.selbeto.shared.ui.view;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import ir.selbeto.shared.map.BClickableInfoWindow;

import org.osmdroid.util.RectL;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class CustomOSMMarker extends Marker {
    /**
     * Set by each drawAt call; it stays false until the first draw, so hitTest rejects every touch
     * before then.
     */
    private boolean mDisplayed;
    /**
     * Reused on every draw to avoid allocation; holds the unrotated icon bounds.
     */
    private final Rect mRect = new Rect();
    private final Rect mOrientedMarkerRect = new Rect();

    public CustomOSMMarker(org.osmdroid.views.MapView mapView) {
        super(mapView);
    }

    @Override
    public boolean hitTest(final MotionEvent event, final MapView mapView) {
        if (mIcon == null || !mDisplayed)
            return false;
        // Uses the rotated bounding box, so a rotated marker responds across the whole enclosing
        // rectangle, not just the icon's outline.
        return this.mOrientedMarkerRect.contains((int) event.getX(), (int) event.getY());

    }

    @Override
    public void setSnippet(final String snippet) {
        mSnippet = snippet;
        if (mInfoWindow instanceof BClickableInfoWindow) {
            ((BClickableInfoWindow) mInfoWindow).setSnippet(mSnippet);
        }
    }

    @Override
    public void setTitle(final String title) {
        mTitle = title;
        if (mInfoWindow instanceof BClickableInfoWindow) {
            ((BClickableInfoWindow) mInfoWindow).setTitle(mTitle);
        }
    }

    public void setVisiableButton(int Visible) {
        if (mInfoWindow instanceof BClickableInfoWindow) {
            ((BClickableInfoWindow) mInfoWindow).setVisiableButton(Visible);
        }
    }

    @Override
    protected void drawAt(final Canvas canvas, final int x, final int y, final float orientation) {
        // draw it
        final int width = mIcon.getIntrinsicWidth();
        final int height = mIcon.getIntrinsicHeight();
        Log.e("drawAt", "w,h=" + width + "," + height);

        // Example: a 40x60 icon anchored at (0.5, 1) and drawn at (100, 200) gives offsets 80 and
        // 140, so mRect is (80, 140, 120, 200).
        final int offsetX = x - Math.round(width * mAnchorU);
        final int offsetY = y - Math.round(height * mAnchorV);

        mRect.set(offsetX, offsetY, offsetX + width, offsetY + height);
        // Rotates mRect around (x, y) and stores the axis-aligned box that encloses the result,
        // which is what hitTest checks.
        RectL.getBounds(mRect, x, y, orientation, mOrientedMarkerRect);

        // Check if icon is visible
        mDisplayed = Rect.intersects(mOrientedMarkerRect, canvas.getClipBounds());
        if (!mDisplayed)
            return;

        // A fully transparent marker still counts as displayed here, so it remains tappable even
        // though nothing is drawn.
        if (mAlpha == 0)
            return;

        if (orientation != 0) {
            // Save and restore bracket the rotation so it does not leak into later overlays drawn
            // on the same canvas.
            canvas.save();
            canvas.rotate(orientation, x, y);
        }
        mIcon.setAlpha((int) (mAlpha * 255));
        mIcon.setBounds(mRect);
        mIcon.draw(canvas);
        if (orientation != 0) {
            canvas.restore();
        }
    }
}
