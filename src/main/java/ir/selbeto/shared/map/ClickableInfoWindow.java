/*
 * Map popup for osmdroid that shows a title, a snippet and a single button whose click handler
 * comes from the caller. onOpen copies the stored text into the layout and wires up the clicks.
 * Tapping the window body outside the button closes every info window on the map, this one
 * included.
 */
package ir.selbeto.shared.map;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.selbeto.shared.R;

import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.infowindow.InfoWindow;

public class ClickableInfoWindow extends InfoWindow {


    String title;
    String snippet;
    View.OnClickListener onClickListener;

    public ClickableInfoWindow(int layoutResId, MapView mapView, String title, String snippet, View.OnClickListener onClickListener) {
        super(layoutResId, mapView);
        this.title = title;
        this.snippet = snippet;
        this.onClickListener = onClickListener;
    }

    @Override
    public void onOpen(Object item) {
        closeAllInfoWindowsOn(mMapView);

        // The layout's root view must be a LinearLayout, or this cast throws.
        LinearLayout buttonLayout = (LinearLayout) mView;
        Button button = mView.findViewById(R.id.button);
        TextView titleView = mView.findViewById(R.id.title);
        TextView snippetView = mView.findViewById(R.id.snippet);

        titleView.setText(title);
        snippetView.setText(snippet);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllInfoWindowsOn(mMapView);
            }
        });
        button.setOnClickListener(onClickListener);

    }

    /**
     * No cleanup is needed; the stored text and listener are reused on the next open.
     */
    @Override
    public void onClose() {
    }
}
