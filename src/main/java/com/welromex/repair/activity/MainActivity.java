/*
 * Maps the radio group's checked button to a fragment tag, the mine button to the mine tab and any
 * other button to home, and passes that tag to showTab. The first time a tab is chosen, its
 * fragment is added to the container under its tag. After that it is hidden rather than removed,
 * so it keeps its state across switches.
 */
package com.welromex.repair.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.RadioGroup;

import com.welromex.repair.R;
import com.welromex.repair.activity.home.HomeFragment;
import com.welromex.repair.activity.mine.MineFragment;

/**
 * Launcher screen: the home and mine tabs, switched by the two bottom buttons.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG_HOME = "home";
    private static final String TAG_MINE = "mine";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        RadioGroup tabs = findViewById(R.id.tabs);
        tabs.setOnCheckedChangeListener((group, checkedId) -> showTab(checkedId == R.id.tab_mine ? TAG_MINE : TAG_HOME));
        // Also runs after recreation: the fragment manager restores fragments with their tags, so
        // showTab finds them again instead of adding duplicates.
        showTab(tabs.getCheckedRadioButtonId() == R.id.tab_mine ? TAG_MINE : TAG_HOME);
    }

    private void showTab(String tag) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Hides every fragment whose tag differs from the target, including restored ones, so only
        // the chosen tab stays visible.
        for (Fragment fragment : manager.getFragments()) {
            if (!tag.equals(fragment.getTag())) transaction.hide(fragment);
        }
        Fragment shown = manager.findFragmentByTag(tag);
        // A missing tag means the tab was never opened; its fragment is created here and added
        // under that tag.
        if (shown == null) {
            transaction.add(R.id.container, TAG_MINE.equals(tag) ? new MineFragment() : new HomeFragment(), tag);
        } else {
            transaction.show(shown);
        }
        // commitNow applies the transaction before returning, so a quick second switch finds the
        // fragment just added through findFragmentByTag and does not add another.
        transaction.commitNow();
    }
}
