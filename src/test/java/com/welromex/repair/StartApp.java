/*
 * Drives the app the way a first launch would and prints the home and mine screens to standard
 * output, asserting nothing. start() launches the stubs/server backend, grants four runtime
 * permissions, opens MainActivity, feeds one GPS fix and waits on the main looper until both the
 * stores and hot-fix lists have rows. It then prints the banner images, both ad lists through
 * ads() and each store row through texts(). Last, it switches to the mine tab and reports whether
 * the sign-in entry is still shown.
 */
package com.welromex.repair;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welromex.repair.activity.MainActivity;
import com.welromex.repair.common.BaseAdapter;
import com.welromex.repair.entity.Advertisement;
import com.youth.banner.Banner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as a user would, against the backend stand-in, and prints what the home screen
 * shows. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void start() throws Exception {
        Support.startBackend();
        System.out.println("backend: " + System.getProperty("repair.api.url"));
        // Granted before the activity is created, so the home screen's location, camera, call and
        // storage checks find them already held instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View home = activity.getSupportFragmentManager().findFragmentByTag("home").getView();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2310);
        fix.setLongitude(121.4740);
        // Delivered after setup, so a location listener registered while the home fragment started
        // can receive it.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        RecyclerView stores = home.findViewById(R.id.supreme_stores);
        RecyclerView hotFix = home.findViewById(R.id.hot_fix);
        Support.await(() -> stores.getAdapter().getItemCount() > 0 && hotFix.getAdapter().getItemCount() > 0);

        // Banner keeps its image list in a private field, read here by reflection.
        Field images = Banner.class.getDeclaredField("images");
        images.setAccessible(true);
        System.out.println("== 首页 ==");
        System.out.println("banner images: " + images.get(home.findViewById(R.id.banner)));
        System.out.println("hot fix: " + ads(hotFix));
        System.out.println("screen repair: " + ads(home.findViewById(R.id.repair_screen)));
        System.out.println("stores:");
        RecyclerView.Adapter adapter = stores.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Every position gets its own holder of view type 0, bound off-screen, so all rows
            // print even when the RecyclerView has laid out only some of them.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(stores, 0);
            adapter.bindViewHolder(holder, i);
            System.out.println("  " + String.join(" | ", texts(holder.itemView, new ArrayList<>())));
        }

        Support.click(activity.getWindow().getDecorView(), R.id.tab_mine);
        View mine = activity.getSupportFragmentManager().findFragmentByTag("mine").getView();
        TextView login = mine.findViewById(R.id.login_register);
        System.out.println("== 我的 ==");
        System.out.println(login.getVisibility() == View.VISIBLE ? "entry: " + login.getText() : "signed in");
        // Reached only when everything above succeeds; otherwise the shutdown hook added in
        // startBackend ends the backend process.
        Support.stopBackend();
    }

    @SuppressWarnings("unchecked")
    private static List<String> ads(RecyclerView list) {
        List<String> items = new ArrayList<>();
        for (Advertisement ad : ((BaseAdapter<Advertisement, ?>) list.getAdapter()).getData()) {
            items.add(ad.getImgPath() + (ad.getAdHref().isEmpty() ? "" : " -> " + ad.getAdHref()));
        }
        return items;
    }

    /**
     * Collects the text of view and of every TextView below it, depth first in child order, into
     * out and returns that same list; e.g. a row holding a name label and then a tag group yields
     * the name before each tag.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
