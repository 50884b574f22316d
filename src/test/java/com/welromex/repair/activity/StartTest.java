/*
 * Checks that MainActivity opens on the home fragment and that the mine and home tab buttons each
 * show their fragment and hide the other, with fragments looked up by the tags "home" and "mine".
 */
package com.welromex.repair.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import com.welromex.repair.R;
import com.welromex.repair.Support;
import com.welromex.repair.activity.home.HomeFragment;
import com.welromex.repair.activity.mine.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherShowsHomeAndSwitchesTabs() throws Exception {
        // Needed because the home fragment is created with the activity and loads its content from
        // the backend.
        Support.startBackend();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("home");
        assertTrue(home instanceof HomeFragment && home.isVisible());

        Support.click(activity.getWindow().getDecorView(), R.id.tab_mine);
        Fragment mine = activity.getSupportFragmentManager().findFragmentByTag("mine");
        assertTrue(mine instanceof MineFragment && mine.isVisible());
        assertFalse(home.isVisible());

        Support.click(activity.getWindow().getDecorView(), R.id.tab_home);
        assertTrue(home.isVisible());
        assertFalse(mine.isVisible());
    }
}
