/*
 * Shows the control panel for the tracker chosen as the default in preferences, or an empty
 * message when no default is set or found. On every resume it reads the default tracker id from
 * shared preferences and searches TrackerService's tracker list for that id. It then either points
 * a reused Gt800ViewService at the match and shows it, or hides that view and shows the empty
 * view.
 */
package ir.selbeto.shared.ui.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.service.Gt800ViewService;
import ir.selbeto.trackerservices.model.Tracker;
import ir.selbeto.trackerservices.service.TrackerService;
import ir.selbeto.trackerservices.utils.FontUtils;

public class RemoteControlFragment extends Fragment {

    View emptyView;
    Gt800ViewService gt800ViewService;
    View gtView;
    /**
     * Default tracker id, refreshed by getDefaultTracker on each resume.
     */
    private int Id;

    public RemoteControlFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_control, container, false);
        emptyView=view.findViewById(R.id.empty_message);
        gtView=view.findViewById(R.id.nested_scroll_gt);
        FontUtils.overrideFonts(getActivity(),view,FontUtils.TYPE_NORMAL,false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Tracker defaultTracker =null;
        Id = getDefaultTracker();
        // Ids of 0 or below, including the -1 default for a missing preference, skip the search
        // and lead to the empty view.
        if(Id>0) {

            Tracker.List trackers= TrackerService.getInstance(getActivity()).getTrackers();
            if(trackers!=null && trackers.size()>0){
                for(Tracker track:trackers){
                    if(track.TrackerId==Id){
                        defaultTracker=track;
                        break;
                    }
                }
            }
        }
        if(defaultTracker != null) {
            // Created once and reused on later resumes, pointed each time at the current default.
            if(gt800ViewService==null) {
                gt800ViewService = new Gt800ViewService(getActivity(), defaultTracker, gtView);
            }
            gt800ViewService.setTracker(defaultTracker);
            gt800ViewService.getView().setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }else{
            if (gt800ViewService!=null)
                gt800ViewService.getView().setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private int getDefaultTracker() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String defaultValue = "-1";
        String key = "trackers";
        // The preference is stored as a string under "trackers" and parsed here; a non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        Id = Integer.parseInt(sharedPref.getString(key, defaultValue));
        return Id;
    }
}
