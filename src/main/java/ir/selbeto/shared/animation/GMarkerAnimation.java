package ir.selbeto.shared.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.util.Property;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import ir.selbeto.shared.R;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * The Google Maps twin of BMarkerAnimation: replays a route by moving a marker from point to
 * point, with the info window showing each point's speed and date.
 */
public class GMarkerAnimation {

    /**
     * Shared by every caller: only one route animation exists at a time, and stop() must null it
     * so the next play builds a fresh chain.
     */
    public static AnimatorSet animatorSet;
    /**
     * Holds the shared progress: Pos indexes the route point shown next, and playTime is the
     * per-step delay in ms.
     */
    public static final AnimInfo currentPos = new AnimInfo();
    public static String TAG = "GMarkerAnimation";

    /**
     * Returns at once on null points. With no existing set it chains one animator per point from
     * currentPos.Pos onward. Otherwise it resumes the paused set.
     */
    public static void playOrResume(Context context, Marker marker, PositionHistory.List points,
                                    int fps, final LatLngInterpolator latLngInterpolator,
                                    Animator.AnimatorListener listener, final Handler h, AnimInfo currentPosition, GoogleMap mMap) {
        if (points == null) return;
        TypeEvaluator<LatLng> typeEvaluator = new TypeEvaluator<LatLng>() {
            @Override
            public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
                return latLngInterpolator.interpolate(fraction, startValue, endValue);
            }
        };
        // A null currentPosition restarts from the first point.
        if (currentPosition != null) {
            currentPos.Pos = currentPosition.Pos;
        } else {
            currentPos.Pos = 0;
        }
        Log.i(TAG, "playOrResume : " + currentPos.Pos + " , " + currentPos.playTime);
        List<LatLng> latLngs = MapUtil.toGoogleLatLang(points);

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            ObjectAnimator lastAnimation = null;
            for (int i = currentPos.Pos; i < latLngs.size(); i++) {
                final LatLng pos = latLngs.get(i);
                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                        marker, Property.of(Marker.class, LatLng.class, "position"),
                        typeEvaluator, pos
                );
                // Each animator starts after the previous one, so the marker visits points in
                // route order.
                if (lastAnimation != null) {
                    animatorSet.play(objectAnimator).after(lastAnimation);
                } else {
                    animatorSet.play(objectAnimator);
                }
                lastAnimation = objectAnimator;
            }
        } else {
            // The paused set goes on from where it stopped, in step with the info window.
            animatorSet.resume();
            showMarkerWindow(context, h, marker, points, mMap);
            return;
        }
        // Per-point duration: fps 4 gives 250 ms, and fps 0 or below gives 1000 ms.
        long playTime = ((fps > 0) ? 1000 / fps : 1000);
        animatorSet.setDuration(playTime);
        animatorSet.addListener(listener);
        animatorSet.start();
        currentPos.playTime = playTime;

        showMarkerWindow(context, h, marker, points, mMap);
    }

    /**
     * Every playTime ms this shows speed and date for point Pos, advances Pos, and moves the
     * camera when the marker nears an edge. After the last point it resets Pos to 0 and ends the
     * set.
     */
    private static void showMarkerWindow(Context context, Handler h, Marker marker, ArrayList<PositionHistory> animRoute, GoogleMap mMap) {
        final String historyTitle = context.getString(R.string.history_title);
        final String historyDate = context.getString(R.string.history_date);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (currentPos.Pos >= animRoute.size()) {
                    return;
                }
                marker.setTitle(String.format(historyTitle, "" + animRoute.get(currentPos.Pos).Speed));
                marker.setSnippet(String.format(historyDate, animRoute.get(currentPos.Pos).getFormattedDate()));
                marker.showInfoWindow();

                if (GAnimationUtils.shouldMoveMap(mMap, marker, AndroidUtilities.getScreenSize((Activity) context))) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                }
                currentPos.Pos += 1;
                if (currentPos.Pos < animRoute.size()) {
                    h.postDelayed(this, currentPos.playTime);
                } else {
                    // Reset so the next playOrResume starts from the first point.
                    currentPos.Pos = 0;
                    if (animatorSet != null) {
                        animatorSet.end();
                    }
                }
            }
        }, currentPos.playTime);
    }

    /**
     * Pauses the set (ends it before KitKat) and clears the handler queue. The returned object is
     * the shared static instance.
     */
    public static AnimInfo pause(Handler handler) {
        Log.i(TAG, "CurrentPos : " + currentPos.Pos + " , " + currentPos.playTime);
        if (animatorSet != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animatorSet.pause();
            } else {
                animatorSet.end();
            }
        }
        handler.removeCallbacksAndMessages(null);
        return currentPos;
    }

    public static void stop(Handler handler) {
        // Any exception from cancel is ignored so the state is still cleared.
        try {
            if (animatorSet != null) {
                animatorSet.cancel();
            }
        } catch (Exception e) {
        }
        animatorSet = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static class AnimInfo {
        long playTime;
        int Pos;

        AnimInfo() { }
    }

}
