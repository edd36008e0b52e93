/*
 * Robolectric tests that launch HomeActivity, find its statistics and map fragments, and check
 * what a user would see: the state and district spinners, the bar chart, the text figures, the map
 * markers and the copied database. Before every test, start routes AsyncTask work onto a paused
 * executor, builds the activity, drains the main looper and looks up both fragments by id. As a
 * result, background work stays queued until a test calls background.runAll, and main-thread work
 * waits until idle is called. The chart and map objects are the stub classes, so the tests read
 * their public fields directly.
 */
package com.dordatra.pm25;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The app's jobs, run through its launcher activity as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The executor is paused, so AsyncTask bodies run only when a test calls runAll; start
     * installs it before building the activity so that the activity's tasks land here.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private HomeActivity activity;
    private MainActivity statistics;
    private MapActivity map;

    @Before
    public void start() {
        ShadowPausedAsyncTask.overrideExecutor(background);
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // This handles the main-thread messages posted during setup before the fragments are
        // looked up.
        idle();
        FragmentManager fragments = activity.getSupportFragmentManager();
        // Both are fragments, not activities, found by the ids the home layout gives them.
        statistics = (MainActivity) fragments.findFragmentById(R.id.statistics);
        map = (MapActivity) fragments.findFragmentById(R.id.map);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> items(Adapter adapter) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    /**
     * This rebuilds the first data set's bar heights in x order. An entry with xIndex 3 lands at
     * values[3], so entries may arrive in any order; an xIndex at or past the entry count would
     * throw ArrayIndexOutOfBoundsException.
     */
    private static float[] values(BarData data) {
        List<BarEntry> entries = data.dataSets.get(0).entries;
        float[] values = new float[entries.size()];
        for (BarEntry entry : entries) {
            values[entry.xIndex] = entry.val;
        }
        return values;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startListsTheStates() {
        assertNotNull(map);
        assertEquals(List.of("Haryana", "Punjab", "Rajasthan"), items(statistics.spstate.getAdapter()));
    }

    @Test
    public void choosingAStateListsItsDistrictsAndChartsItsRows() {
        // The spinner's selection is handled on the main looper, so idle must run before the
        // district list is read.
        statistics.spstate.setSelection(1);
        idle();
        assertEquals(List.of("Amritsar", "Ludhiana", "Patiala"), items(statistics.spcity.getAdapter()));

        // The state's own chart, as the spinner hands the choice on before its district list does.
        statistics.spstate.getOnItemSelectedListener().onItemSelected(statistics.spstate, null, 1, 1);
        BarData data = statistics.chart.getData();
        assertEquals(List.of("1998", "1999", "2000", "2001", "2002"), data.xVals);
        // With a delta of 0 the heights must match exactly, and index 0 is 1998.
        assertArrayEquals(new float[] {60, 64, 58, 66, 70}, values(data), 0);
    }

    @Test
    public void choosingADistrictShowsItsFigures() {
        statistics.spstate.setSelection(1);
        idle();
        // Punjab, at index 1, has Ludhiana at index 1 of its district list.
        statistics.spcity.setSelection(1);
        idle();
        assertEquals("70.0", text(R.id.mintextview1));
        assertEquals("1999", text(R.id.minyeartextview1));
        assertEquals("80.0", text(R.id.maxtextview1));
        assertEquals("2001", text(R.id.maxyeartextview1));
        // The mean shows two decimals while min and max show one: (72 + 70 + 75 + 80 + 77) / 5 =
        // 374 / 5 = 74.8, displayed as 74.80.
        assertEquals("74.80", text(R.id.avgtextview1));
        BarData data = statistics.chart.getData();
        assertEquals(List.of("1998", "1999", "2000", "2001", "2002"), data.xVals);
        assertArrayEquals(new float[] {72, 70, 75, 80, 77}, values(data), 0);
    }

    @Test
    public void mapHasAMarkerAState() {
        // runAll runs the queued background task bodies, and idle then runs the main-thread work
        // they and the map stub left behind, such as onPostExecute and onMapReady.
        background.runAll();
        idle();
        GoogleMap googleMap = map.mGoogleMap;
        // The match is exact because the camera is the stub map's record of the last moveCamera
        // call.
        assertEquals(30.800142, googleMap.camera.target.latitude, 0);
        assertEquals(76.8362439, googleMap.camera.target.longitude, 0);
        assertEquals(4, googleMap.camera.zoom, 0);

        List<String> markers = new ArrayList<>();
        for (Marker marker : googleMap.markers) {
            // Putting title, latitude and snippet in one string lets a single list comparison
            // check every marker and their order.
            markers.add(marker.getTitle() + " " + marker.getPosition().latitude + "\n" + marker.getSnippet());
        }
        assertEquals(List.of(
                "Haryana 29.0588\npm2.5= (Avg)84.20\nmin= 78 (2000)\nmax= 90 (2001)",
                "Punjab 31.1471\npm2.5= (Avg)63.60\nmin= 58 (2000)\nmax= 70 (2002)",
                "Rajasthan 27.0238\npm2.5= (Avg)48.80\nmin= 42 (1998)\nmax= 55 (2001)"), markers);

        Marker punjab = googleMap.markers.get(1);
        // A null from getInfoWindow keeps the map's default window frame and has it ask
        // getInfoContents for the inside.
        assertNull(googleMap.infoWindowAdapter.getInfoWindow(punjab));
        ViewGroup info = (ViewGroup) googleMap.infoWindowAdapter.getInfoContents(punjab);
        TextView title = (TextView) info.getChildAt(0);
        assertEquals("Punjab", title.getText().toString());
        assertEquals(Typeface.BOLD, title.getTypeface().getStyle());
        assertEquals(punjab.getSnippet(), ((TextView) info.getChildAt(1)).getText().toString());
    }

    @Test
    public void createDataBaseKeepsTheCopyItMade() throws Exception {
        File copy = activity.getDatabasePath("pm25.db");
        long size = copy.length();
        assertEquals(activity.getAssets().open("pm25.db").available(), size);
        // Appending one byte makes the copy differ from the asset, so any re-copy would show up in
        // the size.
        try (FileOutputStream out = new FileOutputStream(copy, true)) {
            out.write(1);
        }
        new DatabaseHelper(activity).createDataBase();
        // The file is still one byte longer because createDataBase found it and returned without
        // copying.
        assertEquals(size + 1, Files.size(copy.toPath()));
    }
}
