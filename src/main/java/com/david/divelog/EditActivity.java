/*
 * Edits one stored dive. onCreate reads the row named by the "ROW" extra through DBHandler, fills
 * the form fields, and builds five grids for dive types, equipment, marine life, decompression
 * stops and buddies, each backed by lists that this class changes in place. Dialogs, the map
 * picker, the contact picker, the photo picker with cropping, a drawing pad and two date pickers
 * all write back into shared fields such as dateTime, the color strings and the image path and
 * flag pairs. Saving runs getInput, which copies field text and may write the signature and cover
 * bitmaps to storage, then EditRow, which joins each list into a comma-terminated string, updates
 * the row, renumbers all dives and returns to MainActivity. The name, icon and key lists behind
 * each grid must stay index-aligned, because removals and saves address them by position.
 */
package com.david.divelog;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.david.divelog.Adapters.buddies_Adapter;
import com.david.divelog.Adapters.marinelife_equip_Adapter;
import com.david.divelog.Adapters.stops_Adapter;
import com.david.divelog.HelperClasses.AdMobHelper;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.databaseMigrations;
import com.david.divelog.HelperClasses.globalVariables;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.Models.DecoStop_Model;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.Models.ImageFile;
import com.david.divelog.drawing.DrawingClass;
import com.david.divelog.drawing.SketchSheetView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditActivity extends AppCompatActivity {
    databaseMigrations DatabaseMigrations;

    /**
     * Localized marine life labels taken from globalVariables. FishAddList indexes this array,
     * marine_icon_names and marineIcons with the same position, so all three must have the same
     * length and order.
     */
    String[] all_names_array;
    /**
     * Shown dive type labels, and the keys that are stored in the database for them. Both are
     * indexed in step with diveTypesIcons when types are loaded or added.
     */
    String[] diveTypeNamesArray, diveTypeIconsNamesArray;

    /**
     * Receives the MapActivity result. On RESULT_OK it reads the latitude, longitude and address
     * extras as strings and shows the address in the location field. Any other result code leaves
     * the current coordinates and text untouched. EditRow later saves these fields unchanged.
     */
    private ActivityResultLauncher<Intent> mapLocationResult = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        Latitude = data.getStringExtra("latitude");
                        Longitude = data.getStringExtra("longitude");
                        locationName = data.getStringExtra("address");
                        ed2.setText(locationName);
                    }
                }
            });

    /**
     * Request callback for the image permission. A grant only logs; it does not retry an action,
     * so the caller has to act again once CheckPermissionImages returns true. A denial shows a
     * long toast.
     */
    ActivityResultLauncher<String> requestPermissionImages = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    Log.i("DEBUG", "permission granted");
                } else {
                    Log.i("DEBUG", "permission denied");
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Request callback for the contacts permission. A grant goes straight on to selectContact, so
     * the first tap on the contact icon still reaches the picker after the system prompt.
     */
    ActivityResultLauncher<String> requestPermissionContacts = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {
                if (isGranted) {
                    Log.i("DEBUG", "permission granted");
                    selectContact();
                } else {
                    Log.i("DEBUG", "permission denied");
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
            });

    /**
     * Handles the contact picker result. It queries the chosen contact URI with all columns, reads
     * DISPLAY_NAME from the first row, closes the cursor and appends the name to buddyList. There
     * is no duplicate check, so the same contact can be added twice.
     */
    ActivityResultLauncher<Intent> selectContactLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Uri contactUri = result.getData().getData();
                    Cursor cursor = getContentResolver().query(contactUri, null,
                            null, null, null);
                    cursor.moveToFirst();
                    String contact = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    cursor.close();
                    this.buddyList.add(contact);
                    this.bAdapter.notifyDataSetChanged();
                }
            }
    );

    /**
     * Result of reusing an image from ImageGalleryActivity as the signature. The returned "path"
     * becomes the stored signature path and the view loads from "uri". signUri is then cleared so
     * onRestoreInstanceState does not treat it as a pending crop. Setting existingSignatureFlag
     * makes getInput keep this path instead of writing the picture again as a new file.
     */
    ActivityResultLauncher<Intent> selectSignature = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // get String data from Intent
                    Intent data = result.getData();
                    SignaturePathName = data.getStringExtra("path");
                    signUri = data.getStringExtra("uri");
                    if (this.SignaturePathName != null && this.SignaturePathName != "") {
                        Glide.with(this)
                                .load(this.signUri)
                                .into(this.signature);
                        signUri = "";
                        existingSignatureFlag = true;
                    }
                }
            }
    );

    ImageView locImage, dateImage, addBuddy, addStop, signature, cover, saveButton, saveButtonRestoreDef, contactImage;
    Button addSign;
    String[] options;

    Button addFish;

    String[] options2;
    /**
     * Same flow as selectSignature, applied to the cover image. It also clears the "tap to set
     * cover" instruction text, because the view now shows an image.
     */
    ActivityResultLauncher<Intent> reUseCover = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    // get String data from Intent
                    this.coverInstructions.setText("");
                    coverImagePath = result.getData().getStringExtra("path");
                    coverUri = result.getData().getStringExtra("uri");
                    if (this.coverImagePath != null && this.coverImagePath != "") {
                        Glide.with(this)
                                .load(this.coverUri)
                                .into(cover);
                        coverUri = "";
                        existingCoverImageFlag = true;
                    }
                }
            }
    );
    /**
     * Photo picker for the cover. A null URI means the picker was closed without a choice.
     * Otherwise the image goes to cropping as type 1, which startCropImageActivity crops square.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcherCover = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // Callback is invoked after the user selects a media item or closes the
                    // photo picker.
                    if (uri == null) {
                        Toast.makeText(EditActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
                    } else {
                        startCropImageActivity(uri, 1);
                    }
                }
            });

    /**
     * Photo picker for the signature image. Its choice goes to cropping as type 2, which gives a
     * 16:9 frame.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcherPicture = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
            new ActivityResultCallback<Uri>() {
                @Override
                public void onActivityResult(Uri uri) {
                    // Callback is invoked after the user selects a media item or closes the
                    // photo picker.
                    if (uri == null) {
                        Toast.makeText(EditActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
                    } else {
                        startCropImageActivity(uri, 2);
                    }
                }
            });

    /**
     * Crop result for the cover. The cropped content is shown, and its URI path is kept in
     * coverUri so a rotation can reload it. coverImagePath is cleared and the flag set to false,
     * so getInput writes the shown bitmap as a new file on save.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImageCover = registerForActivityResult(new CropImageContract(),
            result -> {
                if (result.isSuccessful()) {
                    this.coverInstructions.setText("");
                    Glide.with(this)
                            .load(result.getUriContent())
                            .into(cover);
                    coverUri = result.getUriContent().getPath();
                    coverImagePath = "";
                    existingCoverImageFlag = false;
                }
            });

    /**
     * Crop result for the signature. It mirrors cropImageCover: signUri keeps the crop for
     * rotation, and the cleared path and false flag make the next save store the bitmap anew.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImagePicture = registerForActivityResult(new CropImageContract(),
            result -> {
                if (result.isSuccessful()) {
                    Glide.with(this)
                            .load(result.getUriContent())
                            .into(signature);
                    signUri = result.getUriContent().getPath();
                    SignaturePathName = "";
                    existingSignatureFlag = false;
                }
            });

    /**
     * Which field holds what, judged by onCreate and getInput: ed2 location text, ed3 max depth,
     * ed4 bottom time, ed7 altitude, ed8 visibility, ed9 gas type, ed10 belt weight, ed11 end
     * pressure group, ed12 air and ed13 water temperature, ed14 dive operator, ed15 notes, ed17
     * suit thickness, ed18 and ed19 start and end pressure, ed20 boat name, ed22 tank volume. ed5,
     * declared next, is the site name with suggestions.
     */
    EditText ed2, ed3, editTextAverageDepth, editTextThermoclineDepth, ed4, ed7, ed8, ed9, ed10, ed11, ed12, ed13, ed14,
            ed15, ed17, ed18, ed19, ed20, ed22, edPrice;
    AppCompatAutoCompleteTextView ed5;


    /**
     * Kept as a field so the close and save buttons created inside signatureDialog can dismiss the
     * dialog that holds them.
     */
    AlertDialog drawDialog;

    /**
     * Name of the SharedPreferences file. The constants after it are keys inside that file: the
     * saved default equipment keys, the date picker style (the number picker dialog is the
     * default), the currency symbol, whether snorkel dives are loaded, and the default unit
     * system.
     */
    public static final String mypreference = "mypref";
    public static final String equipment = "equipment";
    public static final String dateStyle = "dateStyle";
    public static final String currencyDef = "currencyDef";
    public static final String showSnorkel = "showSnorkel";
    public static final String Units = "Unitkey";
    /**
     * Unit labels shown beside the inputs. setUnits overwrites all five, and the stops adapter and
     * the add-stop dialog copy units when they are created.
     */
    String units = "[m]";
    String kg = " [Kg]";
    String presUnit = " bar";
    String deg = "[C]";

    String volUnit = "[L]";

    /**
     * Values copied out of the form by getInput just before EditRow builds the updated Dive_Model
     * from them.
     */
    String AirTemp, Visibility, Altitude, WaterTemp, EndPG, GasType, diveOperator, beltWeight,
            endPressure, boatName;

    String maxDepth, averageDepth, thermoDepth;
    String bottomTime, siteName, buddies, notes, tag, suitThickness, startPressure, tankVolume,
            divePrice, diveUnits = "";
    /**
     * Coordinates kept as strings. They start from the stored row and are replaced by the map
     * result or by a picked site suggestion.
     */
    String Longitude, Latitude;
    String locationName;
    String[] marine_icon_names;
    public int[] diveTypesIcons, equipmentIcons, marineIcons;

    String[] equipmentNamesArray, equipmentIconsNamesArray;

    /**
     * Built in two steps: a date picker stores "yyyy-MM-dd," and timePicker appends " HH:mm".
     * Saving is refused while it is empty, and a cancelled time picker empties it.
     */
    String dateTime = "";

    /**
     * Toggle states stored as words ("day"/"night", "salt"/"fresh", "shore"/"boat"), or whatever
     * the row held. An empty string means no choice was made. colorSuit is never set here, so it
     * is saved as an empty string.
     */
    String colorDay = "";
    String colorShore = "";
    String colorSalt = "";
    String colorSuit = "";
    String colorDiveType = "";
    SharedPreferences sharedpreferences;
    boolean metric, showSnorkelInList;

    /**
     * Stored equipment keys. It runs parallel to equNames and Icons_equ: the same index in all
     * three describes one item, and EditRow writes only this list.
     */
    List<String> equipmentListForDatabase = new ArrayList<>();
    /**
     * Dive types split from the stored string. It only carries dive types across instance-state
     * saves; additions and removals in the grid go to diveTypeListForDatabase instead.
     */
    List<String> diveTypeList;

    List<String> diveTypeListForDatabase = new ArrayList<>();
    /**
     * Bitmaps taken from the signature and cover views in getInput. They are written to storage
     * when the matching flag is false.
     */
    Bitmap bitmapStamp;
    Bitmap bitmapCover;
    String defaultEqu;
    AdMobHelper adMobHelper;
    /**
     * Maps a site name to "address#latitude#longitude" so that picking a suggested site can fill
     * in the location. getDiveSitesList fills it.
     */
    private Map<String, String> diveSitesListMap = new HashMap<String, String>();
    int SELECT_PICTURE = 22;
    int SELECT_COVER = 23;
    int REUSE_COVER = 24;
    int SELECT_SIGNATURE = 271;
    int signature_Code = 1173;

    DBHandler db;
    globalVariables gb;
    Dive_Model diveData;
    TextView unitsTextView, depthUnits1, depthUnits2, depthUnits3, tankVolUnits, altUnits, visUnits, currUnits, waterTempUnits,
            airTempUnits, tankStartUnits, tankEndUnits, beltUnits;
    /**
     * Drawing surface of the signature dialog that is open now. The save button rasterizes it, and
     * simulateTouchEvent sends it the synthetic event.
     */
    View sketchView;
    RadioGroup RadioGroupTank;
    List<String> stopsListTemp = new ArrayList<>();
    /**
     * Tank material as the label text of the checked radio button, or the stored value.
     */
    String tankMaterial = "Steel";
    TextView txtDate;

    /**
     * Working state of the custom date dialog, shared between its picker listeners. The month here
     * is 1-based (1–12), unlike Calendar.
     */
    private int pickerDays;
    private int pickerMonth;
    private int pickerYears;
    private int daysInMonth;
    /**
     * True when the view shows an image that already lives at the stored path, so getInput skips
     * writing a copy. False means whatever the view shows is saved as a new file.
     */
    boolean existingSignatureFlag = false;
    boolean existingCoverImageFlag = false;
    String SignaturePathName = "";
    String coverImagePath = "";
    TextView coverInstructions;
    String coverUri = "";
    String signUri = "";
    String currency = "";
    String PACKAGE_NAME = "";
    final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/Images/";
    /**
     * Images listed through mediastoreHelper. It is loaded only when SDK_INT > P, which matches
     * the >= Q branches that search it.
     */
    List<ImageFile> imageList;
    mediastoreHelper md;
    /**
     * Backing list of bAdapter. onRestoreInstanceState refills it in place, so the adapter keeps
     * showing this same object.
     */
    List<String> buddyList = new ArrayList<>();
    /**
     * Suggestions for the buddy dialog, rebuilt from every loaded dive each time that dialog
     * opens.
     */
    List<String> AllBuddiesList = new ArrayList<>();

    stops_Adapter sAdapter;
    /**
     * Dives used for buddy and site suggestions. updateDiveNumbers reloads it with snorkel dives
     * included.
     */
    ArrayList<Dive_Model> dataList = new ArrayList<>();

    AppCompatImageView day, night, salt, fresh, shore, boat;

    /**
     * FishNames (user-entered names), iconNames (stored icon keys) and Icons (resolved drawables)
     * run parallel by index. EditRow pairs iconNames with FishNames position by position.
     */
    List<DecoStop_Model> stopsList = new ArrayList<>();
    List<String> FishNames = new ArrayList<>();
    List<String> iconNames = new ArrayList<>();
    marinelife_equip_Adapter mAdapter, rAdapter, tAdapter;
    buddies_Adapter bAdapter;

    RecyclerView recyclerView, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    List<Integer> Icons = new ArrayList<>();
    List<String> equNames = new ArrayList<>();
    List<String> array_equ = new ArrayList<>();
    List<Integer> Icons_equ = new ArrayList<>();
    List<String> typeNames = new ArrayList<>();
    List<Integer> Icons_type = new ArrayList<>();
    public RatingBar ratingBar;
    float rating;

    Button addEquip, addType;
    /**
     * Row id read from the "ROW" extra. It is used both to load the dive and to update it in
     * EditRow.
     */
    int tableRow;

    /**
     * Builds the whole form from the stored row. Views must be found before setUnits and before
     * any loader that tints or fills them, and diveData must be set from the extra, because every
     * later step reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dive_params);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.edit_dive_data));

        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The toolbar arrow asks before leaving, like the back callback registered at the
                // end of onCreate, so edits are not dropped silently.
                LeaveDialog();
            }
        });

        // global variables (icons and names).
        gb = new globalVariables();
        // These arrays come from globalVariables and are matched by index: an icon, its stored key
        // and its label for the same item share one position.
        diveTypesIcons = gb.diveTypesIcons;
        equipmentIcons = gb.equipmentIcons;
        equipmentIconsNamesArray = gb.equipmentIconsNames;
        diveTypeIconsNamesArray = gb.diveTypesIconsNames;
        marineIcons = gb.marineIcons;
        all_names_array = gb.getAll_names_array(this);
        equipmentNamesArray = gb.getAll_names_equ_array(this);
        diveTypeNamesArray = gb.getAll_names_type_array(this);
        marine_icon_names = gb.marine_icon_names;
        // Comma-joined default equipment keys, used by setDefaultEqu when the preference has never
        // been saved.
        defaultEqu = String.join(",", gb.defaultEquipment);
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        currency = sharedpreferences.getString(currencyDef, "$");

        showSnorkelInList = sharedpreferences.getBoolean(showSnorkel, false);
        // Opened before the dive list is loaded and before the migration check, both of which use
        // it.
        db = new DBHandler(this);
        // Loads the dives, snorkel ones only when the showSnorkel setting is on. The list feeds
        // buddy suggestions and dive-site suggestions.
        dataList = db.getAllDives(showSnorkelInList, this, true);

        // Runs on every opening of this screen, but calls the migration helper only while
        // plans_table still has the equip_icons column.
        DatabaseMigrations = new databaseMigrations();
        if(db.doesColumnExist("plans_table","equip_icons")){
            DatabaseMigrations.removeColumnFromTable("plans_table",EditActivity.this);
        }
        day = findViewById(R.id.image_day);
        night = findViewById(R.id.image_night);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorDay();
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorNight();
            }
        });

        shore = findViewById(R.id.image_shore);
        boat = findViewById(R.id.image_boat);
        shore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorShore();
            }
        });
        boat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorBoat();
            }
        });

        salt = findViewById(R.id.image_salt);
        fresh = findViewById(R.id.image_fresh);
        salt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorSalt();
            }
        });
        fresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorFresh();
            }
        });

        // Clears all six toggle tints first. setRestoreIconsColor then tints only the stored
        // choice in each pair, so the other icon must already be blank.
        zeroIconColor();


        options = new String[]{
                getString(R.string.draw_sign),
                getString(R.string.select_from_phone), // 1
                getString(R.string.select_existing),
                getString(R.string.remove_image)
        };

        options2 = new String[]{
                getString(R.string.select_from_phone), // 1
                getString(R.string.select_existing_cover),
                getString(R.string.remove_image)
        };
        ed5 = findViewById(R.id.editText5);
        ed2 = findViewById(R.id.editText2);
        ed3 = findViewById(R.id.editText3);
        editTextAverageDepth = findViewById(R.id.editTextAverageDepth);
        editTextThermoclineDepth = findViewById(R.id.editTextThermoclineDepth);
        ed4 = findViewById(R.id.editText4);
        ed7 = findViewById(R.id.editText7);
        ed8 = findViewById(R.id.editText8);
        ed9 = findViewById(R.id.editText9);
        ed10 = findViewById(R.id.editText10);
        ed11 = findViewById(R.id.editText11);
        ed12 = findViewById(R.id.editText12);
        ed13 = findViewById(R.id.editText13);
        ed14 = findViewById(R.id.editText14);
        ed15 = findViewById(R.id.editText15);
        ed17 = findViewById(R.id.editText17);
        ed18 = findViewById(R.id.editText18);
        ed19 = findViewById(R.id.editText19);
        ed20 = findViewById(R.id.editText20);
        ed22 = findViewById(R.id.editText22);
        edPrice = findViewById(R.id.editTextPrice);

        unitsTextView = findViewById(R.id.unitsTextView);
        // Flips the unit system and relabels every unit field. Typed numbers are not converted;
        // only diveUnits, which is saved with the row, changes.
        unitsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                metric = !metric;
                setUnits(metric);
            }
        });
        depthUnits1 = findViewById(R.id.depthUnits1);
        depthUnits2 = findViewById(R.id.depthUnits2);
        depthUnits3 = findViewById(R.id.depthUnits3);
        altUnits = findViewById(R.id.altUnits);
        visUnits = findViewById(R.id.visUnits);
        tankVolUnits = findViewById(R.id.tankVolUnits);
        currUnits = findViewById(R.id.currUnits);
        waterTempUnits = findViewById(R.id.waterTempUnits);
        airTempUnits = findViewById(R.id.airTempUnits);
        tankStartUnits = findViewById(R.id.tankStartUnits);
        tankEndUnits = findViewById(R.id.tankEndUnits);
        beltUnits = findViewById(R.id.beltUnits);
        currUnits.setText(currency);

        addFish = findViewById(R.id.addFish);
        addEquip = findViewById(R.id.addEquipment);
        addSign = findViewById(R.id.addSignature);
        addType = findViewById(R.id.addType);
        txtDate = findViewById(R.id.editText);
        coverInstructions = findViewById(R.id.coverInstructions);
        locImage = findViewById(R.id.imageView1);
        dateImage = findViewById(R.id.imageView);
        ratingBar = findViewById(R.id.ratingBar);
        contactImage = findViewById(R.id.imageView3);
        addBuddy = findViewById(R.id.imageView4);
        addStop = findViewById(R.id.imageViewAddStop);
        signature = findViewById(R.id.image_signature);
        cover = findViewById(R.id.image_cover);
        saveButton = findViewById(R.id.imageViewSave);

        saveButtonRestoreDef = findViewById(R.id.imageViewRestoreDef);

        saveButtonRestoreDef.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                restoreDefaultEquipmentDialog();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveEquipmentDialog();
            }
        });

        addFish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FishAddList();
            }
        });

        addEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EquAddList();
            }
        });

        addType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                typeAddList();
            }
        });
        addSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StampSelectionDialog();
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CoverSelectionDialog();
            }
        });

        dateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dateStyle preference is false by default, which opens the number picker
                // dialog. When it is true, the system DatePickerDialog opens with DatePickerStyle.
                if (!sharedpreferences.getBoolean(dateStyle, false)) {
                    showCustomTimePicker();
                } else {
                    setDatePicker(R.style.DatePickerStyle);
                }
            }
        });

        locImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openMapPicker();
            }
        });

        addBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputBuddiesDialog();
            }
        });

        addStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputStopsDialog();
            }
        });
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When contacts access is already granted, the picker opens now. Otherwise
                // CheckPermission has launched the request, and its callback opens the picker
                // after a grant.
                if (CheckPermission()) {
                    selectContact();
                }
            }
        });

        day = findViewById(R.id.image_day);
        night = findViewById(R.id.image_night);
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorDay();
            }
        });
        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeColorNight();
            }
        });

        Bundle extras = getIntent().getExtras();
        // diveData is only set when extras exist. Everything below reads it, so this screen needs
        // the "ROW" extra.
        if (extras != null) {
            tableRow = (Integer) extras.get("ROW");
            diveData = db.getDive(tableRow);
        }

        diveUnits = diveData.getUnits();
        // The unit system stored with the dive wins. A null or empty value falls back to the Units
        // preference, which defaults to metric.
        if (diveUnits != null && !diveUnits.isEmpty()) {
            setUnits(diveUnits.equals("metric"));
        } else {
            metric = sharedpreferences.getBoolean(Units, true);
            setUnits(metric);
        }
        ed2.setText(diveData.getAddress());
        ed3.setText(diveData.getMaxDepth());
        editTextAverageDepth.setText(diveData.getAverageDepth());
        editTextThermoclineDepth.setText(diveData.getThermoclineDepth());
        ed4.setText(diveData.getBt());
        ed5.setText(diveData.getSiteName());
        ed7.setText(diveData.getAltitude());
        ed8.setText(diveData.getVisibility());
        ed9.setText(diveData.getGasType());
        ed10.setText(diveData.getBeltWeight());
        ed11.setText(diveData.getEndPG());
        ed12.setText(diveData.getAirTemp());
        ed13.setText(diveData.getWaterTemp());
        ed14.setText(diveData.getDiveShop());
        ed15.setText(diveData.getNotes());
        ed17.setText(diveData.getSuitThickness());
        ed18.setText(diveData.getStartPressure());
        ed19.setText(diveData.getEndPressure());
        ed20.setText(diveData.getBoatName());
        ed22.setText(diveData.getTankVolume());
        edPrice.setText(diveData.getPrice());

        // Needs dataList, which was loaded above, to build the site name suggestions.
        setUpDiveSiteSuggestions();

        txtDate.setText(diveData.getDateTime());
        dateTime = diveData.getDateTime();

        String ra = diveData.getRating();
        // An empty stored rating shows 5 stars. Any other stored value must parse as a float.
        String ratingValue = (ra.equals("")) ? "5" : ra;
        ratingBar.setRating(Float.parseFloat(ratingValue));

        colorDay = diveData.getDayNight();
        colorSalt = diveData.getSaltFresh();
        colorShore = diveData.getShoreBoat();
        colorDiveType = diveData.getDiveType();
        // The regex also eats spaces around commas, for example "a , b" becomes ["a", "b"].
        diveTypeList = new LinkedList<>(Arrays.asList(colorDiveType.split("\\s*,\\s*")));
        Latitude = diveData.getLatitude();
        Longitude = diveData.getLongitude();

        md = new mediastoreHelper();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            imageList = md.getImagesLit(EditActivity.this);
        }
        SignaturePathName = diveData.getSignaturePath();
        coverImagePath = diveData.getCoverImage();
        // The stored file must exist. On Android 10 and later the MediaStore entry whose path plus
        // name equals the stored path is found and loaded by URI, and only then is the flag set.
        // On older versions the file path is loaded directly and the flag stays false, so a save
        // writes the shown image to a new file.
        if (SignaturePathName != null && SignaturePathName != "" && new File(SignaturePathName).exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (SignaturePathName.equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                        Glide.with(this)
                                .load(imageList.get(i).getUri())
                                .into(signature);
                        existingSignatureFlag = true;
                        break;
                    }
                }
            } else {
                Glide.with(this)
                        .load(SignaturePathName)
                        .into(signature);
            }
        }

        // Same lookup as the signature, for the cover image and existingCoverImageFlag.
        if (coverImagePath != null && coverImagePath != "" && new File(coverImagePath).exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (coverImagePath.equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                        Glide.with(this)
                                .load(imageList.get(i).getUri())
                                .into(cover);
                        existingCoverImageFlag = true;
                        break;
                    }
                }
            } else {
                Glide.with(this)
                        .load(coverImagePath)
                        .into(cover);
            }
        }
        setRestoreIconsColor();
        // set equip icons.------------------------------------------------------------
        Icons_equ.clear();
        equNames.clear();
        // EditRow writes keys with a trailing comma. For example "a,b," splits into ["a", "b"],
        // and removeAll drops any blank entries from doubled commas. A key that is not in the icon
        // name array still stays in the list, but shows the first icon and label.
        String equIcons = diveData.getEquipNames();
        equipmentListForDatabase = new ArrayList<>(Arrays.asList(equIcons.split(",")));
        //remove empty items from list.
        equipmentListForDatabase.removeAll(Arrays.asList("", null));
        // get value only for base icons
        for (int i = 0; i < equipmentListForDatabase.size(); i++) {
            int source = Arrays.asList(equipmentIconsNamesArray).indexOf(equipmentListForDatabase.get(i));
            if (source >= 0) {
                Icons_equ.add(equipmentIcons[source]);
                equNames.add(equipmentNamesArray[source]);
            } else {
                Icons_equ.add(equipmentIcons[0]);
                equNames.add(equipmentNamesArray[0]);
            }
        }
        // set marinelife icons.------------------------------------------------------------
        String icn = diveData.getFishIcons();
        String fs = diveData.getFishNames();
        // Names and keys are split separately and must come out the same length. If the name list
        // is longer, checkListsForBug pads Icons before the adapter is built.
        FishNames = new ArrayList<>(Arrays.asList(fs.split(",")));
        iconNames = new ArrayList<>(Arrays.asList(icn.split(",")));
        // remove empty items from list.
        FishNames.removeAll(Arrays.asList("", null));
        iconNames.removeAll(Arrays.asList("", null));
        // get value only for base icons
        for (int i = 0; i < iconNames.size(); i++) {
            int index = Arrays.asList(marine_icon_names).indexOf(iconNames.get(i));
            if(index >= 0){
                Icons.add(marineIcons[index]); // go over icons and set new list with values
            }else{
                Icons.add(marineIcons[0]); // if icon doesnt exist
            }
        }
        // set dive type icons.------------------------------------------------------------
        Icons_type.clear();
        typeNames.clear();
        String divType = diveData.getDiveType();
        // Same rebuild for dive types: stored keys stay in diveTypeListForDatabase, and unknown
        // keys show entry 0 of the icon and label arrays.
        diveTypeListForDatabase = new ArrayList<>(Arrays.asList(divType.split(",")));
        //remove empty items from list.
        diveTypeListForDatabase.removeAll(Arrays.asList("", null));
        // get value only for base icons
        for (int i = 0; i < diveTypeListForDatabase.size(); i++) {
            int index = Arrays.asList(diveTypeIconsNamesArray).indexOf(diveTypeListForDatabase.get(i));
            if(index >= 0){
                Icons_type.add(diveTypesIcons[index]); // go over icons and set new list with values
                typeNames.add(diveTypeNamesArray[index]);
            }else{
                Icons_type.add(diveTypesIcons[0]); // if icon doesnt exist
                typeNames.add(diveTypeNamesArray[0]);
            }
        }

        // recycler view
        // dive type recycler view.------------------------------------------------------------
        recyclerView4 = (RecyclerView)
                findViewById(R.id.recycler_view_type);
        Log.d("EditActivity","tAdapter");
        tAdapter = new marinelife_equip_Adapter(typeNames, Icons_type, this, 2);
        GridLayoutManager layoutManager4 = new GridLayoutManager(this, 3);
        recyclerView4.setLayoutManager(layoutManager4);
        recyclerView4.setAdapter(tAdapter);
        tAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
                Toast.makeText(EditActivity.this, typeNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                // The same index is removed from all three lists. The key list has to follow,
                // because EditRow saves only the keys.
                typeNames.remove(position);
                Icons_type.remove(position);
                diveTypeListForDatabase.remove(position);
                tAdapter.notifyDataSetChanged();
            }
        });
        // equipment recycler view
        recyclerView = (RecyclerView)
                findViewById(R.id.recycler_view_equip);
        Log.d("EditActivity","rAdapter");
        rAdapter = new marinelife_equip_Adapter(equNames, Icons_equ, this, 2);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(rAdapter);
        rAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
                Toast.makeText(EditActivity.this, equNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                // Removes the item from the label, icon and stored key lists at the same position,
                // so a save no longer includes it.
                equNames.remove(position);
                Icons_equ.remove(position);
                equipmentListForDatabase.remove(position);

                rAdapter.notifyDataSetChanged();
            }
        });
        // marinelife recycler view
        recyclerView2 = (RecyclerView)
                findViewById(R.id.recycler_view_marine);
        // Pads Icons up to the length of FishNames before the adapter binds both lists.
        checkListsForBug();
        mAdapter = new marinelife_equip_Adapter(FishNames, Icons, this, 2);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 3);
        recyclerView2.setLayoutManager(layoutManager2);
        recyclerView2.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
                Toast.makeText(EditActivity.this, FishNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                // After removing the item from all three lists, checkListsForBug keeps Icons at
                // least as long as FishNames.
                FishNames.remove(position);
                iconNames.remove(position);
                Icons.remove(position);
                checkListsForBug();
                mAdapter.notifyDataSetChanged();
            }
        });
        // stops recycler view.------------------------------------------------------------
        stopsList.clear();
        // Stops are stored as "depth-duration," pairs. For example "5-3,10-1," splits into ["5-3",
        // "10-1"], because split drops the trailing empty piece, and gives two stops. An empty
        // string splits into one empty element, which the size check catches. Pieces without
        // exactly one "-" are skipped.
        stopsListTemp = new ArrayList<>(Arrays.asList(diveData.getDecoStops().split(",")));
        if (stopsListTemp.size() == 1 && stopsListTemp.get(0).equals("")) {
            stopsList.clear();
        } else {
            for (int i = 0; i<stopsListTemp.size();i++){
                String [] singleStop = stopsListTemp.get(i).split("-");
                if(singleStop.length == 2){
                    DecoStop_Model ds = new DecoStop_Model();
                    ds.setDepth(singleStop[0]);
                    ds.setDuration(singleStop[1]);
                    stopsList.add(ds);
                }

            }
        }
        recyclerView5 = (RecyclerView)
                findViewById(R.id.recycler_view_stops);
        // The adapter gets the depth label current at this point. A later units toggle does not
        // rebuild it.
        sAdapter = new stops_Adapter(stopsList, this, units);
        GridLayoutManager layoutManager5 = new GridLayoutManager(this, 4);
        recyclerView5.setLayoutManager(layoutManager5);
        recyclerView5.setAdapter(sAdapter);
        sAdapter.setOnItemClickListener(new stops_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
                Toast.makeText(EditActivity.this, getString(R.string.stop) + " " + (position + 1) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                stopsList.remove(position);
                sAdapter.notifyDataSetChanged();
            }
        });
        // buddy recycler view.------------------------------------------------------------
        buddyList.clear();
        List<String> buddyTempList = new ArrayList<>(Arrays.asList(diveData.getBuddies().split(",")));
        // An empty buddies string splits into [""], which would show one blank buddy. Otherwise
        // the split list becomes buddyList before bAdapter wraps it.
        if (buddyTempList.size() == 1 && buddyTempList.get(0).equals("")) {
            buddyList.clear();
        } else {
            buddyList = buddyTempList;
        }
        recyclerView3 = (RecyclerView)
                findViewById(R.id.recycler_view_buddies);
        bAdapter = new buddies_Adapter(buddyList, this, 2);
        GridLayoutManager layoutManager3 = new GridLayoutManager(this, 3);
        recyclerView3.setLayoutManager(layoutManager3);
        recyclerView3.setAdapter(bAdapter);
        bAdapter.setOnItemClickListener(new buddies_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
                Toast.makeText(EditActivity.this, buddyList.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                buddyList.remove(position);
                bAdapter.notifyDataSetChanged();

            }
        });

        PACKAGE_NAME = getApplicationContext().getPackageName();
        //Check for consent to use ads
        // only if has ads version
        if (PACKAGE_NAME.equals("com.david.divelog")) {
            adMobHelper = new AdMobHelper();
            adMobHelper.checkForConsent(EditActivity.this, null);
        }

        tankMaterial = diveData.getTankType();
        // An empty stored material means Steel, in the current language.
        if (tankMaterial.equals("")) {
            tankMaterial = getString(R.string.steel);
        }
        RadioGroupTank = findViewById(R.id.myRadioGroup);
        RadioButton Steel = findViewById(R.id.Steel);
        RadioButton Aluminium = findViewById(R.id.Aluminium);
        RadioButton Carbon = findViewById(R.id.Carbon);
        // First check against the localized labels only. The chain below repeats the choice and
        // also sets the text colors.
        if (tankMaterial.equals(getString(R.string.steel))) {
            RadioGroupTank.check(R.id.Steel);
        } else if (tankMaterial.equals(getString(R.string.aluminium))) {
            RadioGroupTank.check(R.id.Aluminium);
        } else {
            RadioGroupTank.check(R.id.Carbon);
        }

        // Compared against the English literals and the localized labels. Whatever this chain
        // checks replaces the check made just above, and it also sets the chosen label white and
        // the other two black.
        if (tankMaterial.equals("Steel") || tankMaterial.equals(getString(R.string.steel))) {
            RadioGroupTank.check(R.id.Steel);
            Steel.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.colorWhite));
            Aluminium.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
            Carbon.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
        } else if (tankMaterial.equals("Aluminium") || tankMaterial.equals(getString(R.string.aluminium))) {
            RadioGroupTank.check(R.id.Aluminium);
            Aluminium.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.colorWhite));
            Steel.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
            Carbon.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
        } else {
            RadioGroupTank.check(R.id.Carbon);
            Carbon.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.colorWhite));
            Aluminium.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
            Steel.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
        }
        // The tapped button turns white and its label becomes tankMaterial. checkedId is then
        // stepped twice through the cycle Steel → Aluminium → Carbon → Steel, so the other two
        // buttons turn black. For example, tapping Aluminium blackens Carbon and then Steel.
        RadioGroupTank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // set the color based on radio button index
                RadioButton rb = findViewById(checkedId);
                rb.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.white));
                tankMaterial = rb.getText().toString();

                if (checkedId == R.id.Steel) {
                    checkedId = R.id.Aluminium;
                } else if (checkedId == R.id.Aluminium) {
                    checkedId = R.id.Carbon;
                } else {
                    checkedId = R.id.Steel;
                }
                RadioButton rb2 = findViewById(checkedId);
                rb2.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
                if (checkedId == R.id.Steel) {
                    checkedId = R.id.Aluminium;
                } else if (checkedId == R.id.Aluminium) {
                    checkedId = R.id.Carbon;
                } else {
                    checkedId = R.id.Steel;
                }
                RadioButton rb3 = findViewById(checkedId);
                rb3.setTextColor(ContextCompat.getColor(EditActivity.this, R.color.Black));
            }
        });

        // The system back button goes through the same discard prompt as the toolbar arrow.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LeaveDialog();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Save instance of any list when Rotation
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the shown date, image paths, pending crop URIs, toggle states, dive types and
        // buddies across a rotation. Dive types and buddies are stored as comma-joined strings.
        outState.putString("date", txtDate.getText().toString());
        outState.putString("signature", SignaturePathName);
        outState.putString("cover", coverImagePath);
        outState.putString("coverUri", coverUri);
        outState.putString("signUri", signUri);
        outState.putString("colorDay", colorDay);
        outState.putString("colorSalt", colorSalt);
        outState.putString("colorShore", colorShore);
        // Dive types are joined without spaces or a trailing comma, which the split in
        // onRestoreInstanceState reads back.
        colorDiveType = convertToString(diveTypeList);
        outState.putString("colorDiveType", colorDiveType);
        buddies = TextUtils.join(",", buddyList);
        outState.putString("buddies", buddies);
    }

    /**
     * set any list that you need to save it during state recreation.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // set signature and cover
        SignaturePathName = savedInstanceState.getString("signature");
        coverImagePath = savedInstanceState.getString("cover");
        coverUri = savedInstanceState.getString("coverUri");
        signUri = savedInstanceState.getString("signUri");
        // ---------------------------------------------------------
        setImage(SignaturePathName, signature);
        setImage(coverImagePath, cover);
        // ---------------------------------------------------------
        // A pending crop is a new image, so save writes it, whatever onCreate found stored.
        if (!coverUri.equals("")) {
            setImage(coverUri, cover);
            existingCoverImageFlag = false;
        }
        if (!signUri.equals("")) {
            setImage(signUri, signature);
            existingSignatureFlag = false;
        }
        // Clears the cover hint once either a stored path or a pending crop is present.
        if (!coverImagePath.equals("") || !coverUri.equals("")) {
            coverInstructions.setText("");
        }
        dateTime = savedInstanceState.getString("date");
        txtDate.setText((dateTime));
        colorDay = savedInstanceState.getString("colorDay");
        colorSalt = savedInstanceState.getString("colorSalt");
        colorShore = savedInstanceState.getString("colorShore");
        colorDiveType = savedInstanceState.getString("colorDiveType");
        // Rebuilds the dive type list with the same whitespace-tolerant split as onCreate, then
        // tints the restored toggles.
        diveTypeList = new LinkedList<>(Arrays.asList(colorDiveType.split("\\s*,\\s*")));
        setRestoreIconsColor();
        buddyList.clear();
        buddies = savedInstanceState.getString("buddies");
        // Splitting "" yields one empty element. The next check removes it so an empty saved list
        // does not restore as one blank buddy. The list is refilled in place, so the adapter from
        // onCreate, with its long-press listener, shows it.
        buddyList.addAll(Arrays.asList(buddies.split(",")));
        if (buddyList.size() == 1 && buddyList.get(0).equals("")) {
            buddyList.clear();
        }
        bAdapter.notifyDataSetChanged();

    }

    /**
     * Tints only the selected icon in each pair and leaves the other as zeroIconColor set it. Salt
     * and fresh call mutate() first, so the tint applies to that view's own copy of the drawable
     * state.
     */
    private void setRestoreIconsColor() {
        if (colorDay.equals("day")) {
            DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorDay));
        } else if (colorDay.equals("night")) {
            DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorNight));
        }
        if (colorSalt.equals("salt")) {
            DrawableCompat.setTint(salt.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorSalt));
        } else if (colorSalt.equals("fresh")) {
            DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorFresh));
        }
        if (colorShore.equals("shore")) {
            DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorShore));
        } else if (colorShore.equals("boat")) {
            DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBoat));
        }
    }

    /**
     * Joins the current equipment keys with commas and stores them under the equipment key;
     * setDefaultEqu reads them back. apply() writes asynchronously.
     */
    public void saveDefaultEqu() {
        String savedEqu = TextUtils.join(",", equipmentListForDatabase);
        // save equipment permanent in preferances
        // to save accross sessions while using the app.
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(equipment, savedEqu);
        editor.apply();
    }

    /**
     * Rebuilds the equipment grid from the saved default, or from defaultEqu when nothing was
     * saved. equNames and Icons_equ are cleared and refilled in place because rAdapter holds them.
     * The key list is replaced with a new object, which is possible because only this class reads
     * it.
     */
    public void setDefaultEqu() {
        Icons_equ.clear();
        equNames.clear();
        // read the saved default equipment from preferences.
        String savedEqu = sharedpreferences.getString(equipment, defaultEqu);
        equipmentListForDatabase = new ArrayList<>(Arrays.asList(savedEqu.split(",")));
        // remove empty items from list.
        equipmentListForDatabase.removeAll(Arrays.asList("", null));
        // get value only for base icons.
        for (int i = 0; i < equipmentListForDatabase.size(); i++) {
            int index = Arrays.asList(equipmentIconsNamesArray).indexOf(equipmentListForDatabase.get(i));
            if(index>=0){
                Icons_equ.add(equipmentIcons[index]); // go over icons and set new list with values
                equNames.add(equipmentNamesArray[index]);
            }else{
                Icons_equ.add(equipmentIcons[0]); // if icon doesnt exist
                equNames.add(equipmentNamesArray[0]);
            }

        }
        rAdapter.notifyDataSetChanged();
    }

    /**
     * Loads by file path, and only if the file exists, so a null, empty or missing path leaves the
     * view unchanged.
     */
    private void setImage(String coverImagePath, ImageView cover) {
        if (coverImagePath != null && coverImagePath != "" && new File(coverImagePath).exists()) {
            Glide.with(this)
                    .load(coverImagePath)
                    .into(cover);
        }
    }

    /**
     * Shows every marine life entry as a grid. A tap passes the label, key and icon at that one
     * position to EditNameDialog, where the user can rename it before it is added, then closes
     * this picker.
     */
    public void FishAddList() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.listview_dialog, null);

        List<String> marine_names_array = new ArrayList<String>(Arrays.asList(all_names_array));
        List<Integer> marine_icons_array = new ArrayList<>(marineIcons.length);
        for (int mn : marineIcons) {
            marine_icons_array.add(mn);
        }
        RecyclerView rv = customView.findViewById(R.id.listView);
        marinelife_equip_Adapter ad = new marinelife_equip_Adapter(marine_names_array, marine_icons_array, this, 2);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(ad);
        builder.setTitle(getString(R.string.select_marinelife))
                .setMessage(getString(R.string.if_you_dont_see))
                .setNegativeButton(getString(R.string.cancel), null).setView(customView);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        ad.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
                EditNameDialog(all_names_array[position], marine_icon_names[position], marineIcons[position]);
                dialog.cancel();
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
            }
        });
        dialog.show();
    }

    /**
     * Picker for dive types. It stays open after each tap so several types can be added. A type
     * whose key is already selected is refused with a toast. Otherwise key, label and icon are
     * appended together to keep the three lists aligned.
     */
    public void typeAddList() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.listview_dialog, null);

        List<String> type_names_array = new ArrayList<String>(Arrays.asList(diveTypeNamesArray));
        List<Integer> type_icons_array = new ArrayList<>(diveTypesIcons.length);
        for (int mn : diveTypesIcons) {
            type_icons_array.add(mn);
        }
        RecyclerView rv = customView.findViewById(R.id.listView);
        marinelife_equip_Adapter ad = new marinelife_equip_Adapter(type_names_array, type_icons_array, this, 2);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(ad);
        builder.setTitle(getString(R.string.select_dive_type))
                .setNegativeButton(getString(R.string.Close), null).setView(customView);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        ad.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
                if (diveTypeListForDatabase.contains(diveTypeIconsNamesArray[position])) {
                    Toast.makeText(EditActivity.this, R.string.type_already_selected, Toast.LENGTH_SHORT).show();
                } else {
                    diveTypeListForDatabase.add(diveTypeIconsNamesArray[position]);
                    typeNames.add(diveTypeNamesArray[position]);
                    Icons_type.add(diveTypesIcons[position]);
                    Toast.makeText(EditActivity.this, diveTypeNamesArray[position] + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                    tAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
            }
        });
        dialog.show();
    }

    /**
     * Equipment picker that works like typeAddList: it refuses duplicate keys, appends key, label
     * and icon together, and stays open for more choices.
     */
    public void EquAddList() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.listview_dialog, null);

        List<String> array_names = new ArrayList<String>(Arrays.asList(equipmentNamesArray));
        List<Integer> array_icons = new ArrayList<>(equipmentIcons.length);
        for (int mn : equipmentIcons) {
            array_icons.add(mn);
        }
        RecyclerView rv = customView.findViewById(R.id.listView);
        marinelife_equip_Adapter ad = new marinelife_equip_Adapter(array_names, array_icons, this, 2);
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 3);
        rv.setLayoutManager(mLayoutManager);
        rv.setAdapter(ad);
        builder.setTitle(getString(R.string.select_equip))
                .setNegativeButton(getString(R.string.Close), null).setView(customView);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        ad.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // do what you want on regular tap
                if (equipmentListForDatabase.contains(equipmentIconsNamesArray[position])) {
                    Toast.makeText(EditActivity.this, R.string.equipment_already_selected, Toast.LENGTH_SHORT).show();
                } else {
                    equipmentListForDatabase.add(equipmentIconsNamesArray[position]);
                    equNames.add(equipmentNamesArray[position]);
                    Icons_equ.add(equipmentIcons[position]);
                    Toast.makeText(EditActivity.this, equipmentNamesArray[position] + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                    rAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongPress(final int position) {
                // do what you want on long press
            }
        });

        dialog.show();
    }

    /**
     * Lets the user name a sighting before adding it. The positive button's listener is replaced
     * in onShow, so invalid input does not close the dialog as a default button would.
     */
    public void EditNameDialog(String name, String iconName, int iconDrawable) {
        // get edit text and set the marine icon name
        View mView = getLayoutInflater().inflate(R.layout.dialog_edit_name, null);
        EditText edt = mView.findViewById(R.id.name);
        edt.setText(name);
        ImageView clear = mView.findViewById(R.id.clearButton);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt.setText("");
            }
        });

        androidx.appcompat.app.AlertDialog alertdialogbuilder = new androidx.appcompat.app.AlertDialog.Builder(EditActivity.this)
                .setTitle(getString(R.string.enter_marinelife_name))
                .setView(mView)
                .setPositiveButton(getString(R.string.saved), null)
                .setNegativeButton(getString(R.string.cancel), null)
                .create();
        alertdialogbuilder.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button b = ((androidx.appcompat.app.AlertDialog) dialogInterface).getButton(DialogInterface.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String temp = edt.getText().toString();
                        // dont allow inserting keyword comma (,) required for database to work !
                        if (temp.contains(",")) {
                            Toast.makeText(EditActivity.this, "comma character not allowed here!", Toast.LENGTH_SHORT).show();
                        } else {
                            if (temp.length() > 0) {
                                // The name, its icon key and its drawable are appended together,
                                // so FishNames, iconNames and Icons stay index-aligned for
                                // EditRow.
                                FishNames.add(edt.getText().toString());
                                iconNames.add(iconName);
                                Icons.add(iconDrawable);
                                checkListsForBug();
                                mAdapter.notifyDataSetChanged();
                                alertdialogbuilder.dismiss();
                            } else {
                                Toast.makeText(EditActivity.this, getString(R.string.one_char), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
            }
        });
        alertdialogbuilder.show();
    }

    /**
     * Each toggle pair works the same way: tint the chosen icon, blank its partner, and record the
     * word that EditRow saves.
     */
    public void ChangeColorDay() {
        DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorDay));
        DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorDay = "day";
    }

    public void ChangeColorNight() {
        DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorNight));
        DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorDay = "night";
    }

    public void ChangeColorSalt() {
        DrawableCompat.setTint(salt.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorSalt));
        DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorSalt = "salt";
    }

    public void ChangeColorFresh() {
        DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorFresh));
        DrawableCompat.setTint(salt.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorSalt = "fresh";
    }

    public void ChangeColorShore() {
        DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorShore));
        DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorShore = "shore";
    }

    public void ChangeColorBoat() {
        DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBoat));
        DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        colorShore = "boat";
    }

    /**
     * Blanks every toggle icon. onCreate calls it before the stored choices are tinted.
     */
    public void zeroIconColor() {
        DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        DrawableCompat.setTint(salt.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
        DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(EditActivity.this, R.color.colorBlank));
    }

    /**
     * Copies every field into the save variables, writes new image files when needed, then calls
     * EditRow. tag is copied from the loaded row because this form has no field for it.
     */
    public void getInput() {
        dateTime = String.valueOf(txtDate.getText());
        locationName = String.valueOf(ed2.getText());
        maxDepth = String.valueOf(ed3.getText());
        averageDepth = String.valueOf(editTextAverageDepth.getText());
        thermoDepth = String.valueOf(editTextThermoclineDepth.getText());
        bottomTime = String.valueOf(ed4.getText());
        siteName = String.valueOf(ed5.getText());
        buddies = TextUtils.join(",", buddyList);
        Altitude = String.valueOf(ed7.getText());
        Visibility = String.valueOf(ed8.getText());
        GasType = String.valueOf(ed9.getText());
        beltWeight = String.valueOf(ed10.getText());
        EndPG = String.valueOf(ed11.getText());
        AirTemp = String.valueOf(ed12.getText());
        WaterTemp = String.valueOf(ed13.getText());
        diveOperator = String.valueOf(ed14.getText());
        notes = String.valueOf(ed15.getText());
        suitThickness = String.valueOf(ed17.getText());
        startPressure = String.valueOf(ed18.getText());
        endPressure = String.valueOf(ed19.getText());
        boatName = String.valueOf(ed20.getText());
        tankVolume = String.valueOf(ed22.getText());
        divePrice = edPrice.getText().toString();

        tag = diveData.getTag(); // not used as input from edit of dive.
        rating = ratingBar.getRating();

        // The signature view must hold a BitmapDrawable for this cast. A removed image leaves the
        // view empty, so no bitmap is taken and the empty path is saved.
        if (signature.getDrawable() != null) {
            bitmapStamp = ((BitmapDrawable) signature.getDrawable()).getBitmap();
        }
        // A false flag means the shown image is new (drawn, cropped or restored), so it is written
        // with prefix "si" and the returned path replaces the stored one. If writing throws, the
        // previous path stays.
        if (bitmapStamp != null && !existingSignatureFlag) {
            try {
                SignaturePathName = md.saveImageToStorageNewApi(EditActivity.this, bitmapStamp, "si");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("MyApp", SignaturePathName);
        }

        if (cover.getDrawable() != null) {
            bitmapCover = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        }
        // Same rule for the cover, with prefix "co".
        if (bitmapCover != null && !existingCoverImageFlag) {
            try {
                coverImagePath = md.saveImageToStorageNewApi(EditActivity.this, bitmapCover, "co");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("MyApp", coverImagePath);
        }
        // edit row on database.
        EditRow(tableRow);
    }

    /**
     * Turns each list into a comma-terminated string, for example keys a and b become "a,b,",
     * which is the format onCreate splits back. Stops become "depth-duration," pairs. The marine
     * loop reads FishNames by iconNames' indices, so both must have the same length.
     */
    public void EditRow(int diveRow) {
        StringBuilder builder = new StringBuilder("");
        StringBuilder buildermarine = new StringBuilder("");
        for (int i = 0; i < iconNames.size(); i++) {
            builder.append(iconNames.get(i)).append(",");
            buildermarine.append(FishNames.get(i)).append(",");
        }
        String icons = builder.toString();
        String fish = buildermarine.toString();

        StringBuilder builderEquipment = new StringBuilder("");
        for (int i = 0; i < equipmentListForDatabase.size(); i++) {
            builderEquipment.append(equipmentListForDatabase.get(i)).append(",");
        }
        String equipment = builderEquipment.toString();

        StringBuilder builderDivetype = new StringBuilder("");
        for (int i = 0; i < diveTypeListForDatabase.size(); i++) {
            builderDivetype.append(diveTypeListForDatabase.get(i)).append(",");
        }
        String diveType = builderDivetype.toString();

        StringBuilder builderStops = new StringBuilder("");
        for (int i = 0; i < stopsList.size(); i++) {
            builderStops.append(stopsList.get(i).getDepth()).append("-").append(stopsList.get(i).getDuration()).append(",");
        }
        String stops = builderStops.toString();

        // Null paths are stored as empty strings, which the loaders treat as "no image".
        if (SignaturePathName == null) {
            SignaturePathName = "";
        }
        if (coverImagePath == null) {
            coverImagePath = "";
        }

        colorDiveType = diveType;

        db.updateDive(new Dive_Model(siteName, Longitude, Latitude, locationName, dateTime, buddies, maxDepth, averageDepth, thermoDepth,
                bottomTime, diveRow, icons, fish, colorDay, colorSalt, colorShore, EndPG, Visibility, Altitude, diveOperator,
                GasType, beltWeight, AirTemp, WaterTemp, notes, Float.toString(rating), colorSuit, suitThickness, startPressure,
                endPressure, colorDiveType, boatName, equipment, SignaturePathName, "3", tag, coverImagePath, tankVolume,
                tankMaterial, divePrice, stops, diveUnits, "1"));
        // Renumbers every dive after the update, then leaves for the main screen.
        updateDiveNumbers();
        doWhenBack();
    }

    /**
     * Joins with commas and drops the final comma when the result is longer than one character.
     * For example ["a", "b"] gives "a,b,", then "a,b". An empty list gives "".
     */
    private String convertToString(List<String> initialList) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < initialList.size(); i++) {
            String temp = initialList.get(i);
            sb.append(temp).append(",");
        }
        if (sb.length() > 1) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }
        return sb.toString();
    }

    /**
     * Opens a themed system date picker seeded from the shown date. If that text does not parse as
     * "yyyy-MM-dd, HH:mm", the picker starts at the current time.
     */
    public void setDatePicker(int TypeStyle) {
        final Calendar c = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        try {
            Date cal = dateFormat.parse(txtDate.getText().toString());
            c.setTime(cal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar months are 0-based here. The listener adds 1 before formatting, for example
        // month index 2 becomes "03".
        final int year = c.get(Calendar.YEAR);
        final int month = c.get(Calendar.MONTH);
        final int day = c.get(Calendar.DAY_OF_MONTH);
        final int mHour = c.get(Calendar.HOUR_OF_DAY);
        final int mMinute = c.get(Calendar.MINUTE);
        final Context context = new ContextThemeWrapper(this, TypeStyle);

        final DatePickerDialog dpd = new DatePickerDialog(context);

        dpd.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // Only the date prefix is stored here. The time is appended by timePicker, which
                // starts at the hour and minute parsed from the old text, or the current time.
                dateTime = (i + "-" + checkDigit(i1 + 1) + "-" + checkDigit(i2) + ",");
                timePicker(mHour, mMinute);
            }
        });
        dpd.updateDate(year, month, day);
        dpd.show();
    }

    /**
     * Completes dateTime started by either date picker. The result has the "yyyy-MM-dd, HH:mm"
     * shape that both pickers parse back.
     */
    final void timePicker(int mHour, int mMinute) {
        TimePickerDialog mTimePicker;
        mTimePicker = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                dateTime = dateTime + (" " + checkDigit(selectedHour) + ":" + checkDigit(selectedMinute));
                txtDate.setText((dateTime));
            }
        }, mHour, mMinute, true);
        mTimePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling clears dateTime, so save is refused until a new date is picked,
                // although the date field still shows the old text.
                dateTime = "";
                Toast.makeText(EditActivity.this, "Date & time selection canceled", Toast.LENGTH_SHORT).show();
            }
        });
        mTimePicker.show();
    }

    /**
     * Pads single digits to two, for example 7 becomes "07", while 12 stays "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    public void openMapPicker() {
        Intent i = new Intent(this, MapActivity.class);
        mapLocationResult.launch(i);
    }

    public void addSignCall() {
        signatureDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            // dateTime starts as the stored date. It is emptied only by a cancelled time picker,
            // which blocks saving with a hint.
            if (dateTime.length() > 0) {
                getInput(); // start save and edit
            } else {
                Toast.makeText(this, R.string.press_icon, Toast.LENGTH_SHORT).show();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * CLEAR_TOP with NEW_TASK brings MainActivity back instead of stacking a new copy. The
     * interstitial runs under the same package check that created adMobHelper.
     */
    public void doWhenBack() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        if (PACKAGE_NAME.equals("com.david.divelog")) {
            adMobHelper.showInterstitial(this);
        }
        finish();
    }

    public void restoreDefaultEquipmentDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.restore_equip))
                .setMessage(getString(R.string.reset_default_equip))
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // call method to restore the default equipment.
                        setDefaultEqu();
                    }
                }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    public void saveEquipmentDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_equip))
                .setMessage(getString(R.string.set_default_equip))
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // call method to save equipment.
                        saveDefaultEqu();
                    }
                }).setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    /**
     * Discarding just finishes the activity. Nothing reaches the database until EditRow runs.
     */
    public void LeaveDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_changes))
                .setPositiveButton(getString(R.string.discard), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).setNegativeButton(R.string.stay, null);
        builder.create().show();
    }

    /**
     * Add contacts to buddies list from contacts in phone.
     */
    public void selectContact() {
        Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        selectContactLauncher.launch(contactIntent);
    }

    /**
     * Returns true only when the image permission is already granted. Otherwise it starts the
     * request and returns false, and the request callback only logs the outcome.
     */
    public boolean CheckPermissionImages() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionImages.launch(Manifest.permission.READ_MEDIA_IMAGES);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Same pattern for contacts, except a grant continues to selectContact.
     */
    public boolean CheckPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissionContacts.launch(Manifest.permission.READ_CONTACTS);
            return false;
        } else {
            return true;
        }
    }

    public void ImageGalleryCover() {
        // Launch the photo picker and let the user choose only images.
        launcherCover.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    public void ImageGalleryPicture() {
        // Launch the photo picker and let the user choose only images.
        launcherPicture.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    /**
     * Type 1 crops the cover at 16:16, which is square. Any other type crops the signature image
     * at 16:9.
     */
    private void startCropImageActivity(Uri imageUri, int type) {
        CropImageOptions cropImageOptions = new CropImageOptions();
        cropImageOptions.imageSourceIncludeGallery = false;
        cropImageOptions.imageSourceIncludeCamera = true;
        cropImageOptions.aspectRatioX = 16;

        if (type == 1) {
            cropImageOptions.aspectRatioY = 16;
            CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, cropImageOptions);
            cropImageCover.launch(cropImageContractOptions);
        } else {
            cropImageOptions.aspectRatioY = 9;
            CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, cropImageOptions);
            cropImagePicture.launch(cropImageContractOptions);
        }
    }

    public void CoverSelectionDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_cover_selection, null);
        LinearLayout reuseLayout = sheetView.findViewById(R.id.selectSignLayout);
        LinearLayout selectFromPhoneUri = sheetView.findViewById(R.id.selectImageLayout);
        LinearLayout removeCover = sheetView.findViewById(R.id.removeLayout);

        reuseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reUseCover.launch(new Intent(EditActivity.this, ImageGalleryActivity.class));
                mBottomSheetDialog.dismiss();
            }
        });
        selectFromPhoneUri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryCover();
                mBottomSheetDialog.dismiss();
            }
        });
        removeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the stored path and the view and shows the hint again. With no drawable
                // left, getInput writes nothing and saves an empty cover path.
                coverImagePath = "";
                cover.setImageDrawable(null);
                coverInstructions.setText(getString(R.string.click_to_set_cover_photo));
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    public void StampSelectionDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_image_selection, null);
        LinearLayout drawSign = sheetView.findViewById(R.id.drawLayout);
        LinearLayout reuseLayout = sheetView.findViewById(R.id.selectSignLayout);
        LinearLayout selectFromPhoneUri = sheetView.findViewById(R.id.selectImageLayout);
        LinearLayout removeCover = sheetView.findViewById(R.id.removeLayout);

        drawSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureDialog();
                mBottomSheetDialog.dismiss();
            }
        });
        reuseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSignature.launch(new Intent(EditActivity.this, ImageGalleryActivity.class));
                mBottomSheetDialog.dismiss();
            }
        });
        selectFromPhoneUri.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryPicture();
                mBottomSheetDialog.dismiss();
            }
        });
        removeCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the view empty, getInput writes no signature file and the empty path is
                // saved.
                SignaturePathName = "";
                signature.setImageDrawable(null);
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    private void inputStopsDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_stops_input, null);
        TextView uTv = view.findViewById(R.id.depthUnits);
        final EditText duration_ed = view.findViewById(R.id.editText1);
        final EditText deco_ed = view.findViewById(R.id.editText2);
        // The depth label comes from units, so it matches the unit system that is active when the
        // dialog opens.
        uTv.setText(units);

        builder.setTitle(R.string.add_stop)
                .setView(view);

        builder.setNegativeButton(getString(R.string.Close), null)
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        // add the stop to the stops list.
                        if (deco_ed.getText().length() > 0 && duration_ed.getText().length() > 0) {
                            DecoStop_Model ds = new DecoStop_Model();
                            ds.setDepth(deco_ed.getText().toString().trim());
                            ds.setDuration(duration_ed.getText().toString().trim());
                            stopsList.add(ds);
                            sAdapter.notifyDataSetChanged();

                        } else {
                            Toast.makeText(EditActivity.this, R.string.must_fill_all_fields, Toast.LENGTH_SHORT).show();
                        }
                    }
                }).setView(view);

        androidx.appcompat.app.AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void inputBuddiesDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        View customView = getLayoutInflater().inflate(R.layout.dialog_tag, null);
        final AppCompatAutoCompleteTextView autoTextView = customView.findViewById(R.id.autoTextView);
        autoTextView.setHint(getString(R.string.enter_buddy_name));

        builder.setTitle(getString(R.string.add_dive_buddies))
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // add the entered buddies to the list
                        String temp = autoTextView.getText().toString();
                        // Input must be 1 to 18 characters in total. Text with commas is split on
                        // commas with surrounding spaces, so "a, b" adds two buddies and blank
                        // pieces are dropped.
                        if (temp.length() > 0 && temp.length() < 19) {
                            if (autoTextView.getText().toString().contains(",")) {
                                String r = temp;
                                List<String> bud_array = new ArrayList<>(Arrays.asList(r.split("\\s*,\\s*")));
                                bud_array.removeAll(Collections.singleton(""));
                                buddyList.addAll(bud_array);
                            } else {
                                buddyList.add(autoTextView.getText().toString());
                            }
                            bAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(EditActivity.this, getString(R.string.one_char), Toast.LENGTH_SHORT).show();
                        }
                    }

                }).setView(customView);
        androidx.appcompat.app.AlertDialog dialog = builder.create();
        // Suggestions come from every loaded dive's buddy string. Names are trimmed, kept once
        // each in first-seen order, and empty pieces are skipped. One typed character is enough to
        // show matches.
        AllBuddiesList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            List<String> listBud = new ArrayList<>();
            listBud.clear();
            listBud = new ArrayList<>(Arrays.asList(dataList.get(i).getBuddies().split(",")));
            for (int ia = 0; ia < listBud.size(); ia++) {
                String temp = listBud.get(ia).trim();
                if (!AllBuddiesList.contains(temp) && !listBud.get(ia).equals("")) {
                    AllBuddiesList.add(temp);
                }
            }
        }

        String[] items3 = AllBuddiesList.toArray(new String[AllBuddiesList.size()]);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.row_layout_autocomplete, items3);
        autoTextView.setThreshold(1);
        autoTextView.setAdapter(adapter);
        dialog.show();
    }

    /**
     * Each opening builds a fresh DrawingClass and SketchSheetView, so earlier strokes are not
     * kept. The dialog window sits at the bottom and fills the screen.
     */
    public void signatureDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View mView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_signature, null);

        RelativeLayout drawLayout = mView.findViewById(R.id.draw_layout);
        final DrawingClass dp = new DrawingClass();

        drawLayout.addView(sketchView = new SketchSheetView(this, dp), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        Button btSave = mView.findViewById(R.id.save);
        Button btClear = mView.findViewById(R.id.clear);
        ImageView close = mView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawDialog.dismiss();
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rasterizes the sketch at its current on-screen size into an ARGB_8888 bitmap.
                // The false flag makes getInput write it as a new file on save.
                Bitmap b = Bitmap.createBitmap(sketchView.getWidth(), sketchView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(b);
                sketchView.draw(c);
                signature.setImageBitmap(b);
                existingSignatureFlag = false;

                drawDialog.dismiss();
            }
        });

        btClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dp.getPath().reset(); // reset paint
                simulateTouchEvent(); // force change on screen.
            }
        });

        builder.setView(mView);
        drawDialog = builder.create();

        Window window = drawDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawDialog.show();
    }

    /**
     * Pads Icons with marineIcons[0] until it matches FishNames. For example, 3 names and 2 icons
     * gets one default icon. A longer Icons list is left alone.
     */
    private void checkListsForBug() {
        // fix it by setting listA.size - ListB size to add elements and keep both equal. ONLY if difference > 0
        int newSize = 0;
        if(FishNames.size() > Icons.size()){
            newSize = FishNames.size() - Icons.size();
            for(int i = 0 ; i < newSize ; i++){
                Icons.add(marineIcons[0]);
            }
        }


    }
    /**
     * Sends one ACTION_UP at (0,0), timed 100 ms after its down time, into the sketch view after
     * its path has been reset.
     */
    public void simulateTouchEvent() {
        long downTime = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(
                downTime,
                SystemClock.uptimeMillis() + 100,
                MotionEvent.ACTION_UP,
                0f,
                0f,
                0
        );
        sketchView.dispatchTouchEvent(event);
    }

    /**
     * Offers stored site names for the site field. Picking one splits its "address#lat#lon" value.
     * For example "addr##" splits to ["addr"], because trailing empty pieces are dropped, so it is
     * skipped, while "#1#2" yields three parts and sets an empty address.
     */
    private void setUpDiveSiteSuggestions() {
        String[] items4 = getDiveSitesList();
        ArrayAdapter<String> adapter4 = new ArrayAdapter<>(this, R.layout.row_layout_autocomplete, items4);
        ed5.setThreshold(1);
        ed5.setAdapter(adapter4);
        ed5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String s = (String) parent.getItemAtPosition(position);
                String temp = diveSitesListMap.get(s);
                String[] result = temp.split("#");
                if (result.length > 2) {
                    Latitude = result[1];
                    Longitude = result[2];
                    locationName = result[0];
                    ed2.setText(locationName);
                }
            }
        });

    }

    /**
     * The first dive with a given site name, in dataList order, fixes that site's location. The
     * map is a field and is never cleared, so later calls only add names. Keys come out in HashMap
     * order, which is not sorted.
     */
    private String[] getDiveSitesList() {
        for(int i = 0; i < dataList.size(); i++) {
            if (!diveSitesListMap.containsKey(dataList.get(i).getSiteName())) {
                diveSitesListMap.put(dataList.get(i).getSiteName(),
                        dataList.get(i).getAddress() + "#" + dataList.get(i).getLatitude() + "#" + dataList.get(i).getLongitude()
                );
            }
        }

        Set<String> stringSet = diveSitesListMap.keySet();
        List<String> diveSitesList = new ArrayList<String>(stringSet);
        return diveSitesList.toArray(new String[diveSitesList.size()]);
    }

