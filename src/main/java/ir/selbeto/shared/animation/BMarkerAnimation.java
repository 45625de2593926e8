/*
 * Animates a CustomOSMMarker along a recorded position history on an osmdroid map, and also offers
 * a single 500 ms glide to one point. playOrResume builds one AnimatorSet that chains a position
 * animator per point, and starts a Handler loop that shows an info window for each point at the
 * same step interval; pause and stop halt both. The set and the progress record currentPos are
 * static, so all callers share one playback: pause then playOrResume resumes it, while stop
 * discards the set so the next playOrResume rebuilds from currentPos.Pos.
 */
package ir.selbeto.shared.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.util.Property;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.activity.MapsActivity;
import ir.selbeto.shared.ui.view.CustomOSMMarker;
import ir.selbeto.shared.utils.MapUtil;
import ir.selbeto.trackerservices.model.PositionHistory;
import ir.selbeto.trackerservices.utils.AndroidUtilities;

import java.util.ArrayList;
import java.util.List;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.Projection;

public class BMarkerAnimation {

    /**
     * Null until the first playOrResume and again after stop; whether it is set decides if
     * playOrResume builds a new set or resumes this one.
     */
    public static AnimatorSet animatorSet;
    /**
     * Shared progress: Pos is the index of the next point whose info window is shown, and playTime
     * is the per-point step in ms. pause returns this same instance, not a copy.
     */
    public static final AnimInfo currentPos = new AnimInfo();
    public static String TAG = "BMarkerAnimation";


