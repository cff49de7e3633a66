/*
 * Robolectric tests of the dive-site screen opened from the main screen's navigation drawer,
 * covering its map tab, its list tab and the dive form it leads to. setUp opens that screen
 * through Host.drawer and hands its map fragment the GoogleMap from Host.map(), whose delegate
 * records every MarkerOptions in Host.markers. Each test first enters a point through point(),
 * which fills the map tab's results; only after that does the floating button pass the found sites
 * to the list tab. Dialogs are found through ShadowDialog.getLatestDialog, so each one must be
 * opened and idled before its fields are set.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Models.DiveSite_Model;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DiveSitesTest {
    Application app;
    AllPinsActivity pins;

    @Before
    public void setUp() throws Exception {
        // The preferences startUsed writes are in place before MainActivity is built, so its first
        // create reads them.
        app = Host.startUsed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The intent the drawer item started is passed on, so the screen gets whatever extras
        // MainActivity put in it.
        pins = Robolectric.buildActivity(AllPinsActivity.class, drawer(main, R.id.allpins)).setup().visible().get();
        idle();
        // onMapReady is called by hand because no map renderer runs; map() also clears
        // Host.markers, so the list holds only this test's markers.
        pins.mapFragment.onMapReady(map());
    }

    String header() {
        return ((TextView) pins.mapFragment.getView().findViewById(R.id.header)).getText().toString();
    }

    /** The point the user enters with the coordinates dialog of the map tab. */
    void point(String lat, String lng) {
        // idle lets the coordinates dialog show before its fields are looked up.
        shadowOf(pins).clickMenuItem(R.id.gps_add);
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText(lat);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).setText(lng);
        // clickDialogButton idles after the click, so the toast and header are already updated
        // when point returns.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void sitesNearAPoint() {
        // A latitude of 95 lies outside -90 to 90, so no search runs.
        point("95", "34.5");
        assertEquals(app.getString(R.string.coord_invalid), ShadowToast.getTextOfLatestToast());
        // Clearing the toast means the next check passes only if the lone minus sign raises its
        // own coord_invalid toast.
        ShadowToast.reset();
        point("-", "34.5");
        assertEquals(app.getString(R.string.coord_invalid), ShadowToast.getTextOfLatestToast());
        point("28.5", "34.5");   // near Dahab, default 30 km
        assertEquals("Found 1 sites in a distance of 30 KM from you", header());
        // markers keeps draw order, so the last entry is the marker drawn most recently.
        assertEquals("Blue Hole Dahab", markers.get(markers.size() - 1).getTitle());

        shadowOf(pins).clickMenuItem(R.id.distance);
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.name)).setText("150");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Widening the radius from 30 to 150 km takes the count from 1 to 3 around the same point.
        assertEquals("Found 3 sites in a distance of 150 KM from you", header());
        // The radius is stored as a string, not an int, under searchDistance.
        assertEquals("150", app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("searchDistance", ""));
    }

    @Test
    public void countryUpdateSkipsASiteWithoutCoordinates() throws Exception {
        point("28.5", "34.5");
        pins.findViewById(R.id.fab).performClick();   // the list tab gets its adapter
        idle();
        fragmentOne list = pins.listFragment;
        DiveSite_Model noCoordinates = new DiveSite_Model("900001", "Unmapped", "", "", "10", "", null);
        DiveSite_Model mapped = new DiveSite_Model("900002", "Mapped", "28.5", "34.5", "10", "", null);
        // The site with empty coordinates comes first, so the update has to get past it to reach
        // the mapped one.
        list.diveSitesList = java.util.Arrays.asList(noCoordinates, mapped);
        list.doBackup();
        // waitFor polls up to 400 times with a 10 ms sleep, about 4 seconds, idling the main
        // looper between checks, and throws AssertionError if the dialog is still showing.
        waitFor(() -> !list.progressDialog.isShowing());
        assertEquals("NA", mapped.getCountry());   // the stand-in geocoder knows no address
    }

    @Test
    public void browseSearchExpandAndStartADive() {
        point("28.5", "34.5");
        pins.findViewById(R.id.fab).performClick();   // the map's sites go to the list tab
        idle();
        RecyclerView list = pins.listFragment.getView().findViewById(R.id.recycler_view_equip);
        // With the default 30 km only the one site near the point reaches the list.
        assertEquals(1, list.getAdapter().getItemCount());
        // row() lays the list out at 1080 by 8000 pixels first, so the row has a view holder.
        assertEquals("1. Blue Hole Dahab", ((TextView) row(list, 0).findViewById(R.id.textViewName)).getText().toString());

        SearchView search = (SearchView) ((Toolbar) pins.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // Passing false leaves the query unsubmitted; the list filters on the text alone, and here
        // the match is on the country.
        search.setQuery("iceland", false);
        // The filtered list numbers its rows from 1 again.
        assertEquals("1. Silfra Fissure", ((TextView) row(list, 0).findViewById(R.id.textViewName)).getText().toString());

        row(list, 0).findViewById(R.id.dropDown).performClick();
        idle();
        // The row is fetched again after idle so the expanded layout is read.
        View expanded = row(list, 0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.sub_item).getVisibility());
        assertEquals("Country: Iceland", ((TextView) expanded.findViewById(R.id.textViewCountry)).getText().toString());
        assertEquals("Max Depth: 18", ((TextView) expanded.findViewById(R.id.textViewMaxDepth)).getText().toString());

        expanded.findViewById(R.id.addSite).performClick();
        Intent form = shadowOf(pins).getNextStartedActivity();
        // Building the form from the started intent lets it fill in the site's name and country.
        InputActivity input = Robolectric.buildActivity(InputActivity.class, form).setup().get();
        assertEquals("Silfra Fissure", ((EditText) input.findViewById(R.id.editText5)).getText().toString());
        assertEquals("Iceland", ((EditText) input.findViewById(R.id.editText2)).getText().toString());
        shadowOf(input).clickMenuItem(R.id.save);
        idle();
        // The saved dive carries the site's latitude; dives() reads every dive back through
        // DBHandler.
        assertEquals("64.2559", dives(app).get(0).getLatitude());
    }
}
