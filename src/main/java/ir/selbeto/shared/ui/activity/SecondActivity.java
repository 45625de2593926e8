/*
 * Hosts one of several screens chosen by the "frag_param" intent extra. openFragment sets the
 * toolbar title, builds the matching fragment and replaces the container with it. The alarms,
 * alarm message and remote screens also receive the "select_tracker" extra as fragment arguments.
 * An unmatched value finishes the activity. Activity results with data are passed on to every
 * attached fragment.
 */
package ir.selbeto.shared.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import ir.selbeto.shared.R;
import ir.selbeto.shared.ui.fragment.AlarmFragment;
import ir.selbeto.shared.ui.fragment.AlarmMessageFragment;
import ir.selbeto.shared.ui.fragment.RemoteFragment;
import ir.selbeto.shared.ui.fragment.SuggestFragment;
import ir.selbeto.shared.ui.fragment.TrackersFragment;
import ir.selbeto.shared.ui.fragment.UserProfileFragment;
import ir.selbeto.shared.utils.CExceptionHandler;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.utils.FontUtils;

import java.util.List;

public class SecondActivity extends AppCompatActivity {
    public static final String TAG = "SecondActivity";
    /**
     * Values for the "frag_param" extra. ARG_FRAG_SETTING has no case in openFragment, so passing
     * it finishes the activity.
     */
    public static final int ARG_FRAG_PROFILE = 1;
    public static final int ARG_FRAG_SETTING = 2;
    public static final int ARG_FRAG_MESSAGE = 3;
    public static final int ARG_FRAG_TRACKER = 4;
    public static final int ARG_FRAG_ALARMS = 5;
    public static final int ARG_FRAG_ALARM_MESSAGE = 6;
    public static final int ARG_FRAG_REMOTE = 7;

    RtlToolbar mToolbar;
    TextView tvToolbarTitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CExceptionHandler(this, getApplicationContext()));
        // setLayoutDirection exists from API 17, so older devices keep their default direction.
        // Newer ones are forced to left-to-right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        setContentView(R.layout.activity_second);
        // The RtlToolbar from the layout takes the action bar's place.
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        initView();

        Log.i(TAG, "onCreate");
        // A missing extra gives 0, which matches no case, so the activity finishes.
        openFragment(getIntent().getIntExtra("frag_param", 0));
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        tvToolbarTitle = findViewById(R.id.toolbar_title);
        FontUtils.setLightTypeFace(this, tvToolbarTitle, false);
        // Only the remote screen adds a menu item, so the non-home branch is reached from that
        // screen. It forwards all of this intent's extras, including "select_tracker", which
        // RemoteActivity reads.
        mToolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed();
                } else {
                    // the remote case's item: the remote screen with its tabs
                    startActivity(new Intent(SecondActivity.this, RemoteActivity.class).putExtras(getIntent()));
                }
                return true;
            }
        });

    }

    private void openFragment(int argFrag) {
        Fragment fragment = null;
        // Cleared first so a value does not carry over. The alarm and remote cases leave it null
        // and write the title into tvToolbarTitle instead.
        mToolbar.setTitle(null);
        switch (argFrag) {
            case ARG_FRAG_PROFILE:
                mToolbar.setTitle(getString(R.string.drawer_item_info));
                fragment = new UserProfileFragment();
                break;
            case ARG_FRAG_MESSAGE:
                mToolbar.setTitle(getString(R.string.drawer_item_support));
                fragment = new SuggestFragment();
                break;
            case ARG_FRAG_ALARMS:
                mToolbar.setTitle(null);
                tvToolbarTitle.setText(getString(R.string.drawer_item_alarms));
                fragment = new AlarmFragment();
                // Defaults to 0 when the extra is absent. The fragment reads the id back from its
                // arguments.
                int trackerId = getIntent().getIntExtra("select_tracker", 0);
                Log.i(TAG, trackerId + "");
                Bundle bundle = new Bundle();
                bundle.putInt("select_tracker", trackerId);
                fragment.setArguments(bundle);
                break;
            case ARG_FRAG_ALARM_MESSAGE:
                mToolbar.setTitle(null);
                tvToolbarTitle.setText(getString(R.string.drawer_item_alarm_message));
                fragment = new AlarmMessageFragment();
                int trackerIdM = getIntent().getIntExtra("select_tracker", 0);
                Log.i(TAG, trackerIdM + "");
                Bundle bundleM = new Bundle();
                bundleM.putInt("select_tracker", trackerIdM);
                fragment.setArguments(bundleM);
                break;
            case ARG_FRAG_REMOTE:
                mToolbar.setTitle(null);
                tvToolbarTitle.setText(getString(R.string.drawer_item_remote));
                // This item is the one the menu listener turns into a RemoteActivity launch.
                mToolbar.getMenu().add(R.string.alarms);
                fragment = new RemoteFragment();
                int trackerIdR = getIntent().getIntExtra("select_tracker", 0);
                Log.i(TAG, trackerIdR + "");
                Bundle bundleR = new Bundle();
                bundleR.putInt("select_tracker", trackerIdR);
                fragment.setArguments(bundleR);
                break;
            case ARG_FRAG_TRACKER:
                mToolbar.setTitle(getString(R.string.drawer_item_trackers));
                fragment = new TrackersFragment();
                break;
        }

        // Without a fragment there is nothing to show, so the activity closes itself.
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
        } else
            finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with null data are not forwarded to the fragments.
        if (data != null) {
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment frag : fragments) {
                frag.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
