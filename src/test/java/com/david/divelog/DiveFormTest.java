/*
 * Robolectric tests fill in InputActivity, the dive form, after opening it the way a user does
 * from MainActivity's FAB. Each test works through the form's fields, pickers and dialogs, then
 * saves through the menu. It checks the last stored dive, field by field, in the string form it is
 * kept in. Results from other screens (map, contacts, gallery, cropper) are replayed with
 * receiveResult after the form starts them. photo, pickAndCrop and drawSignature are static
 * because CertificateTest uses photo and pickAndCrop too.
 */
package com.david.divelog;

import static com.david.divelog.Host.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.location.Address;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.canhub.cropper.CropImage;
import com.david.divelog.Models.Dive_Model;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DiveFormTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = Host.startUsed();
    }

    /** The FAB of the dive list opens the form as the user gets it. */
    static InputActivity openForm() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.fab).performClick();
        // The form is built from the intent the FAB actually started, so it gets whatever extras
        // the list puts on it.
        Intent form = shadowOf(main).getNextStartedActivity();
        InputActivity input = Robolectric.buildActivity(InputActivity.class, form).setup().visible().get();
        idle();
        return input;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static Dive_Model save(InputActivity input) {
        shadowOf(input).clickMenuItem(R.id.save);
        idle();
        // The saved dive is taken to be the last one dives returns.
        return dives(input).get(dives(input).size() - 1);
    }

    /** Clicks an entry of the picker dialog that is showing. */
    static void pick(int position) {
        // Entries are rows of the showing dialog's listView. The position counts from 0 in the
        // order that list shows them.
        row(ShadowDialog.getLatestDialog().findViewById(R.id.listView), position).performClick();
        idle();
    }

    @Test
    public void logNewDive() {
        // One dive is stored first, so the new one is numbered "2" after it.
        store(app, dive("Old Reef", "2020-01-01, 10:00", "10", "30", "ic_reef,"));
        InputActivity input = openForm();
        type(input, R.id.editText5, "Blue Hole");
        type(input, R.id.editText2, "Dahab");
        type(input, R.id.editText3, "28");
        type(input, R.id.editText4, "45");
        type(input, R.id.editText13, "24");
        input.findViewById(R.id.Aluminium).performClick();
        Dive_Model saved = save(input);
        assertEquals(2, dives(app).size());
        assertEquals("Blue Hole", saved.getSiteName());
        assertEquals("28", saved.getMaxDepth());
        assertEquals("Aluminium", saved.getTankType());
        // The units are stored as the word "metric", and the new dive's number follows the
        // existing dive.
        assertEquals("metric", saved.getUnits());
        assertEquals("2", saved.getDiveNumber());
        // Saving starts MainActivity and finishes the form.
        assertEquals(MainActivity.class.getName(), shadowOf(input).getNextStartedActivity().getComponent().getClassName());
        assertTrue(input.isFinishing());
    }

    @Test
    public void dateAndTimeFromPickers() {
        // With dateStyle true, the calendar button opens a DatePickerDialog followed by a
        // TimePickerDialog.
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putBoolean("dateStyle", true).commit();
        InputActivity input = openForm();
        input.findViewById(R.id.imageView).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(2023, 6, 15);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(14, 30);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2023-07-15, 14:30", ((TextView) input.findViewById(R.id.editText)).getText().toString());
        assertEquals("2023-07-15, 14:30", save(input).getDateTime());
    }

    @Test
    public void cancelledTimeStepBlocksTheSave() {
        InputActivity input = openForm();
        input.findViewById(R.id.imageView).performClick();   // number pickers (dateStyle false)
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // The date step is accepted and the time step cancelled, which leaves the form without a
        // date. Save is then refused with a toast and nothing is stored.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        shadowOf(input).clickMenuItem(R.id.save);
        assertEquals(app.getString(R.string.press_calnder_for_date), ShadowToast.getTextOfLatestToast());
        assertEquals(0, dives(app).size());
    }

    @Test
    public void locationFromMapAndSiteSuggestion() throws Exception {
        InputActivity input = openForm();
        input.findViewById(R.id.imageView1).performClick();
        Intent mapIntent = shadowOf(input).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        Address address = new Address(Locale.US);
        address.setLocality("Dahab");
        address.setCountryName("Egypt");
        // The map's geocoder answers with this address, so the form's place comes out as country,
        // comma, locality.
        shadowOf(map.geocoder).setFromLocation(Collections.singletonList(address));
        map.onMapClick(new LatLng(28.5722, 34.5372));
        // The map's button returns RESULT_OK with the clicked point, which is forwarded to the
        // form below.
        map.findViewById(R.id.button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        shadowOf(input).receiveResult(mapIntent, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        idle();
        assertEquals("Egypt, Dahab", ((EditText) input.findViewById(R.id.editText2)).getText().toString());
        type(input, R.id.editText5, "Blue Hole");
        Dive_Model saved = save(input);
        // The coordinates are stored as text with the same decimals the map was clicked at.
        assertEquals("28.5722", saved.getLatitude());
        assertEquals("34.5372", saved.getLongitude());

        // a second dive at the same site gets its place from the suggestion
        input = openForm();
        AutoCompleteTextView site = input.findViewById(R.id.editText5);
        site.setText("Blu");
        idle();
        // the user taps the first suggestion of the drop-down
        android.widget.ListView dropDown = new android.widget.ListView(input);
        dropDown.setAdapter(site.getAdapter());
        assertEquals("Blue Hole", dropDown.getItemAtPosition(0));
        // Choosing the suggestion fills the place and coordinates from the earlier dive at that
        // site.
        site.getOnItemClickListener().onItemClick(dropDown, null, 0, 0);
        assertEquals("Egypt, Dahab", ((EditText) input.findViewById(R.id.editText2)).getText().toString());
        assertEquals("28.5722", save(input).getLatitude());
    }

    @Test
    public void buddiesTypedFromContactsAndRemoved() {
        InputActivity input = openForm();
        input.findViewById(R.id.imageView4).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.autoTextView)).setText("Anna, Bob,");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        ContentValues contact = new ContentValues();
        contact.put(ContactsContract.Contacts.DISPLAY_NAME, "Carla");
        Uri carla = app.getContentResolver().insert(ContactsContract.Contacts.CONTENT_URI, contact);
        // The contact is inserted and READ_CONTACTS is granted first, so the contact button starts
        // an ACTION_PICK picker.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        input.findViewById(R.id.imageView3).performClick();
        Intent picker = shadowOf(input).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, picker.getAction());
        shadowOf(input).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(carla));
        idle();

        row(input.findViewById(R.id.recycler_view_buddies), 1).performLongClick();   // Bob
        // Buddies are stored comma-separated with no trailing comma, unlike fish, types and
        // equipment.
        assertEquals("Anna,Carla", save(input).getBuddies());

        // after the screen turns, a long press still removes a buddy
        org.robolectric.android.controller.ActivityController<InputActivity> turning =
                Robolectric.buildActivity(InputActivity.class, openForm().getIntent()).setup().visible();
        turning.get().findViewById(R.id.imageView4).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.autoTextView)).setText("Dana, Eli,");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // recreate rebuilds the activity as a rotation would. The long press below checks that the
        // buddy list and its listener survive that.
        turning.recreate();
        idle();
        row(turning.get().findViewById(R.id.recycler_view_buddies), 0).performLongClick();   // Dana
        assertEquals("Eli", save(turning.get()).getBuddies());
    }

    @Test
    public void marineLifeEquipmentTypesAndDefaultEquipment() {
        InputActivity input = openForm();
        input.findViewById(R.id.addFish).performClick();
        pick(24);   // Piranha
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.name);
        name.setText("Red, piranha");
        // A comma in a fish name is refused with a toast, since names are stored comma-separated.
        // The fixed name then saves as "Red piranha,".
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.comma_not_allowed), ShadowToast.getTextOfLatestToast());
        name.setText("Red piranha");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        input.findViewById(R.id.addEquipment).performClick();
        pick(11);   // speargun
        // Picking the same equipment twice shows a toast instead of adding it again. The dialog
        // stays open, so it is dismissed.
        pick(11);
        assertEquals(app.getString(R.string.equipment_already_selected), ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().dismiss();
        input.findViewById(R.id.addType).performClick();
        pick(3);    // wreck
        ShadowDialog.getLatestDialog().dismiss();
        input.findViewById(R.id.imageViewSave).performClick();
        // Confirming the save button stores the form's equipment as the default list in
        // "equipment", without the trailing comma the dive's own list has. The six items before
        // speargun are on the form without being picked here.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);

        Dive_Model saved = save(input);
        assertEquals("Red piranha,", saved.getFishNames());
        assertEquals("ic_wreck,", saved.getDiveType());
        assertEquals("mask_and_snorkel,wetsuit_full,bcd,tank_and_regulator,weight_belt,fins,speargun,", saved.getEquipNames());
        assertEquals("mask_and_snorkel,wetsuit_full,bcd,tank_and_regulator,weight_belt,fins,speargun",
                app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("equipment", ""));
    }

    @Test
    public void decoStopsStoredAsDepthDuration() {
        InputActivity input = openForm();
        input.findViewById(R.id.imageViewAddStop).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).setText("5");
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText1)).setText("3");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        input.findViewById(R.id.imageViewAddStop).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.editText2)).setText("9");
        // A stop with no duration is refused, so only the first stop is saved.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);   // no duration: refused
        assertEquals(app.getString(R.string.must_fill_all_fields), ShadowToast.getTextOfLatestToast());
        assertEquals("5-3,", save(input).getDecoStops());
    }

    /** A photo as the picker and the crop screen hand it back. */
    static Uri photo(Context context, int color) throws Exception {
        // A solid 64 by 64 PNG in the cache. The file is named by its colour, so each colour gets
        // its own file.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(context.getCacheDir(), "photo" + color + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void pickAndCrop(Activity activity, Uri photo) {
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The picker's result makes the form start the cropper, whose intent is taken next.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.canhub.cropper.CropImageActivity", crop.getComponent().getClassName());
        Rect rect = new Rect(0, 0, 64, 64);
        // The crop result returns the same Uri as both original and cropped image, with a crop
        // rectangle covering the whole 64 by 64 photo.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(photo, photo, null, new float[8], rect, 0, rect, 1)));
        idle();
    }

    /** Draws a signature on the form's drawing pad and saves it to the form. */
    static void drawSignature(android.app.Activity form) {
        form.findViewById(R.id.addSignature).performClick();
        // A click on the drawing layout marks the pad. The pad's save then puts the signature on
        // the form.
        ShadowDialog.getLatestDialog().findViewById(R.id.drawLayout).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        idle();
    }

    @Test
    public void coverPhotoAndDrawnSignature() throws Exception {
        InputActivity input = openForm();
        input.findViewById(R.id.image_cover).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectImageLayout).performClick();
        pickAndCrop(input, photo(app, Color.RED));
        ImageView cover = input.findViewById(R.id.image_cover);
        waitFor(() -> cover.getDrawable() != null);

        drawSignature(input);
        Dive_Model saved = save(input);
        // Cover and signature are written as non-empty files whose paths end in "co.jpg" and
        // "si.jpg".
        assertTrue(saved.getCoverImage().endsWith("co.jpg") && new File(saved.getCoverImage()).length() > 0);
        assertTrue(saved.getSignaturePath().endsWith("si.jpg") && new File(saved.getSignaturePath()).length() > 0);

        // the stored cover is offered again through the gallery of stored images
        input = openForm();
        input.findViewById(R.id.image_cover).performClick();
        // The gallery entry of the cover dialog shows the stored images. There are exactly two:
        // the first dive's cover and signature.
        ShadowDialog.getLatestDialog().findViewById(R.id.selectSignLayout).performClick();
        Intent galleryIntent = shadowOf(input).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, galleryIntent).setup().visible().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler_view);
        assertEquals(2, grid.getAdapter().getItemCount());
        int coverRow = 0;
        java.util.List<com.david.divelog.Models.ImageFile> stored = new com.david.divelog.HelperClasses.mediastoreHelper().getImagesLit(app);
        while (!(stored.get(coverRow).getPath() + stored.get(coverRow).getName()).equals(saved.getCoverImage())) coverRow++;
        row(grid, coverRow).performClick();
        // The gallery returns both the file path and a media content Uri for the chosen image.
        assertEquals(saved.getCoverImage(), shadowOf(gallery).getResultIntent().getStringExtra("path"));
        assertTrue(shadowOf(gallery).getResultIntent().getStringExtra("uri").startsWith("content://media/"));
        shadowOf(input).receiveResult(galleryIntent, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        idle();

        // a reused signature gives way to one drawn after it
        input.findViewById(R.id.addSignature).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.selectSignLayout).performClick();
        Intent signIntent = shadowOf(input).getNextStartedActivity();
        ImageGalleryActivity signs = Robolectric.buildActivity(ImageGalleryActivity.class, signIntent).setup().visible().get();
        // With only two images, the row that is not the cover is the first signature.
        row(signs.findViewById(R.id.recycler_view), 1 - coverRow).performClick();
        shadowOf(input).receiveResult(signIntent, Activity.RESULT_OK, shadowOf(signs).getResultIntent());
        ImageView signature = input.findViewById(R.id.image_signature);
        waitFor(() -> signature.getDrawable() != null);
        // Drawing a new signature after reusing the old one replaces it, so the second dive gets a
        // new signature path.
        drawSignature(input);
        Dive_Model second = save(input);
        assertEquals(saved.getCoverImage(), second.getCoverImage());
        assertNotEquals(saved.getSignaturePath(), second.getSignaturePath());
        // The folder holds three files: the reused cover, plus the two signatures. Reusing the
        // cover wrote no copy.
        assertEquals(3, new File(saved.getCoverImage()).getParentFile().list().length);
    }

    @Test
    public void leaveWithoutSaving() {
        InputActivity input = openForm();
        type(input, R.id.editText5, "Not kept");
        // With text typed, Back asks before leaving. The negative button keeps the form open, and
        // the positive button discards it and stores nothing.
        input.getOnBackPressedDispatcher().onBackPressed();
        idle();
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);   // stay
        assertFalse(input.isFinishing());
        input.getOnBackPressedDispatcher().onBackPressed();
        idle();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);   // discard
        assertTrue(input.isFinishing());
        assertEquals(0, dives(app).size());
    }
}
