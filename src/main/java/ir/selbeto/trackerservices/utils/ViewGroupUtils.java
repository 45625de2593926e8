package ir.selbeto.trackerservices.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewGroupUtils {

    /**
     * Puts newView where currentView is, at the same index of the same parent and with the same
     * layout params. newView is taken out of any parent it has first. A currentView with no
     * parent leaves everything as it is.
     */
    public static void replaceView(View currentView, View newView) {
        ViewGroup parent = (ViewGroup) currentView.getParent();
        if (parent == null)
            return;
        int index = parent.indexOfChild(currentView);
        ViewGroup.LayoutParams params = currentView.getLayoutParams();
        parent.removeView(currentView);
        if (newView.getParent() != null)
            ((ViewGroup) newView.getParent()).removeView(newView);
        parent.addView(newView, index, params);
    }
}
