/*
 * Shows a two-tab remote screen: a ViewPager holding a RemoteFragment for the selected tracker and
 * a RemoteControlFragment, with a TabLayout bound to it. initUI finds the views, fills the pager,
 * binds the tabs, then sets up the toolbar and the tab icons and fonts. The settings menu item
 * opens RemoteSettingActivity.
 */
package ir.selbeto.shared.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import ir.selbeto.shared.R;
import ir.selbeto.shared.adapter.RemoteViewPagerAdapter;
import ir.selbeto.shared.ui.fragment.RemoteControlFragment;
import ir.selbeto.shared.ui.fragment.RemoteFragment;
import ir.selbeto.shared.utils.CExceptionHandler;
import ir.selbeto.toolbar.RtlToolbar;
import ir.selbeto.trackerservices.utils.FontUtils;

public class RemoteActivity extends AppCompatActivity {
    RtlToolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;
    RemoteViewPagerAdapter pagerAdapter;
    /**
     * Index 0 goes on tab 1 and index 1 on tab 0, as set in setupTabIcons.
     */
    private int[] tabIcons = {
            R.drawable.ic_map_24dp,
            R.drawable.car_alarm
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the default handler for every thread in the process, not only this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CExceptionHandler(this, getApplicationContext()));
        setContentView(R.layout.activity_remote);
        initUI();
    }

    private void initUI() {
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager_remote);
        // The adapter must be set before setupWithViewPager so the tabs are built from its pages.
        // setupTabIcons must come last, because getTabAt returns null until those tabs exist.
        setupViewPager();
        tabLayout.setupWithViewPager(viewPager);
        initToolbar();
        setupTabIcons();
    }


    private void initToolbar() {
        // Clearing first keeps a single settings item when this runs again.
        toolbar.getMenu().clear();
        toolbar.getMenu().add(R.string.setting);
        toolbar.setTitle(getString(R.string.drawer_item_trackers));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_forward_black_24dp);
        toolbar.setOnMenuItemClickListener(new RtlToolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Home goes back, the settings item opens the remote settings. Every item is
                // reported as handled.
                if (item.getItemId() == android.R.id.home) {
                    onBackPressed();
                } else {
                    openRemoteSetting();
                }
                return true;
            }
        });
    }

    private void openRemoteSetting() {
        Intent intent = new Intent(RemoteActivity.this, RemoteSettingActivity.class);
        startActivity(intent);
    }

    private void setupViewPager() {
        pagerAdapter = new RemoteViewPagerAdapter(getSupportFragmentManager());
        RemoteFragment remoteFragment = new RemoteFragment();
        // RemoteFragment reads the selected tracker from its arguments, as in SecondActivity.
        Bundle bundle = new Bundle();
        // Falls back to 0 when the starting intent carries no select_tracker extra.
        bundle.putInt("select_tracker", getIntent().getIntExtra("select_tracker", 0));
        remoteFragment.setArguments(bundle);
        // The order of addFragment calls fixes the tab positions: remote is 0 and alarms is 1.
        pagerAdapter.addFragment(remoteFragment, getString(R.string.remote));
        RemoteControlFragment alarmsFragment = new RemoteControlFragment();
        pagerAdapter.addFragment(alarmsFragment, getString(R.string.alarms));

        viewPager.setAdapter(pagerAdapter);

    }

    private void setupTabIcons() {
        tabLayout.getTabAt(1).setIcon(tabIcons[0]);
        tabLayout.getTabAt(0).setIcon(tabIcons[1]);
        changeTabsFont();
    }

    private void changeTabsFont() {
        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab. Each
        // TextView found inside a tab gets the normal typeface.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                if (tabViewChild instanceof TextView) {
                    FontUtils.setNormalTypeFace(this, (TextView) tabViewChild, false);
                }
            }
        }
    }

}
