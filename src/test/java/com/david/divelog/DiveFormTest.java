package com.david.divelog;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.Models.Dive_Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiveFormTest {

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The FAB of the dive list opens the form as the user gets it. */
    static InputActivity openForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        Intent form = shadowOf(main).getNextStartedActivity();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, form).setup().visible().get();
        idle();
        return input;
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void logNewDive() {
        InputActivity input = openForm();
        type(input, R.id.editText5, "Blue Hole");
        type(input, R.id.editText2, "Dahab");
        type(input, R.id.editText3, "28");
        type(input, R.id.editText4, "45");
        shadowOf(input).clickMenuItem(R.id.save);
        idle();
        List<Dive_Model> dives = new DBHandler(input).getAllDives(true, input, true);
        assertEquals(1, dives.size());
        assertEquals("Blue Hole", dives.get(0).getSiteName());
        assertEquals("28", dives.get(0).getMaxDepth());
        assertEquals("1", dives.get(0).getDiveNumber());
        assertTrue(input.isFinishing());
    }
}
