/*
 * Robolectric tests drive CertificateActivity, opened through MainActivity's drawer. They use its
 * add and edit sheet, read dialog, front/back image menus, stored-image gallery, full-image
 * screen, and swipe and drag gestures. Every check reads the certificates back through DBHandler
 * rather than from the screen alone. add() fills a complete sheet in the order its dialogs appear,
 * taking images from DiveFormTest's photo and pickAndCrop helpers. It waits until each ImageView
 * has a drawable before the next step. The gesture test reaches the list's ItemTouchHelper
 * callback by reflection.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.Models.Certificate_Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CertificateTest {
    Application app;
    CertificateActivity screen;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The drawer call gives back the intent MainActivity started, so the certificate screen is
        // built just as the drawer opened it.
        screen = Robolectric.buildActivity(CertificateActivity.class, drawer(main, R.id.certificates)).setup().visible().get();
        idle();
    }

    List<Certificate_Model> stored() {
        // A new DBHandler on each call reads what is stored at that moment, so calls made after a
        // save see the change.
        return new DBHandler(app).getAllCertificates();
    }

    /** Picks the option of the front/back image menu: 0 phone, 1 stored image, 2 remove. */
    static void option(int index) {
        ListView options = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // performItemClick needs a row view. The index is passed as both position and id, and the
        // dialog's click listener reacts to it.
        options.performItemClick(options.getAdapter().getView(index, null, options), index, index);
        idle();
    }

    /** Adds a certificate through the sheet, with front and back images from the phone. */
    Certificate_Model add(String name) throws Exception {
        shadowOf(screen).clickMenuItem(R.id.add);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.editText1)).setText(name);
        ((EditText) sheet.findViewById(R.id.editText2)).setText("12345");
        ((EditText) sheet.findViewById(R.id.editText4)).setText("Ann Instructor");
        sheet.findViewById(R.id.imageView).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2022, 2, 7);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        sheet.findViewById(R.id.colorView2).performClick();   // gold
        sheet.findViewById(R.id.imageViewFront).performClick();
        // The phone option starts an image picker and then the cropper. pickAndCrop answers both
        // in turn.
        option(0);
        DiveFormTest.pickAndCrop(screen, DiveFormTest.photo(app, Color.GREEN));
        ImageView front = sheet.findViewById(R.id.imageViewFront);
        // The image loads after the crop result arrives, so the sheet is only used once the
        // drawable is set.
        waitFor(() -> front.getDrawable() != null);
        sheet.findViewById(R.id.imageViewBack).performClick();
        option(0);
        DiveFormTest.pickAndCrop(screen, DiveFormTest.photo(app, Color.YELLOW));
        ImageView back = sheet.findViewById(R.id.imageViewBack);
        waitFor(() -> back.getDrawable() != null);
        sheet.findViewById(R.id.button).performClick();
        idle();
        // The new certificate is taken to be the last one stored.
        return stored().get(stored().size() - 1);
    }

    @Test
    public void addCertificateWithImages() throws Exception {
        shadowOf(screen).clickMenuItem(R.id.add);
        idle();
        // Saving with no name shows a toast and stores nothing. The sheet is dismissed so the next
        // add opens a fresh one.
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        assertEquals(app.getString(R.string.must_enter_cer_name), ShadowToast.getTextOfLatestToast());
        assertEquals(0, stored().size());
        ShadowDialog.getLatestDialog().dismiss();

        Certificate_Model first = add("Open Water Diver");
        assertEquals("2022-03-07", first.getDate());
        assertEquals("gold", first.getColor());
        // Front and back are written as separate non-empty files whose paths end in "f.jpg" and
        // "b.jpg".
        assertTrue(first.getImageFront().endsWith("f.jpg") && new File(first.getImageFront()).length() > 0);
        assertTrue(first.getImageBack().endsWith("b.jpg") && new File(first.getImageBack()).length() > 0);

        // the back of a second one reuses the stored image through the gallery
        shadowOf(screen).clickMenuItem(R.id.add);
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.editText1)).setText("Rescue Diver");
        sheet.findViewById(R.id.imageViewBack).performClick();
        // The stored-image option opens ImageGalleryActivity instead of the phone picker.
        option(1);
        Intent galleryIntent = shadowOf(screen).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup().visible().get();
        int frontRow = 0;
        java.util.List<com.david.divelog.Models.ImageFile> images = new com.david.divelog.HelperClasses.mediastoreHelper().getImagesLit(app);
        while (!(images.get(frontRow).getPath() + images.get(frontRow).getName()).equals(first.getImageFront())) frontRow++;
        row(gallery.findViewById(R.id.recycler_view), frontRow).performClick();
        // The gallery's result is handed back to the certificate screen, as the system would do.
        shadowOf(screen).receiveResult(galleryIntent, android.app.Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();
        sheet.findViewById(R.id.button).performClick();
        idle();
        // The second certificate's back stores exactly the first one's front path, so the file is
        // shared rather than copied to a new path.
        assertEquals(first.getImageFront(), stored().get(1).getImageBack());
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertTrue(texts(row(list, 1)).contains("Rescue Diver"));
    }

    @Test
    public void viewCertificateAndItsImagesThenEdit() throws Exception {
        Certificate_Model cert = add("Open Water Diver");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        row(list, 0).performClick();
        idle();
        Dialog read = ShadowDialog.getLatestDialog();
        ImageView front = read.findViewById(R.id.imageViewFront), back = read.findViewById(R.id.imageViewBack);
        // The read dialog loads both images before the front can be opened full screen.
        waitFor(() -> front.getDrawable() != null && back.getDrawable() != null);
        front.performClick();
        Intent full = shadowOf(screen).getNextStartedActivity();
        // The full-image intent carries the front as a media content Uri, and the back as its
        // stored file path.
        assertTrue(full.getStringExtra("imagepath").startsWith("content://media/"));
        assertEquals(cert.getImageBack(), full.getStringExtra("imagepath2"));
        FullImageActivity image = Robolectric.buildActivity(FullImageActivity.class, full).setup().visible().get();
        ImageView shown = image.findViewById(R.id.image);
        waitFor(() -> shown.getDrawable() != null);

        // The read dialog's button opens the same sheet titled for editing, filled with the stored
        // values.
        read.findViewById(R.id.button).performClick();
        idle();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertTrue(texts(edit.getWindow().getDecorView()).contains(app.getString(R.string.edit_certificate)));
        ((EditText) edit.findViewById(R.id.editText1)).setText("Advanced Open Water");
        edit.findViewById(R.id.button).performClick();
        idle();
        assertEquals("Advanced Open Water", stored().get(0).getName());
        // Changing only the name keeps the front image path stored before.
        assertEquals(cert.getImageFront(), stored().get(0).getImageFront());

        // removing the back image in the edit sheet removes it from the certificate
        row(list, 0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        idle();
        edit = ShadowDialog.getLatestDialog();
        edit.findViewById(R.id.imageViewBack).performClick();
        // Option 2 removes the back: the stored back becomes "" while the front stays.
        option(2);
        edit.findViewById(R.id.button).performClick();
        idle();
        assertEquals("", stored().get(0).getImageBack());
        assertEquals(cert.getImageFront(), stored().get(0).getImageFront());

        // an edit sheet closed unsaved lends its paths to no new certificate
        row(list, 0).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        idle();
        // The edit sheet is closed without saving. A certificate then added with only a name has
        // an empty front, so nothing from the edit carries over.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(screen).clickMenuItem(R.id.add);
        idle();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("Nitrox Diver");
        ShadowDialog.getLatestDialog().findViewById(R.id.button).performClick();
        idle();
        assertEquals("", stored().get(1).getImageFront());
    }

    /**
     * ItemTouchHelper keeps its callback in a private field, read here by the name "mCallback". A
     * renamed field makes this throw NoSuchFieldException.
     */
    static ItemTouchHelper.Callback touchCallback(RecyclerView list) throws Exception {
        for (int i = 0; i < list.getItemDecorationCount(); i++) {
            if (list.getItemDecorationAt(i) instanceof ItemTouchHelper) {
                Field f = ItemTouchHelper.class.getDeclaredField("mCallback");
                f.setAccessible(true);
                return (ItemTouchHelper.Callback) f.get(list.getItemDecorationAt(i));
            }
        }
        throw new AssertionError("no swipe helper");
    }

    @Test
    public void swipeDeletesWithUndoAndDragReorders() throws Exception {
        add("Open Water Diver");
        add("Rescue Diver");
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        ItemTouchHelper.Callback gestures = touchCallback(list);
        // findViewHolderForAdapterPosition returns null for a row without a bound holder, so the
        // rows are reached through row() first.
        row(list, 0);
        // Moving row 0 onto row 1 rewrites the stored order at once, as the two names read back
        // show.
        gestures.onMove(list, list.findViewHolderForAdapterPosition(0), list.findViewHolderForAdapterPosition(1));
        assertEquals("Rescue Diver", stored().get(0).getName());
        assertEquals("Open Water Diver", stored().get(1).getName());

        row(list, 0);
        // A left swipe deletes the certificate from the database right away. The snackbar's action
        // then stores it again and puts it back in the adapter.
        gestures.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        idle();
        assertEquals(1, stored().size());
        screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals(2, stored().size());
        assertEquals(2, list.getAdapter().getItemCount());
    }
}