    /**
     * Must run on a thread with a Looper, since the Handler binds to it. The start is the marker
     * position sent through the projection to pixels and back, so it is read as shown on screen at
     * call time.
     */
    public void animateMarker(MapView mMap, CustomOSMMarker marker, GeoPoint toPosition) {
        final Handler handler = new Handler();
        final Interpolator interpolator;
        final long start = SystemClock.uptimeMillis();

        Projection proj = mMap.getProjection();
        Point startPoint = proj.toPixels(marker.getPosition(), null);
        IGeoPoint startGeoPoint = proj.fromPixels(startPoint.x, startPoint.y);
        interpolator = new LinearInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Linear fraction over 500 ms: at 250 ms elapsed t is 0.5 and the marker sits
                // midway between start and target.
                float t = interpolator.getInterpolation((float) elapsed
                        / 500);
                double lng = t * toPosition.getLongitude() + (1 - t)
                        * startGeoPoint.getLongitude();
                double lat = t * toPosition.getLatitude() + (1 - t)
                        * startGeoPoint.getLatitude();
                marker.setPosition(new GeoPoint(lat, lng));

                if (t < 1.0) {
                    // Post again 15ms later.
                    handler.postDelayed(this, 15);
                }
                // Redraws on every tick, including the final one.
                mMap.postInvalidate();
            }
        });
    }

    /**
     * Returns at once on null points. With no existing set it chains one animator per point from
     * currentPos.Pos onward. Otherwise it resumes the paused set.
     */
    public static void playOrResume(Context context, CustomOSMMarker marker, PositionHistory.List points,
                                    int fps, final GeoPointInterpolator geoPointInterpolator,
                                    Animator.AnimatorListener listener, final Handler h, AnimInfo currentPosition, MapView mMap) {
        if (points == null) return;
        // The animators call this with the fraction of their own step, so geoPointInterpolator
        // shapes the motion between consecutive points.
        TypeEvaluator<GeoPoint> typeEvaluator = new TypeEvaluator<GeoPoint>() {
            @Override
            public GeoPoint evaluate(float fraction, GeoPoint startValue, GeoPoint endValue) {
                return geoPointInterpolator.interpolate(fraction , startValue, endValue);
            }
        };
        // A null currentPosition restarts from the first point; otherwise playback continues from
        // its Pos. Passing in the object that pause returned copies currentPos onto itself.
        if (currentPosition != null) {
            currentPos.Pos = currentPosition.Pos;
        } else {
            currentPos.Pos = 0;
        }
        Log.i(TAG,"playOrResume : " + currentPos.Pos + " , " + currentPos.playTime);
        List<GeoPoint> geoPoints = MapUtil.toOsmPoint(points, 0);

        if (animatorSet == null) {
            animatorSet = new AnimatorSet();
            Log.i(TAG,"new animation : " + animatorSet.getChildAnimations().size() + "  ," + currentPos.Pos + "  ," + points.size());
            ObjectAnimator lastAnimation = null;
            // Each animator gives only an end value, so it starts from the marker's position when
            // its turn comes; chaining with after makes the points play strictly one after
            // another. Points before currentPos.Pos are skipped.
            for (int i = currentPos.Pos; i < geoPoints.size(); i++) {
                final GeoPoint pos = geoPoints.get(i);
                ObjectAnimator objectAnimator = ObjectAnimator.ofObject(
                        marker, Property.of(CustomOSMMarker.class, GeoPoint.class, "position"),
                        typeEvaluator, pos
                );
                if (lastAnimation != null) {
                    animatorSet.play(objectAnimator).after(lastAnimation);
                } else {
                    animatorSet.play(objectAnimator);
                }
                lastAnimation = objectAnimator;
            }
        } else {
            Log.i(TAG,"resume animation : " + animatorSet.getChildAnimations().size() + "  ," + currentPos.Pos + "  ," + points.size());
            // The paused set goes on from where it stopped, in step with the info window.
            animatorSet.resume();
            // The resume branch ignores fps and listener, and restarts the window loop with the
            // playTime stored by the earlier start.
            showMarkerWindow(context, h, marker, points, mMap);
            return;
        }
        // Per-point duration: fps 4 gives 250 ms, fps 3 gives 333 ms by integer division, and zero
        // or negative fps falls back to 1000 ms. setDuration applies it to every child animator,
        // so the whole route lasts about points × playTime.
        long playTime = ((fps > 0) ? 1000 / fps : 1000);
        animatorSet.setDuration(playTime);
        animatorSet.addListener(listener);
        animatorSet.start();
        currentPos.playTime = playTime;

        showMarkerWindow(context, h, marker, points, mMap);
    }

    /**
     * Requires context to be a MapsActivity, since the screen size is read through that cast. Each
     * tick fires playTime ms after the previous one, matching one animator step, and the first
     * fires one step after the call.
     */
    private static void showMarkerWindow(Context context, Handler h, CustomOSMMarker marker, ArrayList<PositionHistory> animRoute, MapView mMap){
        final String historyTitle = context.getString(R.string.history_title);
        final String historyDate = context.getString(R.string.history_date);
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Stops the loop when Pos is already at or past the end of the route.
                if (currentPos.Pos >= animRoute.size()) {
                    return;
                }
                Log.d(TAG, "" + currentPos.Pos);
                marker.setTitle(String.format(historyTitle, "" + animRoute.get(currentPos.Pos).Speed));
                marker.setSnippet(String.format(historyDate, animRoute.get(currentPos.Pos).getFormattedDate()));
                marker.showInfoWindow();

                // Recentres only when the marker nears or passes the screen edges, as judged by
                // shouldMoveMap.
                if (BAnimationUtils.shouldMoveMap(mMap, marker, AndroidUtilities.getScreenSize((MapsActivity) context))) {
                    mMap.getController().setCenter(marker.getPosition());
                    mMap.getController().animateTo(marker.getPosition());

                }
                currentPos.Pos += 1;
                if (currentPos.Pos < animRoute.size()) {
                    h.postDelayed(this, currentPos.playTime);
                } else {
                    // After the last point the loop stops, rewinds Pos to 0 for the next run and
                    // ends the set, which jumps any remaining animators to their end values.
                    currentPos.Pos = 0;
                    if (animatorSet != null) {
                        animatorSet.end();
                    }
                }
            }
        },currentPos.playTime);
    }

    /**
     * On API 19 and above the set is paused in place; below that it is ended, which moves the
     * marker to the last point. Removing every callback and message on the handler stops the
     * info-window loop, along with anything else queued on it.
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

    /**
     * Cancels and drops the set so the next playOrResume builds a new one; exceptions from cancel
     * are ignored, and currentPos is left unchanged.
     */
    public static void stop(Handler handler) {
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

    /**
     * Pos and playTime are package-private, so only this package reads them directly.
     */
    public static class AnimInfo {
        long playTime;
        int  Pos;

        AnimInfo() { }

        AnimInfo(int Pos, long time) {
            this.Pos = Pos;
            this.playTime = time;
        }
    }

}
