// Stand-in for the MaterialShowcaseView library (not served by any registry): shows its items one
// after another, each after the config's delay and the previous one's dismissal, and remembers in
// SharedPreferences how far the sequence id got, so a finished sequence never shows again.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MaterialShowcaseSequence {
    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final int SEQUENCE_FINISHED = -1;

    private final Activity activity;
    private final String sequenceId;
    private final SharedPreferences prefs;
    private final List<MaterialShowcaseView> items = new ArrayList<>();
    private ShowcaseConfig config = new ShowcaseConfig();
    private OnSequenceItemShownListener onItemShownListener;

    public interface OnSequenceItemShownListener {
        void onShow(MaterialShowcaseView itemView, int position);
    }

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.activity = activity;
        this.sequenceId = sequenceId;
        this.prefs = activity.getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
    }

    /**
     * Only the delay of this config is read here; the library also applies the config's other
     * display settings to each item added to the sequence.
     */
    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    public void setOnItemShownListener(OnSequenceItemShownListener listener) {
        this.onItemShownListener = listener;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView item) {
        items.add(item);
        return this;
    }

    public void start() {
        int position = prefs.getInt("status_" + sequenceId, 0);
        if (position != SEQUENCE_FINISHED) showItem(position);
    }

    private void showItem(final int position) {
        if (position >= items.size()) {
            prefs.edit().putInt("status_" + sequenceId, SEQUENCE_FINISHED).apply();
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) return;
                MaterialShowcaseView item = items.get(position);
                item.show(activity, new Runnable() {
                    @Override
                    public void run() {
                        prefs.edit().putInt("status_" + sequenceId, position + 1).apply();
                        showItem(position + 1);
                    }
                });
                if (onItemShownListener != null) onItemShownListener.onShow(item, position);
            }
        }, config.getDelay());
    }
}
