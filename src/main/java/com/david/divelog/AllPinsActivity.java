package com.david.divelog;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.google.android.material.tabs.TabLayout;

/**
 * Dive sites in two tabs: the map (fragmentTwo) and the list (fragmentOne). Both fragments take
 * their DiveSitesViewModel from this activity, so they share it; the Toolbar carries the shown
 * tab's menu, and the FAB hands the shown tab's sites to the other tab.
 */
public class AllPinsActivity extends AppCompatActivity {

    fragmentTwo mapFragment;
    fragmentOne listFragment;
    Fragment shown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_pins);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.dive_sites);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // The map tab is added first: on first use it copies the sites database from the assets,
        // which the list then reads.
        mapFragment = new fragmentTwo();
        listFragment = new fragmentOne();
        getSupportFragmentManager().beginTransaction().add(R.id.container, mapFragment).commitNow();
        getSupportFragmentManager().beginTransaction().add(R.id.container, listFragment).hide(listFragment).commitNow();
        listFragment.setMenuVisibility(false);
        shown = mapFragment;

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.sites_map));
        tabs.addTab(tabs.newTab().setText(R.string.sites_list));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                show(tab.getPosition() == 0 ? mapFragment : listFragment);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        findViewById(R.id.fab).setOnClickListener(v -> {
            if (shown == mapFragment) {
                mapFragment.setData();
                tabs.selectTab(tabs.getTabAt(1));
            } else {
                listFragment.setData();
                tabs.selectTab(tabs.getTabAt(0));
            }
        });
    }

    void show(Fragment fragment) {
        shown.setMenuVisibility(false);
        fragment.setMenuVisibility(true);
        getSupportFragmentManager().beginTransaction().hide(shown).show(fragment).commitNow();
        shown = fragment;
        invalidateOptionsMenu();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
