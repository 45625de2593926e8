// Stand-in for the Mapbox Maps SDK's Marker (com.mapbox.mapboxsdk): its renderer is native GL, which
// can't load on the JVM. showInfoWindow puts the map's InfoWindowAdapter view into the MapView (a
// plain FrameLayout here), centred; hideInfoWindow takes it out again.
package com.mapbox.mapboxsdk.annotations;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

public class Marker {
    private LatLng position;
    private String title;
    private String snippet;
    private Icon icon;
    private MapboxMap mapboxMap;
    private boolean infoWindowShown;
    private View infoWindowView;

    Marker(LatLng position, String title, String snippet, Icon icon) {
        this.position = position;
        this.title = title;
        this.snippet = snippet;
        this.icon = icon;
    }

    /**
     * Called by MapboxMap.addMarker, as in the real SDK.
     */
    public void setMapboxMap(MapboxMap mapboxMap) {
        this.mapboxMap = mapboxMap;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    public void showInfoWindow(MapboxMap mapboxMap, MapView mapView) {
        hideInfoWindow();
        MapboxMap.InfoWindowAdapter adapter = mapboxMap.getInfoWindowAdapter();
        View view = adapter != null ? adapter.getInfoWindow(this) : null;
        // With no adapter, or an adapter that returns null, nothing is added to the view, yet the
        // window still counts as shown. The real SDK falls back to its default window with the
        // title and snippet.
        if (view != null) {
            mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            infoWindowView = view;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (infoWindowView != null && infoWindowView.getParent() != null)
            ((ViewGroup) infoWindowView.getParent()).removeView(infoWindowView);
        infoWindowView = null;
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        if (mapboxMap != null)
            mapboxMap.removeMarker(this);
    }
}
