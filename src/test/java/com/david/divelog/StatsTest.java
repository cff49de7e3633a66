/*
 * Stores three dives and opens the statistics screen through MainActivity's drawer. It then checks
 * the screen's figures, both charts and two card dialogs against values traced from those dives.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StatsTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
    }

    @Test
    public void statisticsCountsRecordsAndCharts() {
        store(app, dive("Thistlegorm", "Egypt, Hurghada", "2023-05-01, 09:00", "30", "40", "ic_wreck,ic_deep,", "24"),
                dive("Blue Hole", "Egypt, Dahab", "2024-05-03, 11:00", "35", "40", "ic_deep,", "26"),
                dive("Silfra", "Iceland, Thingvellir", "2024-02-03, 11:00", "18", "40", "ic_fresh_water,", "2"));
        // MainActivity is built only to reach its drawer; the intent its statistics entry fires is
        // then used to build StatsActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent open = drawer(main, R.id.statistics);
        StatsActivity stats = Robolectric.buildActivity(StatsActivity.class, open).setup().visible().get();
        idle();
        assertEquals("3", ((TextView) stats.findViewById(R.id.tv1)).getText().toString());
        assertEquals("3", ((TextView) stats.findViewById(R.id.tv2)).getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(R.id.tv3)).getText().toString());
        assertEquals("2", ((TextView) stats.findViewById(R.id.tv11)).getText().toString());   // Africa, Europe
        // 35, 2 and 26 are the largest fourth argument and the smallest and largest last arguments
        // among the three stored dives.
        assertTrue(((TextView) stats.findViewById(R.id.tv5)).getText().toString().startsWith("35"));
        assertEquals("2°C", ((TextView) stats.findViewById(R.id.tv8)).getText().toString());
        assertEquals("26°C", ((TextView) stats.findViewById(R.id.tv9)).getText().toString());

        // the pie chart counts dive types under their names, not their stored keys
        PieDataSet types = ((PieChart) stats.findViewById(R.id.piechart)).getData().getDataSetByIndex(0);
        List<String> labels = new ArrayList<>();
        // Each entry becomes label=count, with the float value cast to int, so a failure message
        // lists every slice.
        for (int i = 0; i < types.getEntryCount(); i++) labels.add(types.getEntryForIndex(i).getLabel() + "=" + (int) types.getEntryForIndex(i).getValue());
        assertTrue(labels.toString(), labels.containsAll(List.of("Wreck=1", "Deep=2", "Drift=1")));
        // Exactly three entries means one per distinct type key and none from the trailing commas.
        // Deep counts 2 because Thistlegorm and Blue Hole both carry ic_deep.
        assertEquals(3, labels.size());
        // dives per year: 2023 once, 2024 twice
        assertEquals(2, ((BarChart) stats.findViewById(R.id.barchart)).getData().getDataSetByIndex(0).getEntryCount());

        // Each card opens a dialog; the first is dismissed so that getLatestDialog then returns
        // the one the second card opens.
        stats.findViewById(R.id.cardSites).performClick();
        idle();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(List.of("Thistlegorm", "Blue Hole", "Silfra")));
        ShadowDialog.getLatestDialog().dismiss();
        stats.findViewById(R.id.cardMaxdepth).performClick();
        idle();
        // The dive with the 35 value, Blue Hole, shows its name and place as one text split by a
        // newline.
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Blue Hole\nEgypt, Dahab"));
    }
}
