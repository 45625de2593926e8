/*
 * Map popup for osmdroid that shows a title, a snippet and two buttons, history and alert, whose
 * click handlers come from the caller. The text is held in fields and copied into the layout each
 * time onOpen runs. The setters also write straight into the current view, so a window that is
 * already open updates at once. Opening one window closes every other info window on the same map.
 */
package ir.selbeto.shared.map;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.selbeto.shared.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class BClickableInfoWindow extends InfoWindow {

    String title;
    String snippet;
    View.OnClickListener onClickHistoryListener;
    View.OnClickListener onClickAlertListener;

    public BClickableInfoWindow(int layoutResId, MapView mapView, String title, String snippet, View.OnClickListener onClickHistoryListener, View.OnClickListener onClickAlertListener) {
        super(layoutResId, mapView);
        this.title = title;
        this.snippet = snippet;
        this.onClickHistoryListener = onClickHistoryListener;
        this.onClickAlertListener = onClickAlertListener;
    }
    /**
     * With this constructor the alert listener stays null, so onOpen gives the alert button no
     * handler.
     */
    public BClickableInfoWindow(int layoutResId, MapView mapView, String title, String snippet, View.OnClickListener onClickHistoryListener){
        super(layoutResId, mapView);
        this.title = title;
        this.snippet = snippet;
        this.onClickHistoryListener = onClickHistoryListener;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
        TextView view = mView.findViewById(R.id.snippet);
        view.setText(snippet);
    }

    public void setTitle(String title) {
        this.title = title;
        TextView view = mView.findViewById(R.id.title);
        view.setText(title);
    }

    /**
     * One visibility value, such as View.GONE, is applied to both buttons together.
     */
    public void setVisiableButton(int visibility) {
        Button historyButton = mView.findViewById(R.id.button_history);
        historyButton.setVisibility(visibility);
        Button alertButton = mView.findViewById(R.id.button_alert);
        alertButton.setVisibility(visibility);
    }

    @Override
    public void onOpen(Object item) {
        // Closing all windows first keeps only this one open on the map.
        closeAllInfoWindowsOn(mMapView);

        // The layout's root view must be a LinearLayout, or this cast throws.
        LinearLayout buttonLayout = (LinearLayout) mView;
        Button historyButton = mView.findViewById(R.id.button_history);
        Button alertButton = mView.findViewById(R.id.button_alert);
        TextView titleView = mView.findViewById(R.id.title);
        TextView snippetView = mView.findViewById(R.id.snippet);

        titleView.setText(title);

        snippetView.setText(snippet);


        // Clicks on the window itself are consumed and do nothing
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        historyButton.setOnClickListener(onClickHistoryListener);
        // This guard is needed because the five-argument constructor leaves this listener null.
        if (onClickAlertListener != null)
            alertButton.setOnClickListener(onClickAlertListener);
    }

    /**
     * Nothing is released on close; the text and listeners are kept for the next open.
     */
    @Override
    public void onClose() {

    }
}
