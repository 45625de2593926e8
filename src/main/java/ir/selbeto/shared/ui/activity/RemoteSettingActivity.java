/*
 * Shows the remote settings screen: a toolbar whose home item goes back, and a platform
 * PreferenceFragment loaded from remote_config. The fragment fills the "trackers" list preference
 * with the names of the GT800 trackers that TrackerService reports, storing each tracker id as the
 * chosen value.
 */
package ir.selbeto.shared.ui.activity;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import ir.selbeto.shared.R;
import ir.selbeto.shared.utils.CExceptionHandler;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;

import java.util.ArrayList;
import java.util.List;

public class RemoteSettingActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CExceptionHandler(this, getApplicationContext()));
        setContentView(R.layout.activity_remote_setting);

        RtlToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.setting));
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed();
                }
                return true;
            }
        });
        // Uses the platform fragment manager because MyPreferenceFragment extends
        // android.preference.PreferenceFragment, not an androidx fragment.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, new MyPreferenceFragment()).commit();
    }

    /**
     * Holds a tracker's display title and id, copied from Tracker for use in the list preference.
     */
    static class TrackerPair {
        public String Name;
        public int Id;

        public TrackerPair(String name, int id) {
            Name = name;
            Id = id;
        }
    }

    public static class MyPreferenceFragment extends PreferenceFragment {

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The XML must be loaded before findPreference, otherwise "trackers" would not be
            // found.
            addPreferencesFromResource(R.xml.remote_config);
            List<TrackerPair> trackerList = getGT800Trackers();
            // The two arrays stay aligned by index: entries hold the shown names, and entryValues
            // hold the ids as strings. With no GT800 trackers both arrays are empty.
            CharSequence[] entries = new CharSequence[trackerList.size()];
            CharSequence[] entryValues = new CharSequence[trackerList.size()];
            for (int i = 0; i < trackerList.size(); i++) {
                entries[i] = trackerList.get(i).Name;
                entryValues[i] = String.valueOf(trackerList.get(i).Id);
            }
            // The cast requires remote_config to define "trackers" as a ListPreference.
            ListPreference trackers = (ListPreference) findPreference("trackers");
            trackers.setEntries(entries);
            trackers.setEntryValues(entryValues);

        }

        private List<TrackerPair> getGT800Trackers() {
            // Filters the full tracker list that TrackerService returns for this activity.
            Tracker.List trackerList = TrackerService.getInstance(getActivity()).getTrackers();
            List<TrackerPair> result = new ArrayList<>();
            for (Tracker t : trackerList) {
                // Only GT800 trackers (ModelId 4), the model the remote screens control, are offered.
                if (t.ModelId == Tracker.TYPE_GT800)
                    result.add(new TrackerPair(t.Title, t.TrackerId));
            }
            return result;
        }

    }
}
