/*
 * Exercises the single-dive page and the edit screen it opens, under Robolectric. page() opens
 * SingleDiveDataActivity with the dive's row id in POS, the same extra the list passes. Tests
 * check field texts with units, the SAC rate, the surface interval, the depth profile chart and
 * the stop rows, then the copy, edit, share and first-copy hint flows. setUp marks the copy hint
 * as seen, and only firstCopyShowsTheHint turns it back on. The last test logs a dive through
 * DiveFormTest's form helpers, so it shares that class's image picking and signature drawing.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.david.divelog.Models.Dive_Model;
import com.github.mikephil.charting.charts.LineChart;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DivePageTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
        // copyDive true counts the copy hint as already seen, so it does not cover the page in the
        // other tests.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("copyDive", true).commit();
    }

    static SingleDiveDataActivity page(Context context, Dive_Model dive) {
        // POS carries the row id, not a list position.
        Intent open = new Intent(context, SingleDiveDataActivity.class).putExtra("POS", dive.getRowID());
        SingleDiveDataActivity page = Robolectric.buildActivity(SingleDiveDataActivity.class, open).setup().visible().get();
        idle();
        return page;
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void viewShowsFieldsUnitsSacAndProfile() {
        // The types ic_deep and ic_wreck are shown as Deep and Wreck in the type list checked
        // below.
        Dive_Model d = dive("Blue Hole", "2024-05-03, 11:00", "28", "50", "ic_deep,ic_wreck,");
        d.setAverageDepth("15");
        store(app, d);
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        assertEquals("Blue Hole", text(page, R.id.textView5));
        assertEquals("28 [m]", text(page, R.id.textView3));
        assertEquals("24 [°C]", text(page, R.id.textView13));
        // 12 L from 200 to 50 bar in 50 min at 15 m: 12 * 150 / (50 * 2.5)
        assertEquals(" 14.40 liters per minute", text(page, R.id.textViewSac));
        // The only stored dive has no dive before it, so the surface interval reads first_dive.
        assertEquals(app.getString(R.string.first_dive), text(page, R.id.textView23));
        // an empty value hides its row; the notes card goes with empty notes
        assertEquals(View.GONE, ((View) page.findViewById(R.id.textView14).getParent()).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.notesCard).getVisibility());
        assertTrue(texts(page.findViewById(R.id.recycler_view_divetype)).containsAll(List.of("Deep", "Wreck")));
        LineChart chart = page.findViewById(R.id.lineChart);
        assertTrue(chart.getData().getDataSetByIndex(0).getEntryCount() > 2);

        Dive_Model imperial = dive("Lake", "2024-06-03, 11:00", "60", "30", "ic_lake,");
        imperial.setUnits("imperial");
        store(app, imperial);
        // A second dive stored as imperial shows feet on its own page.
        assertEquals("60 [feet]", text(page(app, dives(app).get(1)), R.id.textView3));
    }

    @Test
    public void profileAscendsThroughEachStopInTime() {
        Dive_Model d = dive("Deep Wall", "2024-05-03, 11:00", "40", "40", "ic_deep,");
        d.setDecoStops("10-3,5-3,");
        // Stops are depth-duration pairs, each ended by a comma: 10 m for 3 min, then 5 m for 3
        // min.
        store(app, d);
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        com.github.mikephil.charting.data.LineDataSet profile =
                ((LineChart) page.findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        // the 5 m stop is reached 0.625 min after leaving the 10 m stop, and its end fits before 40 min
        assertEquals(36.375f, profile.getEntryForIndex(5).getX(), 0.001f);
        // X is time, so it never goes back as the profile ascends through the stops.
        for (int i = 1; i < profile.getEntryCount(); i++) {
            assertTrue(profile.getEntryForIndex(i).getX() >= profile.getEntryForIndex(i - 1).getX());
        }
        // each stop's row shows its depth and its duration under their own labels
        View stop = row(page.findViewById(R.id.recycler_view_stops), 0);
        assertEquals("10 [m]", ((TextView) stop.findViewById(R.id.depthTextView)).getText().toString());
        assertEquals("3 [min]", ((TextView) stop.findViewById(R.id.durationTextView)).getText().toString());

        // a stop at a decimal depth, as a shared or imported dive may hold
        Dive_Model decimal = dive("Reef Top", "2024-05-04, 11:00", "20", "40", "ic_reef,");
        // Stops listed shallow first still plot the 9 m stop before the 4.5 m one; depths are
        // plotted below zero, so the 9 m stop has Y of -9.
        decimal.setDecoStops("4.5-3,9-2,");
        store(app, decimal);
        profile = ((LineChart) page(app, dives(app).get(1)).findViewById(R.id.lineChart)).getData().getDataSetByIndex(0);
        assertEquals(-9f, profile.getEntryForIndex(3).getY(), 0.001f);   // the deeper stop first
    }

    @Test
    public void surfaceIntervalWithFirstDiveNumberTen() {
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("initNum", 10).commit();
        // With initNum 10 the three dives are numbered 10, 11 and 12.
        store(app, dive("Morning", "2024-05-03, 09:00", "20", "40", "ic_reef,"),
                dive("Midday", "2024-05-03, 11:30", "18", "70", "ic_reef,"),
                dive("Evening", "2024-05-03, 14:30", "12", "40", "ic_reef,"));
        // The previous dive ends at its start plus bottom time: 09:00 + 40 = 09:40 to 11:30 gives
        // 01:50, and 11:30 + 70 = 12:40 to 14:30 gives 01:50 too.
        List<Dive_Model> all = dives(app);
        assertEquals("10", all.get(0).getDiveNumber());
        // The dive numbered 10 still reads first_dive, so the interval follows the order of dives,
        // not a dive number of 1.
        assertEquals(app.getString(R.string.first_dive), text(page(app, all.get(0)), R.id.textView23));
        // 09:00 + 40 min bottom time to 11:30
        assertEquals("01:50 [Hours : min]", text(page(app, all.get(1)), R.id.textView23));
        // 11:30 + 70 min bottom time to 14:30 borrows two hours
        assertEquals("01:50 [Hours : min]", text(page(app, all.get(2)), R.id.textView23));
    }

    @Test
    public void copyKeepsOrChangesTheDate() {
        store(app, dive("Blue Hole", "2024-05-03, 12:30", "28", "50", "ic_deep,"));
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        // Copy asks whether to keep the date; the positive answer copies at once, and the copy
        // takes the next number, 2.
        shadowOf(page).clickMenuItem(R.id.copy);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, dives(app).size());
        assertEquals("2", dives(app).get(1).getDiveNumber());

        // the pickers start at the dive's own date and time
        shadowOf(page).clickMenuItem(R.id.copy);
        // The negative answer opens a date picker and then a time picker; confirming both
        // unchanged keeps 2024-05-03, 12:30, giving three dives at that time.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, dives(app).stream().filter(d -> d.getDateTime().equals("2024-05-03, 12:30")).count());

        shadowOf(page).clickMenuItem(R.id.copy);
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2024, 6, 1);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(8, 5);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2024-07-01, 08:05", dives(app).get(3).getDateTime());
    }

    @Test
    public void editPickersStartAtTheStoredTime() {
        store(app, dive("Blue Hole", "2024-05-03, 12:30", "28", "50", "ic_deep,"));
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        page.findViewById(R.id.fab).performClick();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, shadowOf(page).getNextStartedActivity()).setup().visible().get();
        // Both picker styles, chosen by the dateStyle preference, must open at the stored date and
        // time, so confirming them unchanged writes back the same text.
        for (boolean systemPicker : new boolean[]{false, true}) {
            app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("dateStyle", systemPicker).commit();
            edit.findViewById(R.id.imageView).performClick();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            assertEquals("2024-05-03, 12:30", text(edit, R.id.editText));
        }
    }

    @Test
    public void firstCopyShowsTheHint() {
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("copyDive", false).commit();
        store(app, dive("Blue Hole", "2024-05-03, 11:00", "28", "50", "ic_deep,"));
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        // With copyDive false the hint covers the page, and its button records the hint as seen.
        assertTrue(page.showcaseView.isShowing());
        android.widget.Button gotIt = page.showcaseView.findViewById(com.github.amlcurran.showcaseview.R.id.showcase_button);
        assertEquals(app.getString(R.string.got_it), gotIt.getText().toString());
        gotIt.performClick();
        assertTrue(app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getBoolean("copyDive", false));
    }

    @Test
    public void shareSendsTheDiveAsJson() {
        store(app, dive("Blue Hole", "2024-05-03, 11:00", "28", "50", "ic_deep,"));
        SingleDiveDataActivity page = page(app, dives(app).get(0));
        shadowOf(page).clickMenuItem(R.id.nav_share);
        // The started activity is a chooser that wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // The shared text is the dive's Gson JSON, the same form MainActivity accepts from a text
        // share.
        Dive_Model shared = new Gson().fromJson(share.getStringExtra(Intent.EXTRA_TEXT), Dive_Model.class);
        assertEquals("Blue Hole", shared.getSiteName());
        assertEquals("28", shared.getMaxDepth());
    }

    @Test
    public void editKeepsImagesAndUpdatesTheRow() throws Exception {
        // a dive logged with a cover photo and a drawn signature
        InputActivity input = DiveFormTest.openForm();
        ((EditText) input.findViewById(R.id.editText5)).setText("Blue Hole");
        input.findViewById(R.id.image_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImageLayout).performClick();
        // Picking and cropping a blue photo sets the cover; the image appears later, so waitFor
        // polls until the view has a drawable.
        DiveFormTest.pickAndCrop(input, DiveFormTest.photo(app, Color.BLUE));
        waitFor(() -> ((ImageView) input.findViewById(R.id.image_cover)).getDrawable() != null);
        DiveFormTest.drawSignature(input);
        Dive_Model saved = DiveFormTest.save(input);

        SingleDiveDataActivity page = page(app, saved);
        waitFor(() -> ((ImageView) page.findViewById(R.id.image_cover)).getDrawable() != null
                && ((ImageView) page.findViewById(R.id.image_signature)).getDrawable() != null);

        // The fab starts EditActivity; the started intent is captured and the activity built from
        // it.
        page.findViewById(R.id.fab).performClick();
        Intent editIntent = shadowOf(page).getNextStartedActivity();
        EditActivity edit = Robolectric.buildActivity(EditActivity.class, editIntent).setup().visible().get();
        idle();
        assertEquals("Blue Hole", ((EditText) edit.findViewById(R.id.editText5)).getText().toString());
        waitFor(() -> ((ImageView) edit.findViewById(R.id.image_cover)).getDrawable() != null
                && ((ImageView) edit.findViewById(R.id.image_signature)).getDrawable() != null);
        ((EditText) edit.findViewById(R.id.editText3)).setText("31");
        // Restore defaults, once confirmed, resets the equipment to the default list checked after
        // saving.
        edit.findViewById(R.id.imageViewRestoreDef).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        shadowOf(edit).clickMenuItem(R.id.save);
        idle();

        Dive_Model edited = dives(app).get(0);
        // Saving an edit updates the row in place: still one dive, with the cover and signature
        // paths unchanged.
        assertEquals(1, dives(app).size());
        assertEquals("31", edited.getMaxDepth());
        assertEquals(saved.getCoverImage(), edited.getCoverImage());
        assertEquals(saved.getSignaturePath(), edited.getSignaturePath());
        assertEquals("mask_and_snorkel,wetsuit_full,bcd,tank_and_regulator,weight_belt,fins,", edited.getEquipNames());
        SingleDiveDataActivity again = page(app, edited);
        assertEquals("31 [m]", text(again, R.id.textView3));
        waitFor(() -> ((ImageView) again.findViewById(R.id.image_cover)).getDrawable() != null
                && ((ImageView) again.findViewById(R.id.image_signature)).getDrawable() != null);

        // a new cover cropped before the screen turns is saved after it
        again.findViewById(R.id.fab).performClick();
        org.robolectric.android.controller.ActivityController<EditActivity> turning =
                Robolectric.buildActivity(EditActivity.class, shadowOf(again).getNextStartedActivity()).setup().visible();
        idle();
        turning.get().findViewById(R.id.image_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImageLayout).performClick();
        DiveFormTest.pickAndCrop(turning.get(), DiveFormTest.photo(app, Color.RED));
        // recreate rebuilds the activity as a screen turn does; the cover cropped before it has to
        // reach the rebuilt activity and be saved from there.
        turning.recreate();
        EditActivity turned = turning.get();
        waitFor(() -> ((ImageView) turned.findViewById(R.id.image_cover)).getDrawable() != null);
        shadowOf(turned).clickMenuItem(R.id.save);
        idle();
        String newCover = dives(app).get(0).getCoverImage();
        // The new cover has a new path and a file that is not empty.
        assertNotEquals(saved.getCoverImage(), newCover);
        assertTrue(new File(newCover).length() > 0);
    }
}