/**
 * Three number pickers for day, month and year, seeded from the shown date or from now if the text
 * does not parse. The day picker's maximum follows the chosen month and year, and OK passes the
 * original hour and minute on to timePicker.
 */
private void showCustomTimePicker(){
    final Calendar c = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
    try {
        Date cal = dateFormat.parse(txtDate.getText().toString());
        c.setTime(cal);
    } catch (ParseException e) {
        e.printStackTrace();
    }

    pickerYears = c.get(Calendar.YEAR);
    // Calendar months are 0-based, and the picker works with 1–12.
    pickerMonth = c.get(Calendar.MONTH) + 1;
    pickerDays = c.get(Calendar.DAY_OF_MONTH);

    final int mHour = c.get(Calendar.HOUR_OF_DAY);
    final int mMinute = c.get(Calendar.MINUTE);

    daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);

    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(EditActivity.this, R.style.NumberPickerThemeDialog);
    View rootView = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);

    NumberPicker npDays = rootView.findViewById(R.id.numberPickerDays);
    npDays.setMinValue(1);
    npDays.setMaxValue(daysInMonth);
    npDays.setValue(pickerDays);
    npDays.setFormatter(new NumberPicker.Formatter() {
        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    });
    npDays.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            pickerDays = newVal;
        }
    });

    NumberPicker npMonth = rootView.findViewById(R.id.numberPickerMonth);
    npMonth.setMinValue(1);
    npMonth.setMaxValue(12);
    npMonth.setValue(pickerMonth);
    npMonth.setFormatter(new NumberPicker.Formatter() {
        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    });
    npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            pickerMonth = newVal;
            // calculate new number of days
            daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);
            System.out.println("daysInMonth " + daysInMonth);
            // Lowers the day before lowering the maximum. For example day 31 followed by a switch
            // to month 4 gives 30 days, so the day becomes 30.
            if (pickerDays > daysInMonth) {
                pickerDays = daysInMonth;
                npDays.setValue(pickerDays);
            }
            npDays.setMaxValue(daysInMonth);
        }
    });

    NumberPicker npYears = rootView.findViewById(R.id.numberPickerYears);
    npYears.setMinValue(1980);
    npYears.setMaxValue(2100);
    npYears.setValue(pickerYears);
    npYears.setFormatter(new NumberPicker.Formatter() {
        @Override
        public String format(int i) {
            return String.format("%02d", i);
        }
    });
    npYears.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            // A year change matters only for February, where the leap-year rule can move the
            // maximum between 28 and 29.
            pickerYears = newVal;
            // calculate new number of days
            daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);
            if (pickerDays > daysInMonth) {
                pickerDays = daysInMonth;
                npDays.setValue(pickerDays);
            }
            npDays.setMaxValue(daysInMonth);
        }
    });


    // set the custom view
    builder.setView(rootView);
    // set the negative button
    builder.setNegativeButton(getString(R.string.cancel), null);
    // set the positive button
    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // Builds the same date prefix as setDatePicker, for example month 3 and day 5 give
            // "-03-05,".
            dateTime = pickerYears + "-" + checkDigit(pickerMonth) + "-" + checkDigit(pickerDays) + ",";

            timePicker(mHour, mMinute);

        }
    }).setCancelable(true);
    final androidx.appcompat.app.AlertDialog dialog = builder.create();
    // The button colors can only be set once the dialog is shown, because getButton returns the
    // buttons only after that.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialogInterface) {
            Button btnPositive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            btnPositive.setTextColor(ContextCompat.getColorStateList(EditActivity.this, R.color.colorAccent));
            Button btnNegative = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            btnNegative.setTextColor(ContextCompat.getColorStateList(EditActivity.this, R.color.pickerCancelButtonColor));
        }
    });
    dialog.show();
}

    /**
     * Expects a 1-based month and applies the Gregorian leap-year rule. For example 2100 is
     * divisible by 4 and by 100 but not by 400, so February has 28 days. Months listed in bigMonth
     * get 31 days, and the rest get 30.
     */
    private int calculateNumberOfDaysInMonth(int pickerYear, int month) {
        System.out.println("daysInMonth " + month + " " + pickerYear);
        Integer[] bigMonth = {1, 3, 5, 7, 8, 10, 12};
        int daysOfMonth = 30;
        if (month == 2) {
            if (pickerYear % 4 == 0) {
                if (pickerYear % 100 == 0) {
                    if (pickerYear % 400 == 0) {
                        // divisible by 4, 100, 400 -> leap year is 29 days
                        daysOfMonth = 29;
                    } else {
                        daysOfMonth = 28;
                    }

                } else {
                    // divisible by 4, not 100-> leap year is 29 days
                    daysOfMonth = 29;
                }

            } else {
                daysOfMonth = 28;
            }
        } else {
            if (Arrays.asList(bigMonth).contains(month)) {
                daysOfMonth = 31;
            }
        }
        return daysOfMonth;
    }

    /**
     * Sets both the metric flag and diveUnits, which is saved with the row, then relabels the unit
     * fields. The toggle text capitalizes the word, so "metric" shows as "Metric".
     */
    private void setUnits(boolean metric) {
        this.metric = metric;
        if (metric) {
            diveUnits = "metric";
        } else {
            diveUnits = "imperial";
        }
        //set units according to unit setting.
        if (diveUnits.equals("metric")) {
            units = "[m]";
            kg = "[Kg]"; // kg
            presUnit = "[bar]";
            deg = "[\u00B0C]";
            volUnit = "[L]";
        } else {
            units = "[feet]";
            kg = "[lb]";
            presUnit = "[psi]";
            deg = "[\u00B0F]";
            volUnit = "[cf]";
        }
        // set up the button.
        String result = diveUnits.substring(0, 1).toUpperCase() + diveUnits.substring(1).toLowerCase();
        unitsTextView.setText(result);
        depthUnits1.setText(units);
        depthUnits2.setText(units);
        depthUnits3.setText(units);
        altUnits.setText(units);
        visUnits.setText(units);
        waterTempUnits.setText(deg);
        airTempUnits.setText(deg);
        tankStartUnits.setText(presUnit);
        tankEndUnits.setText(presUnit);
        beltUnits.setText(kg);
        tankVolUnits.setText(volUnit);

    }
    /**
     * Reloads every dive, snorkel dives included, and hands the list to the database helper to
     * renumber. This also replaces dataList.
     */
    private void updateDiveNumbers(){
        // update numbers. if not desc
        dataList = db.getAllDives(true, EditActivity.this, true);
        db.updateAllDiveNumbers(dataList);
    }
    /**
     * Passes the base context through LocaleTranslationHelper.onAttach before the activity uses
     * it, so resources are resolved through the returned context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
    /**
     * Both bounds are inclusive. For example latitude 90.0 passes and 90.1 fails, and the same
     * holds for longitude at ±180.
     */
    public boolean isValidLatLng(double lat, double lng) {
        if (lat < -90.0 || lat > 90.0 ||
                lng < -180.0 || lng > 180.0) {
            return false;
        }
        return true;
    }

}
