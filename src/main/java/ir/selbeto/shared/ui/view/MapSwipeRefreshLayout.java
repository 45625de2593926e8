/*
 * Limits where a pull-to-refresh gesture can begin, so that touches on the map do not start a
 * refresh. A down event is passed on to the normal intercept logic only when it falls in a band
 * near the top and within a horizontal strip around the screen's centre, a strip that init
 * computes once at construction. Every other action is passed straight to the superclass.
 */
package ir.selbeto.shared.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * The onRefresh event should be fired not while touching the map.
 */
public class MapSwipeRefreshLayout extends SwipeRefreshLayout {

    public MapSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    public MapSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Horizontal limits for starting a refresh; fixed at construction from the display width and
     * not updated afterwards.
     */
    int minX, maxX;

    @Override
    public boolean canChildScrollUp() {

        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Only downs with y between 0 and 100 inclusive can start the gesture; anything lower
            // stays with the child view.
            if (ev.getY() < 0 || ev.getY() > 100)
                return false;
            if (ev.getX() < minX || ev.getX() > maxX)
                return false;

            return super.onInterceptTouchEvent(ev);
        } else
            return super.onInterceptTouchEvent(ev);

    }

    private void init() {

        //Determine the SwipeRefreshLayout area.
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int halfWidth = display.getWidth() / 2;
        // Example: on a 1080-wide display halfWidth is 540, so downs with x from 390 to 690 may
        // start a refresh.
        minX = halfWidth - 150;
        maxX = halfWidth + 150;


    }


}
