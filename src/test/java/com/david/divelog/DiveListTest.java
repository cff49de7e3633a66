/*
 * Drives the main dive list under Robolectric against three seeded dives, one of them a snorkel
 * dive. Each test builds its own MainActivity through main() and reads the visible site names
 * through rows(). It then acts through row clicks, long presses, menu items, the search view or
 * share intents, and checks both the rows and the stored dives. rows() lays the RecyclerView out
 * by hand, so it is called again after each change before children are read by index. Across
 * browsing, search and row counts the snorkel dive stays out of the list unless the showSnorkel
 * preference is set.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.diveslog_RecyclerViewAdapter;
import com.david.divelog.Models.Dive_Model;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiveListTest {
    /**
     * Set anew before each test and passed to store and dives, so every test reads and writes the
     * same application's data.
     */
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
        // Three dives on successive days; Lagoon alone carries the mask_and_snorkel type, which is
        // why the tests below expect two rows from three stored dives.
        store(app, dive("Thistlegorm", "2024-05-01, 09:00", "30", "40", "ic_wreck,"),
                dive("Lagoon", "2024-05-02, 10:00", "3", "60", "mask_and_snorkel,"),
                dive("Blue Hole", "2024-05-03, 11:00", "28", "45", "ic_deep,"));
    }

    /**
     * Each call builds a separate activity, so a preference committed between two calls is read by
     * the second one, as browseHidesSnorkelDivesUnlessAsked relies on.
     */
    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        idle();
        return main;
    }

    /** The site names of the rows the list shows, top to bottom. */
    static List<String> rows(MainActivity main) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A RecyclerView creates no child views until it is measured and laid out; a 5000 px tall
        // layout leaves room for every row of these short lists, so getChildCount equals the
        // number of shown dives.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<String> sites = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            sites.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.textViewSite)).getText().toString());
        }
        return sites;
    }

    @Test
    public void browseHidesSnorkelDivesUnlessAsked() {
        // With default preferences two rows are shown and Lagoon is left out.
        List<String> shown = rows(main());
        assertEquals(2, shown.size());
        assertFalse(shown.contains("Lagoon"));
        // commit writes at once, so the activity built by main() on the next line already sees
        // showSnorkel set and shows all three dives.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("showSnorkel", true)
                .putString("listCardType", "regular").commit();
        assertEquals(3, rows(main()).size());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnDive() {
        Dive_Model feet = dive("Canyon", "2024-05-04, 09:00", "60", "30", "ic_reef,");
        feet.setUnits("imperial");
        Dive_Model plain = dive("Lighthouse", "2024-05-05, 09:00", "12", "", "ic_reef,");
        plain.setUnits("");
        store(app, feet, plain);
        RecyclerView list = main().findViewById(R.id.recycler_view);
        diveslog_RecyclerViewAdapter adapter = (diveslog_RecyclerViewAdapter) list.getAdapter();
        // One holder rebound to each position checks that binding overwrites every field: if a
        // text were only set when non-empty, Canyon's 30min would still show under Lighthouse.
        diveslog_RecyclerViewAdapter.MyViewHolder holder = adapter.onCreateViewHolder(list, 0);
        java.util.Map<String, String> shown = new java.util.HashMap<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {   // one row view bound to each dive in turn
            adapter.onBindViewHolder(holder, i);
            shown.put(((android.widget.TextView) holder.itemView.findViewById(R.id.textViewSite)).getText().toString(),
                    ((android.widget.TextView) holder.itemView.findViewById(R.id.textViewDepth)).getText() + " "
                            + ((android.widget.TextView) holder.itemView.findViewById(R.id.textViewBt)).getText());
        }
        // Canyon was stored as imperial, so its depth shows ft while the list itself uses m.
        assertEquals("60ft 30min", shown.get("Canyon"));
        assertEquals("12m ", shown.get("Lighthouse"));   // the list's unit, and no bottom time
    }

    @Test
    public void openDivePassesItsRowId() {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Lays the list out so child 0 exists before it is clicked.
        rows(main);
        list.getChildAt(0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleDiveDataActivity.class.getName(), open.getComponent().getClassName());
        // POS is looked up as a database row id, so the dive found must be the one in the top row,
        // not merely one at position 0.
        Dive_Model first = new com.david.divelog.HelperClasses.DBHandler(app).getDive(open.getIntExtra("POS", -1));
        assertEquals(rows(main).get(0), first.getSiteName());
    }

    @Test
    public void searchFiltersAndKeepsSnorkelDivesHidden() {
        MainActivity main = main();
        SearchView search = (SearchView) ((Toolbar) main.findViewById(R.id.toolbar)).getMenu()
                .findItem(R.id.action_search).getActionView();
        // Setting the query without submitting already filters, and matching ignores case: "hole"
        // finds "Blue Hole".
        search.setQuery("hole", false);
        assertEquals(List.of("Blue Hole"), rows(main));
        // "Lagoon" is a snorkel dive: with showSnorkel off a search does not bring it back.
        search.setQuery("a", false);
        assertFalse(rows(main).contains("Lagoon"));
    }

    @Test
    public void sortToggleReversesTheOrder() {
        MainActivity main = main();
        List<String> before = rows(main);
        // With two shown rows, reversing the order swaps them, so the first two positions of each
        // order are compared crosswise.
        shadowOf(main).clickMenuItem(R.id.action_sort);
        List<String> after = rows(main);
        assertEquals(before.get(0), after.get(1));
        assertEquals(before.get(1), after.get(0));
    }

    @Test
    public void deleteDiveThenUndo() {
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        rows(main);
        // A long press asks for confirmation and the positive button deletes the top dive: stored
        // dives go from 3 to 2 and shown rows from 2 to 1.
        list.getChildAt(0).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, dives(app).size());
        assertEquals(1, rows(main).size());
        // The snackbar's undo action puts the dive back both in storage and in the list.
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(3, dives(app).size());
        assertEquals(2, rows(main).size());
    }

    @Test
    public void deleteKeepsACoverAnotherDiveShows() throws Exception {
        // Canyon and Bells point to the same cover file, so deleting Canyon has to leave the file
        // in place while Bells still uses it.
        File cover = new File(app.getFilesDir(), "cover.jpg");
        assertTrue(cover.createNewFile());
        Dive_Model canyon = dive("Canyon", "2024-05-04, 09:00", "25", "38", "ic_reef,");
        canyon.setCoverImage(cover.getPath());
        Dive_Model bells = dive("Bells", "2024-05-05, 09:00", "25", "38", "ic_reef,");
        bells.setCoverImage(cover.getPath());
        store(app, canyon, bells);
        MainActivity main = main();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // indexOf finds Canyon's child position in whatever order the list currently shows.
        list.getChildAt(rows(main).indexOf("Canyon")).performLongClick();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertFalse(rows(main).contains("Canyon"));
        assertTrue(cover.exists());
    }

    @Test
    public void deleteAllThenUndo() {
        MainActivity main = main();
        // Delete all empties storage, the hidden snorkel dive included, and undo brings back the
        // two shown rows.
        shadowOf(main).clickMenuItem(R.id.delete_all);
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, dives(app).size());
        assertTrue(rows(main).isEmpty());
        main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, rows(main).size());
    }

    @Test
    public void receiveSharedDiveAsTextAndAsFile() throws Exception {
        Dive_Model sent = dive("Shared Reef", "2024-06-01, 08:00", "18", "50", "ic_reef,");
        sent.setDiveNumber("57");
        String json = new Gson().toJson(sent);
        // A text/plain share holding one dive's JSON is stored during activity setup: 3 seeded
        // plus 1 gives 4.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, json)).setup();
        assertEquals(4, dives(app).size());
        // the received dive is numbered after the dives already logged (the snorkel dive takes none)
        assertEquals("3", dives(app).get(3).getDiveNumber());

        // The same JSON under another site name arrives as a file stream of type application/json
        // instead of as text.
        File file = new File(app.getCacheDir(), "dive.json");
        try (FileWriter w = new FileWriter(file)) {
            w.write(json.replace("Shared Reef", "Shared Wreck"));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("application/json").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup().get();
        idle();
        assertTrue(rows(main).contains("Shared Wreck"));

        // Text that is not JSON is refused with the invalid_json toast.
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "not a dive")).setup();
        assertEquals(app.getString(R.string.invalid_json), ShadowToast.getTextOfLatestToast());
        // valid JSON that is no single dive, as text and as a file
        ShadowToast.reset();
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "[" + json + "]")).setup();
        assertEquals(app.getString(R.string.invalid_json), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record makes the next check see only a toast raised by the next
        // share.
        ShadowToast.reset();
        try (FileWriter w = new FileWriter(file)) {
            w.write("{\"siteName\": ");
        }
        Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("application/json").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))).setup();
        assertEquals(app.getString(R.string.invalid_json), ShadowToast.getTextOfLatestToast());
        // Five dives: the three seeded plus Shared Reef and Shared Wreck; none of the refused
        // shares added a row.
        assertEquals(5, dives(app).size());
    }
}
