/*
 * Collects the details of one new dive in a single form and writes them to the local database as a
 * new dive record. onCreate wires every control and fills defaults: the current date-time, the
 * saved default equipment, the unit labels and suggestions taken from earlier dives. The save menu
 * item runs getInput, which reads the fields and stores any new signature or cover bitmap, and
 * then InsertPlan. InsertPlan joins the lists into comma-separated strings, adds the dive,
 * renumbers all dives and either reopens a blank form or returns to MainActivity. Marine life,
 * equipment and dive types each live in index-aligned lists (shown name, icon, stored key) that
 * every add and long-press removal must change together. Results from pickers, croppers, contacts
 * and the map arrive through launchers registered as field initializers and land in shared fields
 * that getInput reads later.
 */
package com.david.divelog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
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
import com.david.divelog.HelperClasses.RevealAnimation;
import com.david.divelog.HelperClasses.databaseMigrations;
import com.david.divelog.HelperClasses.globalVariables;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.Models.DecoStop_Model;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.drawing.DrawingClass;
import com.david.divelog.drawing.SketchSheetView;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class InputActivity extends AppCompatActivity {

    /**
     * Filled in onCreate from the application context and compared with a fixed package literal.
     * Only when they match is adMobHelper created, so doWhenBack must use the same comparison
     * before it touches that field.
     */
    String PACKAGE_NAME = "";

    AppCompatImageView day;
    AppCompatImageView night;
    TextView unitsTextView;
    TextView currUnits;
    TextView depthUnits1;
    TextView depthUnits2;
    TextView depthUnits3;
    TextView altUnits;
    TextView visUnits;
    TextView waterTempUnits;
    TextView airTempUnits;
    TextView tankStartUnits;
    TextView tankEndUnits;
    TextView beltUnits;
    EditText edPrice;
    TextView tankVolUnits;
    /**
     * Opened in onCreate. It supplies dataList for the buddy and site suggestions, then receives
     * the new dive and renumbers every dive after insertion.
     */
    DBHandler db;
    AppCompatImageView salt, fresh, shore, boat;
    ImageView dateImage;
    ImageView cover;
    TextView coverInstructions;
    ImageView signature, addStop;
    /**
     * getInput reads these as follows: ed2 location, ed3 maximum depth, ed4 bottom time, ed7
     * altitude, ed8 visibility, ed9 gas type, ed10 belt weight, ed11 end pressure group, ed12 air
     * temperature, ed13 water temperature, ed14 operator, ed15 notes, ed17 suit thickness, ed18
     * start pressure, ed19 end pressure, ed20 boat name and ed22 tank volume.
     */
    EditText ed2, ed3, editTextAverageDepth, editTextThermoclineDepth, ed4, ed7, ed8, ed9,
            ed10, ed11, ed12, ed13, ed14, ed15, ed17, ed18, ed19, ed20, ed22;
    /**
     * tankMaterial starts as "Steel" and is replaced by the text of whichever tank radio button is
     * checked, so the stored value is the label the layout shows.
     */
    String siteName, locationName, tankMaterial = "Steel";
    public int[] equipmentIcons;
    public int[] diveTypesIcons;
    public int[] marineIcons;
    String[] equipmentIconsNamesArray;
    String[] diveTypeIconsNamesArray;
    String[] all_names_array, marine_icon_names;
    /**
     * dateTime holds the formatted date-time that gets saved. onCreate sets it to the current
     * time, the pickers overwrite it, and cancelling the time picker empties it, which makes the
     * save menu item refuse to save.
     */
    String dateTime = "", maxDepth, averageDepth, thermoDepth, bottomTime, Altitude, Visibility, GasType;
    String beltWeight, EndPG, AirTemp, WaterTemp, diveOperator, notes, suitThickness, startPressure, endPressure, boatName, tankVolume, divePrice;
    /**
     * setUnits runs in onCreate and reassigns all five labels before any of them is shown, so
     * these starting values never reach the screen.
     */
    String units = "[m]", kg = " [Kg]", presUnit = " bar", deg = "[C]", volUnit = "[L]";
    /**
     * The custom picker dialog stores its day, month (1 to 12, not zero-based) and year here.
     * daysInMonth caps the day picker.
     */
    private int pickerDays;
    private int pickerMonth;
    private int pickerYears;
    private int daysInMonth;
    /**
     * Each toggle pair keeps its choice as a plain string: colorDay is "day" or "night", colorSalt
     * is "salt" or "fresh", colorShore is "shore" or "boat". An empty string means nothing was
     * tapped, and that empty value is what gets stored.
     */
    String colorDay = "", colorSalt = "", colorShore = "", colorSuit = "", colorDiveType = "";
    List<String> diveTypeList = new ArrayList<>();
    /**
     * Coordinates arrive as strings from the launching intent, the map picker or a picked site
     * suggestion. Whichever arrives last wins.
     */
    String Latitude = "", Longitude = "", buddies;
    ImageView contactImage, addBuddy, saveButton;
    public RatingBar ratingBar;
    RecyclerView recyclerView, recyclerView2, recyclerView3, recyclerView4, recyclerView5;
    int SELECT_PICTURE = 22, SELECT_COVER = 23;
    /**
     * The *PathName and *ImagePath fields hold where an image already sits in storage. The *Uri
     * fields hold the path of a freshly cropped image that has not yet been written, and they are
     * used only to reload it after recreation.
     */
    String SignaturePathName = "", coverImagePath = "";
    String tag = "", defaultEqu, diveUnits = "";
    /**
     * True when the current image was chosen from ImageGalleryActivity, whose path is already
     * known. getInput then skips writing another copy. A crop or a fresh drawing sets the flag
     * back to false.
     */
    boolean existingSignatureFlag = false, existingCoverImageFlag = false;
    Button addFish, addEquip, addType, addSign;
    /**
     * Parallel lists. FishNames, iconNames and Icons describe marine life;
     * equipmentListForDatabase holds equipment keys and diveTypeListForDatabase holds type keys.
     * Entry i of each list in a group refers to the same item, so adds and removals must touch
     * every list of the group at the same index.
     */
    List<String> FishNames = new ArrayList<>(), iconNames = new ArrayList<>(),
            equipmentListForDatabase = new ArrayList<>(), diveTypeListForDatabase = new ArrayList<>();
    List<Integer> Icons = new ArrayList<>(), Icons_equ = new ArrayList<>(), Icons_type = new ArrayList<>();
    /**
     * buddyList is what the buddy grid shows and what gets saved. AllBuddiesList is rebuilt from
     * earlier dives each time the buddy dialog opens, for autocomplete only.
     */
    List<String> buddyList = new ArrayList<>(), AllBuddiesList = new ArrayList<>();
    buddies_Adapter bAdapter;
    marinelife_equip_Adapter mAdapter, rAdapter, tAdapter;
    stops_Adapter sAdapter;
    databaseMigrations DatabaseMigrations;
    ImageView locImage;
    TextView txtDate;
    /**
     * Every stored dive, loaded in onCreate. It feeds the buddy and site suggestions and is
     * reloaded with snorkel dives included before renumbering.
     */
    ArrayList<Dive_Model> dataList = new ArrayList<>();
    /**
     * Decompression stops, each with a depth and a duration string, in the order they were added.
     * InsertPlan serialises them in that order.
     */
    List<DecoStop_Model> stopsList = new ArrayList<>();
    globalVariables gb;
    mediastoreHelper md;
    final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/Images/";

    String coverUri = "", signUri = "";

    /**
     * Keys into the "mypref" SharedPreferences file: willOpen chooses whether saving reopens a
     * blank form, Unitkey holds the default unit system, currencyDef the currency symbol,
     * dateStyle the picker style, showSnorkel the loading filter and equipment the default
     * equipment keys.
     */
    public static final String mypreference = "mypref";
    public static final String willOpen = "willOpen";
    SharedPreferences sharedpreferences;
    boolean open;
    public static final String Units = "Unitkey";
    boolean metric;
    public static final String currencyDef = "currencyDef";
    String currency = "";
    public static final String dateStyle = "dateStyle";
    public static final String showSnorkel = "showSnorkel";
    public static final String equipment = "equipment";
    boolean showSnorkelInList;
    Bitmap bitmapStamp;
    Bitmap bitmapCover;
    android.app.AlertDialog drawDialog;

    /**
     * Maps each site name seen in earlier dives to "address#latitude#longitude". Picking a
     * suggestion splits that value back apart.
     */
    private Map<String, String> diveSitesListMap = new HashMap<>();
    AppCompatAutoCompleteTextView ed5;
    View sketchView;
    RevealAnimation mRevealAnimation;
    String[] options;
    String[] options2;
    float rating;
    List<String> equNames = new ArrayList<>(), typeNames = new ArrayList<>();
    String[] equipmentNamesArray, diveTypeNamesArray;
    AdMobHelper adMobHelper;
    RadioGroup RadioGroupTank;


    // request media images permission
    ActivityResultLauncher<String> requestPermissionImages = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (Boolean isGranted) -> {
        // Only logs on grant. The user has to repeat whatever action needed the permission.
        if (isGranted) {
            // Permission is granted. Continue the action or workflow in your app.
            Log.i("DEBUG", "permission granted");
        } else {
            // Explain to the user that the feature is unavailable because the
            // features requires a permission that the user has denied. At the
            // same time, respect the user's decision. Don't link to system
            // settings in an effort to convince the user to change their
            // decision.
            Log.i("DEBUG", "permission denied");
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();

        }
    });

    // request contacts permission
    ActivityResultLauncher<String> requestPermissionContacts = registerForActivityResult(new ActivityResultContracts.RequestPermission(), (Boolean isGranted) -> {
        // On grant the contact picker opens at once, so the tap that triggered the request still
        // ends in a picked contact.
        if (isGranted) {
            // Permission is granted. Continue the action or workflow in your app.
            Log.i("DEBUG", "permission granted");
            selectContact();

        } else {
            // Explain to the user that the feature is unavailable because the
            // features requires a permission that the user has denied. At the
            // same time, respect the user's decision. Don't link to system
            // settings in an effort to convince the user to change their
            // decision.
            Log.i("DEBUG", "permission denied");
            Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
        }
    });

    /**
     * Only RESULT_OK is handled. A cancelled pick leaves buddyList unchanged. The display name
     * from getContactData is appended even if the same name is already listed.
     */
    ActivityResultLauncher<Intent> selectContactLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    Intent data = result.getData();
                    Uri contactData = data.getData();
                    String names = getContactData(contactData);
                    buddyList.add(names);
                    bAdapter.notifyDataSetChanged();
                }
            });


    /**
     * ImageGalleryActivity returns both a stored path and a uri. The image is shown from the uri
     * and the path is kept, so the existing file is reused. signUri is emptied so that
     * onRestoreInstanceState does not load it over the kept path.
     */
    ActivityResultLauncher<Intent> selectSignature = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            SignaturePathName = data.getStringExtra("path");
            signUri = data.getStringExtra("uri");
            if (SignaturePathName != null && SignaturePathName != "") {
                Glide.with(this).load(signUri).into(signature);
                signUri = "";
                existingSignatureFlag = true;
            }
        }
    });


    /**
     * Works the same way as selectSignature, but for the cover. It also clears the placeholder
     * instruction text as soon as any result comes back.
     */
    ActivityResultLauncher<Intent> reUseCover = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            coverInstructions.setText("");
            Intent intent = result.getData();
            coverImagePath = intent.getStringExtra("path");
            coverUri = intent.getStringExtra("uri");
            if (coverImagePath != null && coverImagePath != "") {
                Glide.with(this).load(coverUri).into(cover);
                coverUri = "";
                existingCoverImageFlag = true;
            }
        }
    });


    /**
     * Photo picker result for the cover. A null uri means the user left without choosing.
     * Otherwise the image goes to the cropper with id 1.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcherCover = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            if (result == null) {
                //User did not select an image
                Toast.makeText(InputActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
            } else {
                //User selected an image, Initialize Crop Contract
                startCropImageActivity(result, 1);
            }
        }
    });

    /**
     * Photo picker result for the signature picture. A chosen image goes to the cropper with id 2.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcherPicture = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(), new ActivityResultCallback<Uri>() {
        @Override
        public void onActivityResult(Uri result) {
            if (result == null) {
                //User did not select an image
                Toast.makeText(InputActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
            } else {
                //User selected an image, Initialize Crop Contract
                startCropImageActivity(result, 2);
            }
        }
    });


    /**
     * After a successful crop, the cover shows the cropped uri. Its path goes into coverUri so it
     * survives recreation. coverImagePath is emptied and the flag cleared, so getInput writes the
     * shown bitmap as a new file. A failed or cancelled crop changes nothing.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImageCover = registerForActivityResult(new CropImageContract(), result -> {
        if (result.isSuccessful()) {
            // Use the returned uri.
            coverInstructions.setText("");
            Glide.with(this).load(result.getUriContent()).into(cover);
            coverUri = result.getUriContent().getPath();
            coverImagePath = "";
            existingCoverImageFlag = false;

        }
    });


    /**
     * Works like cropImageCover, but for the signature view. getInput saves the cropped bitmap
     * because existingSignatureFlag is now false.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImagePicture = registerForActivityResult(new CropImageContract(), result -> {

        if (result.isSuccessful()) {
            // Use the returned uri.
            Glide.with(this).load(result.getUriContent()).into(signature);
            signUri = result.getUriContent().getPath();
            SignaturePathName = "";
            existingSignatureFlag = false;

        }
    });


    /**
     * Order matters in this method. Views must be found before setUnits and zeroIconColor touch
     * them. dataList must load before setUpDiveSiteSuggestions reads it. setDefaultEqu must fill
     * the equipment lists before rAdapter wraps them, and checkListsForBug must run before
     * mAdapter is built.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dive_params);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.input_dive));
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));

        // The toolbar arrow goes through the same discard confirmation as the system back gesture
        // registered at the end of this method.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LeaveDialog();
            }
        });

        // globalVariables supplies index-aligned arrays. Position i in an icon array, its key-name
        // array and its display-name array all describe one item, and the add dialogs and
        // setDefaultEqu index them by the same position.
        gb = new globalVariables();
        diveTypesIcons = gb.diveTypesIcons;
        equipmentIcons = gb.equipmentIcons;
        equipmentIconsNamesArray = gb.equipmentIconsNames;
        diveTypeIconsNamesArray = gb.diveTypesIconsNames;
        marineIcons = gb.marineIcons;
        md = new mediastoreHelper();
        all_names_array = gb.getAll_names_array(this);
        equipmentNamesArray = gb.getAll_names_equ_array(this);
        diveTypeNamesArray = gb.getAll_names_type_array(this);
        marine_icon_names = gb.marine_icon_names;

        // Comma-joined default equipment keys. setDefaultEqu uses them when no equipment
        // preference has been saved yet.
        defaultEqu = String.join(",", gb.defaultEquipment);


        sharedpreferences = getSharedPreferences(mypreference, MODE_PRIVATE);
        // When true, a successful save relaunches this activity for another entry instead of
        // returning to MainActivity.
        open = sharedpreferences.getBoolean(willOpen, false);
        metric = sharedpreferences.getBoolean(Units, true);
        currency = sharedpreferences.getString(currencyDef, "$");
        showSnorkelInList = sharedpreferences.getBoolean(showSnorkel, false);

        options = new String[]{getString(R.string.draw_sign), getString(R.string.select_from_phone), getString(R.string.select_existing), getString(R.string.remove_image)};
        options2 = new String[]{getString(R.string.select_from_phone), getString(R.string.select_existing_cover), getString(R.string.remove_image)};

        db = new DBHandler(this);
        // Loaded with the user's snorkel filter, so the suggestions come only from dives that this
        // filter returns.
        dataList = db.getAllDives(showSnorkelInList, this, true);

        /************************** Database Migrations ****************************/

        DatabaseMigrations = new databaseMigrations();

        // Schema check. The migration helper is asked to remove a column from plans_table only
        // while the equip_icons column is still present there, so repeated launches do not repeat
        // the work.
        if (db.doesColumnExist("plans_table", "equip_icons")) {
            DatabaseMigrations.removeColumnFromTable("plans_table", this);
        }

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
        // Flips the unit system for this entry only. No preference is written; the choice reaches
        // the database through diveUnits, which setUnits sets.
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
        saveButton = findViewById(R.id.imageViewSave);
        signature = findViewById(R.id.image_signature);
        cover = findViewById(R.id.image_cover);

        Calendar cal = Calendar.getInstance();
        // The pattern is "yyyy-MM-dd, HH:mm" with Locale.US, the same shape the pickers build:
        // date digits, comma, space, then the zero-padded time, for example "09:05". The US locale
        // keeps the digits in ASCII.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd, HH:mm", Locale.US);
        String formatteDate = formatter.format(cal.getTime());
        dateTime = formatteDate;
        txtDate.setText(formatteDate);

        // A caller, such as a map screen, can prefill the form through the extras "country",
        // "name", "lat" and "lng". Without extras, the coordinates stay empty until the map picker
        // or a site suggestion supplies them.
        Intent mapIntent = getIntent();
        Bundle bundle = mapIntent.getExtras();
        if (bundle != null) {
            locationName = (String) bundle.get("country");
            siteName = (String) bundle.get("name");
            Latitude = (String) bundle.get("lat");
            Longitude = (String) bundle.get("lng");
            ed5.setText(siteName);
            ed2.setText(locationName);
        }

        setUnits(metric);

        setUpDiveSiteSuggestions();


        // The form starts invisible and is handed, with the launching intent, to RevealAnimation.
        ScrollView mScrollView = findViewById(R.id.scrollView);
        mScrollView.setVisibility(View.INVISIBLE);

        CoordinatorLayout root = findViewById(R.id.root);
        mRevealAnimation = new RevealAnimation(root, mapIntent, this, mScrollView);


        // This button only offers to store the current equipment as the default for future dives.
        // Saving the dive itself is the menu item handled in onOptionsItemSelected.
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

        // The dateStyle preference decides the picker. false, the default, opens the NumberPicker
        // dialog; true opens the platform DatePickerDialog. Both hand over to timePicker to finish
        // dateTime.
        dateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean timePickerStyle = sharedpreferences.getBoolean(dateStyle, false);
                if (!timePickerStyle) {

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


        // CheckPermission returns true only when contacts access is already granted. Otherwise it
        // starts the request, and the grant callback opens the picker instead.
        contactImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        // All six toggle icons start blank, so no day/night, water or entry choice appears
        // selected until the user taps one.
        zeroIconColor();


        //Deco stops Recycler view
        stopsList.clear();
        // Stops are shown four per row. They are removed by long press, never edited in place.
        recyclerView5 = findViewById(R.id.recycler_view_stops);
        sAdapter = new stops_Adapter(stopsList, InputActivity.this, units);
        RecyclerView.LayoutManager mLayoutManagerSt = new GridLayoutManager(this, 4);
        recyclerView5.setLayoutManager(mLayoutManagerSt);
        recyclerView5.setAdapter(sAdapter);
        sAdapter.setOnItemClickListener(new stops_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongPress(int position) {
                // Positions are zero-based, so the message numbers the stop position + 1, for
                // example "Stop 1" for index 0.
                Toast.makeText(InputActivity.this, getString(R.string.stop) + " " + (position + 1) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                stopsList.remove(position);
                sAdapter.notifyDataSetChanged();

            }
        });

        //Buddies Recycler view
        buddyList.clear();
        recyclerView3 = findViewById(R.id.recycler_view_buddies);
        // The adapter wraps buddyList itself. Additions from the dialog, the contact picker and
        // restore all change this same list and then notify bAdapter.
        bAdapter = new buddies_Adapter(buddyList, InputActivity.this, 2);
        RecyclerView.LayoutManager mLayoutManagerBu = new GridLayoutManager(this, 3);
        recyclerView3.setLayoutManager(mLayoutManagerBu);
        recyclerView3.setAdapter(bAdapter);

        bAdapter.setOnItemClickListener(new buddies_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongPress(int position) {

                Toast.makeText(InputActivity.this, buddyList.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                buddyList.remove(position);
                bAdapter.notifyDataSetChanged();

            }
        });

        //Dive type Recycler view
        recyclerView4 = findViewById(R.id.recycler_view_type);
        // Dive types are added only through typeAddList, which blocks duplicates by key.
        tAdapter = new marinelife_equip_Adapter(typeNames, Icons_type, InputActivity.this, 2);
        RecyclerView.LayoutManager mLayoutManagerT = new GridLayoutManager(this, 3);
        recyclerView4.setLayoutManager(mLayoutManagerT);
        recyclerView4.setAdapter(tAdapter);

        tAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongPress(int position) {

                // The shown name, the icon and the stored key are removed at the same index so the
                // three lists stay aligned.
                Toast.makeText(InputActivity.this, typeNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                typeNames.remove(position);
                Icons_type.remove(position);
                diveTypeListForDatabase.remove(position);
                tAdapter.notifyDataSetChanged();

            }
        });


        //Equip Recycler view
        iconNames.clear();
        // setDefaultEqu clears and refills equNames and Icons_equ in place, so rAdapter, built
        // next over those same list objects, shows the loaded defaults.
        recyclerView = findViewById(R.id.recycler_view_equip);
        setDefaultEqu();
        rAdapter = new marinelife_equip_Adapter(equNames, Icons_equ, InputActivity.this, 2);
        RecyclerView.LayoutManager mLayoutManager2Eq = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(mLayoutManager2Eq);
        recyclerView.setAdapter(rAdapter);

        rAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongPress(int position) {

                Toast.makeText(InputActivity.this, equNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                // All three equipment lists drop the same index. If equipmentListForDatabase fell
                // out of step, InsertPlan would store a key the user had removed.
                equNames.remove(position);
                Icons_equ.remove(position);
                equipmentListForDatabase.remove(position);
                rAdapter.notifyDataSetChanged();

            }
        });


        //Fish Recycler view
        recyclerView2 = findViewById(R.id.recycler_view_marine);
        // Pads Icons up to the length of FishNames before mAdapter reads both lists.
        checkListsForBug();
        mAdapter = new marinelife_equip_Adapter(FishNames, Icons, InputActivity.this, 2);
        RecyclerView.LayoutManager mLayoutManager2Fi = new GridLayoutManager(this, 3);
        recyclerView2.setLayoutManager(mLayoutManager2Fi);
        recyclerView2.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongPress(int position) {
                Toast.makeText(InputActivity.this, FishNames.get(position) + " " + getString(R.string.removed), Toast.LENGTH_SHORT).show();
                FishNames.remove(position);
                // iconNames must shrink with FishNames, because InsertPlan loops over
                // iconNames.size() and reads FishNames at the same index.
                iconNames.remove(position);
                Icons.remove(position);
                checkListsForBug();
                mAdapter.notifyDataSetChanged();


            }
        });


        // Consent handling and ads run only when the package name matches the literal. doWhenBack
        // repeats this test before using adMobHelper, which is otherwise never created.
        PACKAGE_NAME = getApplicationContext().getPackageName();
        if (PACKAGE_NAME.equals("com.david.divelog")) {
            adMobHelper = new AdMobHelper();
            adMobHelper.checkForConsent(this, null);
        }


        RadioGroupTank = findViewById(R.id.myRadioGroup);

        RadioGroupTank.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                // The checked button turns white and the other two black, so exactly one label
                // stands out. tankMaterial copies the visible label text.
                RadioButton rb = findViewById(checkedId);
                rb.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.white));
                tankMaterial = rb.getText().toString();

                RadioButton steel;
                RadioButton alu;
                RadioButton carb;

                if (checkedId == R.id.Steel) {
                    alu = findViewById(R.id.Aluminium);
                    alu.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                    carb = findViewById(R.id.Carbon);
                    carb.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                } else if (checkedId == R.id.Aluminium) {
                    steel = findViewById(R.id.Steel);
                    steel.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                    carb = findViewById(R.id.Carbon);
                    carb.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                } else {
                    steel = findViewById(R.id.Steel);
                    steel.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                    alu = findViewById(R.id.Aluminium);
                    alu.setTextColor(ContextCompat.getColor(InputActivity.this, R.color.Black));
                }
            }
        });

        // Enabled from the start, so every back press asks for confirmation instead of closing the
        // form with unsaved input.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                LeaveDialog();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Only the values written below are put into the bundle by this method.
        super.onSaveInstanceState(outState);

        // this method is used to store data as the user rotates the screen to new orientation
        outState.putString("date", txtDate.getText().toString());
        outState.putString("signature", SignaturePathName);
        outState.putString("cover", coverImagePath);
        outState.putString("coverUri", coverUri);
        outState.putString("signUri", signUri);
        outState.putString("colorDay", colorDay);
        outState.putString("colorSalt", colorSalt);
        outState.putString("colorShore", colorShore);
        // For example, ["a","b"] becomes "a,b". onRestoreInstanceState splits it back on commas.
        colorDiveType = convertToString(diveTypeList);
        outState.putString("colorDiveType", colorDiveType);
        // An empty buddyList gives "", and onRestoreInstanceState turns that back into an empty
        // list.
        buddies = TextUtils.join(",", buddyList);
        outState.putString("buddies", buddies);

    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        // This runs after onCreate, so every view, adapter and listener already exists and the
        // restored values only need to be applied to them.
        super.onRestoreInstanceState(savedInstanceState);
        SignaturePathName = savedInstanceState.getString("signature");
        coverImagePath = savedInstanceState.getString("cover");
        coverUri = savedInstanceState.getString("coverUri");
        signUri = savedInstanceState.getString("signUri");
        // The stored paths load first. A non-empty cropped uri then loads over them, so an unsaved
        // crop wins over an older stored image. setImage ignores paths whose file does not exist.
        setImage(SignaturePathName, signature);
        setImage(coverImagePath, cover);
        if (!coverUri.equals("")) {
            setImage(coverUri, cover);
        }
        if (!signUri.equals("")) {
            setImage(signUri, signature);
        }
        // The instruction text is cleared whenever a cover from either source is restored.
        if (!coverImagePath.equals("") || !coverUri.equals("")) {
            coverInstructions.setText("");
        }
        dateTime = savedInstanceState.getString("date");
        txtDate.setText(dateTime);

        colorDay = savedInstanceState.getString("colorDay");
        colorSalt = savedInstanceState.getString("colorSalt");
        colorShore = savedInstanceState.getString("colorShore");
        colorDiveType = savedInstanceState.getString("colorDiveType");
        // The split allows spaces around commas, so "a , b" gives ["a","b"]. A LinkedList is used
        // so the result can grow or shrink later, which the fixed-size list from Arrays.asList
        // cannot.
        diveTypeList = new LinkedList<>(Arrays.asList(colorDiveType.split("\\s*,\\s*")));
        // zeroIconColor has already blanked all six icons in onCreate, so only the saved choices
        // need tinting again.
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
     * Tints only the selected icon of each pair. An empty or unknown value leaves both icons
     * blank. mutate() gives the salt and fresh drawables their own state, so their tint does not
     * carry over to other uses of the same drawable resource.
     */
    private void setRestoreIconsColor() {
        if (colorDay.equals("day")) {
            Drawable dayWrapped = DrawableCompat.wrap(day.getDrawable());
            DrawableCompat.setTint(dayWrapped, ContextCompat.getColor(this, R.color.colorDay));
        } else if (colorDay.equals("night")) {
            Drawable nightWrapped = DrawableCompat.wrap(night.getDrawable());
            DrawableCompat.setTint(nightWrapped, ContextCompat.getColor(this, R.color.colorNight));
        }

        if (colorSalt.equals("salt")) {
            Drawable saltWrapped = DrawableCompat.wrap(salt.getDrawable().mutate());
            DrawableCompat.setTint(saltWrapped, ContextCompat.getColor(this, R.color.colorSalt));
        } else if (colorSalt.equals("fresh")) {
            Drawable freshWrapped = DrawableCompat.wrap(fresh.getDrawable().mutate());
            DrawableCompat.setTint(freshWrapped, ContextCompat.getColor(this, R.color.colorFresh));
        }

        if (colorShore.equals("shore")) {
            Drawable shoreWrapped = DrawableCompat.wrap(shore.getDrawable());
            DrawableCompat.setTint(shoreWrapped, ContextCompat.getColor(this, R.color.colorShore));
        } else if (colorShore.equals("boat")) {
            Drawable boatWrapped = DrawableCompat.wrap(boat.getDrawable());
            DrawableCompat.setTint(boatWrapped, ContextCompat.getColor(this, R.color.colorBoat));
        }

    }

    /**
     * Writes the stored keys, not the shown names, joined by commas, for example "k1,k2". An empty
     * list writes "", which setDefaultEqu later reads as no default equipment at all.
     */
    public void saveDefaultEqu() {

        String selectedEq = TextUtils.join(",", equipmentListForDatabase);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putString(equipment, selectedEq);
        editor.apply();

    }

    /**
     * Rebuilds the equipment lists from the preference, or from defaultEqu when none is saved.
     * equNames and Icons_equ are cleared in place; equipmentListForDatabase is replaced by a fresh
     * list.
     */
    public void setDefaultEqu() {
        //Set equipment to adapter from shared preferences
        Icons_equ.clear();
        equNames.clear();
        String equipment1 = sharedpreferences.getString(equipment, defaultEqu);
        equipmentListForDatabase = new ArrayList<>(Arrays.asList(equipment1.split(",")));
        // Drops empty pieces from doubled or leading commas, for example "k1,,k2" becomes
        // ["k1","k2"]. The removal is done on an ArrayList because the list returned by
        // Arrays.asList cannot be resized.
        equipmentListForDatabase.removeAll(Arrays.asList("", null));
        //  import equipment icons from global variables
        for (int i = 0; i < equipmentListForDatabase.size(); i++) {

            // Finds where the stored key sits in the icon-name array. That position also selects
            // the icon and the localized display name.
            int index = Arrays.asList(equipmentIconsNamesArray).indexOf(equipmentListForDatabase.get(i));

            if (index >= 0) {
                Icons_equ.add(equipmentIcons[index]);
                equNames.add(equipmentNamesArray[index]);

            } else {
                // A key missing from the current arrays is still kept in equipmentListForDatabase
                // and saved again. It is shown with the first icon and the first name as
                // placeholders.
                Icons_equ.add(equipmentIcons[0]);
                equNames.add(equipmentNamesArray[0]);
            }
        }
    }


    /**
     * Lists every marine entry in a three-column grid. Tapping one opens EditNameDialog to rename
     * it, so the same species can be added more than once under different names. The picker closes
     * after one choice.
     */
    public void FishAddList() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.listview_dialog, null);
        List<String> listNames = new ArrayList<String>(Arrays.asList(all_names_array));

        List<Integer> listIcons = new ArrayList<>(marineIcons.length);
        for (int icon : marineIcons) {
            listIcons.add(icon);
        }

        RecyclerView lv = view.findViewById(R.id.listView);
        marinelife_equip_Adapter RAdapter = new marinelife_equip_Adapter(listNames, listIcons, this, 2);
        RecyclerView.LayoutManager RLayoutManager = new GridLayoutManager(this, 3);
        lv.setLayoutManager(RLayoutManager);
        lv.setAdapter(RAdapter);

        alert.setTitle(getString(R.string.select_marinelife)).setMessage(getString(R.string.if_you_dont_see));

        alert.setNegativeButton(getString(R.string.cancel), null);

        alert.setView(view);
        final AlertDialog dialog = alert.create();
        RAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // all_names_array, marine_icon_names and marineIcons are indexed by the same
                // position. The shown name, stored key and icon must all come from one index.
                EditNameDialog(all_names_array[position], marine_icon_names[position], marineIcons[position]);
                dialog.cancel();
            }

            @Override
            public void onItemLongPress(int position) {

            }
        });

        dialog.show();

    }

    /**
     * Unlike the marine picker, this dialog stays open so several types can be added in one visit.
     * The dialog itself is closed with the Close button.
     */
    public void typeAddList() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.listview_dialog, null);
        List<String> listNames1 = new ArrayList<String>(Arrays.asList(diveTypeNamesArray));

        List<Integer> listIcons = new ArrayList<>(diveTypesIcons.length);
        for (int icon : diveTypesIcons) {
            listIcons.add(icon);
        }

        RecyclerView lv1 = view.findViewById(R.id.listView);
        marinelife_equip_Adapter RAdapter = new marinelife_equip_Adapter(listNames1, listIcons, this, 2);
        RecyclerView.LayoutManager RLayoutManager = new GridLayoutManager(this, 3);
        lv1.setLayoutManager(RLayoutManager);
        lv1.setAdapter(RAdapter);

        alert.setTitle(R.string.select_dive_type);

        alert.setNegativeButton(getString(R.string.Close), null);

        alert.setView(view);
        final AlertDialog dialog = alert.create();
        RAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Duplicates are checked by key, not by shown name, so the check holds in any
                // language.
                if (diveTypeListForDatabase.contains(diveTypeIconsNamesArray[position])) {
                    Toast.makeText(InputActivity.this, R.string.type_already_selected, Toast.LENGTH_SHORT).show();
                } else {
                    diveTypeListForDatabase.add(diveTypeIconsNamesArray[position]);
                    typeNames.add(diveTypeNamesArray[position]);
                    Icons_type.add(diveTypesIcons[position]);
                    Toast.makeText(InputActivity.this, diveTypeNamesArray[position] + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                    tAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongPress(int position) {

            }
        });

        dialog.show();

    }

    /**
     * Works like typeAddList. The dialog stays open and duplicates are rejected by key.
     */
    public void EquAddList() {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.listview_dialog, null);
        List<String> listNames1 = new ArrayList<String>(Arrays.asList(equipmentNamesArray));

        List<Integer> listIcons = new ArrayList<>(equipmentIcons.length);
        for (int icon : equipmentIcons) {
            listIcons.add(icon);
        }

        RecyclerView lv1 = view.findViewById(R.id.listView);
        marinelife_equip_Adapter RAdapter = new marinelife_equip_Adapter(listNames1, listIcons, this, 2);
        RecyclerView.LayoutManager RLayoutManager = new GridLayoutManager(this, 3);
        lv1.setLayoutManager(RLayoutManager);
        lv1.setAdapter(RAdapter);

        alert.setTitle(getString(R.string.select_equip));

        alert.setNegativeButton(getString(R.string.Close), null);

        alert.setView(view);
        final AlertDialog dialog = alert.create();
        RAdapter.setOnItemClickListener(new marinelife_equip_Adapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (equipmentListForDatabase.contains(equipmentIconsNamesArray[position])) {
                    Toast.makeText(InputActivity.this, R.string.equipment_already_selected, Toast.LENGTH_SHORT).show();
                } else {
                    equipmentListForDatabase.add(equipmentIconsNamesArray[position]);
                    equNames.add(equipmentNamesArray[position]);
                    Icons_equ.add(equipmentIcons[position]);
                    Toast.makeText(InputActivity.this, equipmentNamesArray[position] + " " + getString(R.string.added), Toast.LENGTH_SHORT).show();
                    rAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onItemLongPress(int position) {

            }
        });

        dialog.show();

    }

    /**
     * Lets the user rename a chosen marine entry before adding it. The key and icon stay as
     * picked; only the shown name changes.
     */
    public void EditNameDialog(String editedName, String iconName, int drawable) {

        View row = getLayoutInflater().inflate(R.layout.dialog_edit_name, null);
        AlertDialog.Builder alertdialogbuilder = new AlertDialog.Builder(this);
        final EditText edt = row.findViewById(R.id.name);
        edt.setText(editedName);
        ImageView ib = row.findViewById(R.id.clearButton);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edt.setText("");

            }
        });

        alertdialogbuilder.setTitle(getString(R.string.enter_marinelife_name));
        alertdialogbuilder.setView(row);
        alertdialogbuilder.setPositiveButton(getString(R.string.saved), null);
        alertdialogbuilder.setNegativeButton(getString(R.string.cancel), null);

        final AlertDialog alertDialog = alertdialogbuilder.create();
        // The positive button gets its own click listener once the dialog is shown. An AlertDialog
        // button set this way does not dismiss on its own, so invalid input keeps the dialog open
        // until dismiss() runs.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {

                Button b = ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                b.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // InsertPlan stores the names as one comma-separated string, so a comma
                        // inside a name could not be told apart from a separator.
                        if (edt.getText().toString().contains(",")) {
                            Toast.makeText(InputActivity.this, R.string.comma_not_allowed, Toast.LENGTH_SHORT).show();
                        } else {
                            int nameLength = edt.getText().toString().length();
                            if (nameLength > 0) {
                                // The name, its key and its icon are appended together so index i
                                // matches across FishNames, iconNames and Icons.
                                FishNames.add(edt.getText().toString());
                                iconNames.add(iconName);
                                Icons.add(drawable);
                                checkListsForBug();
                                mAdapter.notifyDataSetChanged();
                                alertDialog.dismiss();


                            } else {
                                Toast.makeText(InputActivity.this, getString(R.string.one_char), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                });
            }
        });

        alertDialog.show();

    }


    /**
     * Each ChangeColor method tints the chosen icon in its own color and its partner icon blank,
     * so only one of the pair looks selected. It then records the choice string that is saved with
     * the dive.
     */
    public void ChangeColorDay() {
        Drawable dayWrapped = DrawableCompat.wrap(day.getDrawable());
        DrawableCompat.setTint(dayWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorDay));
        Drawable nightWrapped = DrawableCompat.wrap(night.getDrawable());
        DrawableCompat.setTint(nightWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorDay = "day";
    }

    public void ChangeColorNight() {
        Drawable nightWrapped = DrawableCompat.wrap(night.getDrawable());
        DrawableCompat.setTint(nightWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorNight));
        Drawable dayWrapped = DrawableCompat.wrap(day.getDrawable());
        DrawableCompat.setTint(dayWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorDay = "night";

    }


    /**
     * mutate() makes these drawables keep their own tint instead of sharing it with other users of
     * the same resource.
     */
    public void ChangeColorSalt() {
        Drawable saltWrapped = DrawableCompat.wrap(salt.getDrawable().mutate());
        DrawableCompat.setTint(saltWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorSalt));
        Drawable freshWrapped = DrawableCompat.wrap(fresh.getDrawable().mutate());
        DrawableCompat.setTint(freshWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorSalt = "salt";
    }

    public void ChangeColorFresh() {
        Drawable freshWrapped = DrawableCompat.wrap(fresh.getDrawable().mutate());
        DrawableCompat.setTint(freshWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorFresh));
        Drawable saltWrapped = DrawableCompat.wrap(salt.getDrawable().mutate());
        DrawableCompat.setTint(saltWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorSalt = "fresh";
    }


    public void ChangeColorShore() {
        Drawable shoreWrapped = DrawableCompat.wrap(shore.getDrawable());
        DrawableCompat.setTint(shoreWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorShore));
        Drawable boatWrapped = DrawableCompat.wrap(boat.getDrawable());
        DrawableCompat.setTint(boatWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorShore = "shore";
    }

    public void ChangeColorBoat() {
        Drawable boatWrapped = DrawableCompat.wrap(boat.getDrawable());
        DrawableCompat.setTint(boatWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBoat));
        Drawable shoreWrapped = DrawableCompat.wrap(shore.getDrawable());
        DrawableCompat.setTint(shoreWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
        colorShore = "boat";
    }


    /**
     * Blanks all six toggle icons without touching colorDay, colorSalt or colorShore. It is meant
     * for the fresh form, where those are still empty.
     */
    public void zeroIconColor() {
        Drawable dayWrapped = DrawableCompat.wrap(day.getDrawable());
        DrawableCompat.setTint(dayWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));

        Drawable nightWrapped = DrawableCompat.wrap(night.getDrawable());
        DrawableCompat.setTint(nightWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));

        Drawable saltWrapped = DrawableCompat.wrap(salt.getDrawable().mutate());
        DrawableCompat.setTint(saltWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));

        Drawable freshWrapped = DrawableCompat.wrap(fresh.getDrawable().mutate());
        DrawableCompat.setTint(freshWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));

        Drawable shoreWrapped = DrawableCompat.wrap(shore.getDrawable());
        DrawableCompat.setTint(shoreWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));

        Drawable boatWrapped = DrawableCompat.wrap(boat.getDrawable());
        DrawableCompat.setTint(boatWrapped, ContextCompat.getColor(InputActivity.this, R.color.colorBlank));
    }


    /**
     * Reads every field into the string fields, writes any new signature or cover image to
     * storage, then calls InsertPlan. Empty fields are saved as "".
     */
    public void getInput() {

        siteName = String.valueOf(ed5.getText());
        locationName = String.valueOf(ed2.getText());
        dateTime = String.valueOf(txtDate.getText());
        buddies = TextUtils.join(",", buddyList);
        maxDepth = String.valueOf(ed3.getText());
        averageDepth = String.valueOf(editTextAverageDepth.getText());
        thermoDepth = String.valueOf(editTextThermoclineDepth.getText());
        bottomTime = String.valueOf(ed4.getText());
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
        rating = ratingBar.getRating();

        if (signature.getDrawable() != null) {
            // The bitmap is taken from whatever drawable the view shows, whether it came from
            // Glide, a crop or the sketch dialog.
            bitmapStamp = ((BitmapDrawable) signature.getDrawable()).getBitmap();
        }

        // Nothing is written when existingSignatureFlag is true, because the image came from
        // ImageGalleryActivity and SignaturePathName already points at its file. If the write
        // throws, the stack trace is printed and SignaturePathName keeps its earlier value.
        if (bitmapStamp != null && !existingSignatureFlag) {
            try {
                SignaturePathName = md.saveImageToStorageNewApi(this, bitmapStamp, "si");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("MyApp", SignaturePathName);
        }

        if (cover.getDrawable() != null) {
            bitmapCover = ((BitmapDrawable) cover.getDrawable()).getBitmap();
        }

        // Works like the signature step above. The returned location replaces coverImagePath only
        // when the cover is not a reused gallery image.
        if (bitmapCover != null && !existingCoverImageFlag) {
            try {
                coverImagePath = md.saveImageToStorageNewApi(this, bitmapCover, "co");
            } catch (IOException e) {
                e.printStackTrace();
            }
            Log.d("MyApp", coverImagePath);
        }
        InsertPlan();
    }

    /**
     * Turns each list into one comma-terminated string, builds a Dive_Model from every field, and
     * inserts it. It then renumbers all dives and leaves the screen.
     */
    public void InsertPlan() {

        // The dive number is passed as this fixed string. updateDiveNumbers runs straight after
        // the insert and recomputes the number of every dive.
        String dive_number = "3";

        StringBuilder sb = new StringBuilder("");
        StringBuilder sb2 = new StringBuilder("");
        // Loops over iconNames.size() and reads FishNames at the same index, so both lists must
        // have equal length. Each name ends with a comma: iconNames ["k1","k2"] gives "k1,k2,".
        for (int i = 0; i < iconNames.size(); i++) {

            String iconNms = iconNames.get(i);
            sb.append(iconNms + ",");

            String fishNms = FishNames.get(i);
            sb2.append(fishNms + ",");

        }
        String iconString = sb.toString();
        String fishString = sb2.toString();

        StringBuilder sb3 = new StringBuilder("");
        // Only the stored keys are written, never the shown names, so saved equipment does not
        // depend on the display language.
        for (int i = 0; i < equipmentListForDatabase.size(); i++) {
            String equipNames = equipmentListForDatabase.get(i);
            sb3.append(equipNames + ",");

        }
        String equipString = sb3.toString();

        StringBuilder sb4 = new StringBuilder("");
        for (int i = 0; i < diveTypeListForDatabase.size(); i++) {
            String typeNames = diveTypeListForDatabase.get(i);
            sb4.append(typeNames + ",");
        }
        String diveTypeString = sb4.toString();

        // Insert stops to strings
        StringBuilder sb5 = new StringBuilder("");
        // Each stop becomes "depth-duration," in list order. A stop at depth 6 lasting 3 gives
        // "6-3,".
        for (int i = 0; i < stopsList.size(); i++) {
            sb5.append(stopsList.get(i).getDepth() + "-" + stopsList.get(i).getDuration() + ",");
        }
        String stopsString = sb5.toString();


        // The image path fields can be null after an intent extra without a value. They are turned
        // into "" before they reach the model.
        if (SignaturePathName == null) {
            SignaturePathName = "";
        }
        if (coverImagePath == null) {
            coverImagePath = "";
        }

        // The type keys string replaces whatever onSaveInstanceState last put into colorDiveType,
        // so the stored dive types always match diveTypeListForDatabase.
        colorDiveType = diveTypeString;
        db.addDive(new Dive_Model(siteName, Longitude, Latitude, locationName, dateTime,
                buddies, maxDepth, averageDepth, thermoDepth, bottomTime, 1, iconString, fishString, colorDay, colorSalt, colorShore,
                EndPG, Visibility, Altitude, diveOperator, GasType, beltWeight, AirTemp,
                WaterTemp, notes, Float.toString(rating), colorSuit, suitThickness, startPressure, endPressure,
                colorDiveType, boatName, equipString, SignaturePathName, dive_number, tag, coverImagePath, tankVolume, tankMaterial, divePrice, stopsString, diveUnits, "1"));
        updateDiveNumbers();
        Toast.makeText(this, getString(R.string.saved), Toast.LENGTH_SHORT).show();
        // With the willOpen preference on, the activity relaunches itself with CLEAR_TOP and
        // NEW_TASK for a blank entry. Otherwise doWhenBack returns to MainActivity.
        if (open) {

            Intent intent = new Intent(InputActivity.this, InputActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

        } else {
            doWhenBack();
        }


    }

    /**
     * Reloads every dive with snorkel dives included, whatever the display preference, so the
     * numbering covers the whole log.
     */
    private void updateDiveNumbers() {
        dataList = db.getAllDives(true, this, true);
        db.updateAllDiveNumbers(dataList);
    }


    /**
     * Sorts dataList in place by its date-time strings.
     */
    public void SortList() {
        Collections.sort(dataList, new CustomComparator());
    }

    public class CustomComparator implements Comparator<Dive_Model> {
        @SuppressLint("LongLogTag")
        @Override
        public int compare(@NonNull Dive_Model o1, @NonNull Dive_Model o2) {
            // A plain string comparison orders dates correctly only because the format is
            // zero-padded and starts with the year. "07:00" sorts before "18:30", but unpadded "9"
            // would sort after "10".
            return o1.getDateTime().compareTo(o2.getDateTime());
        }
    }


    /**
     * Opens the platform date picker in the given theme, set to today. It writes only the date
     * part of dateTime and then hands over to timePicker for the time.
     */
    public void setDatePicker(int datePickerStyle) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(new ContextThemeWrapper(InputActivity.this, datePickerStyle));

        dialog.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months run from 0 to 11, hence month + 1. Month index 2 with day 5
                // gives "-03-05,"; timePicker later adds the space and the time.
                dateTime = year + "-" + checkDigit(month + 1) + "-" + checkDigit(dayOfMonth) + ",";

                timePicker();
            }
        });

        dialog.updateDate(year, month, day);
        dialog.show();

    }


    /**
     * Finishes the dateTime started by either date picker, using a 24-hour dialog that opens at
     * the current time.
     */
    final void timePicker() {

        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePicker = new TimePickerDialog(InputActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Appends " HH:mm" to the "yyyy-MM-dd," prefix. Hour 9 and minute 5 add " 09:05",
                // giving the same shape onCreate uses.
                dateTime += " " + checkDigit(hour) + ":" + checkDigit(minute);
                txtDate.setText(dateTime);
            }
        }, hour, minute, true);

        timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // Cancelling empties dateTime, while txtDate keeps its old text. The save menu
                // item then refuses until a full date and time are picked again.
                dateTime = "";
                Toast.makeText(InputActivity.this, "Date & time selection canceled", Toast.LENGTH_SHORT).show();
            }
        });

        timePicker.show();

    }

    /**
     * Joins with commas and removes the final comma: ["a","b"] gives "a,b,", then "a,b". An empty
     * list gives "". A list holding only "" gives "," because the trim runs only when the length
     * is above 1.
     */
    private String convertToString(List<String> stringList) {//convert list to strings and separate with comma
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < stringList.size(); i++) {
            sb.append(stringList.get(i)).append(",");
        }
        if (sb.length() > 1) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
        }

        return sb.toString();
    }


    /**
     * Pads 0 to 9 with a leading zero: 7 gives "07", while 12 stays "12". The date strings rely on
     * this fixed width so they sort and split consistently.
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);
    }


    /**
     * Reads the picked contact's display name, which is the only value returned. Phone and email
     * are looked up by contact id and only logged; when a contact has several rows, the last row
     * read is the one kept.
     */
    private String getContactData(Uri contactData) {
        String name = "";
        String email = "";
        String number = "";

        Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
        if (cursor.moveToFirst()) {
            name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email._ID));

            // HAS_PHONE_NUMBER is stored as the string "1" or "0". The phone query runs only for
            // "1".
            if (Boolean.parseBoolean(cursor.getString(
                    cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)).equalsIgnoreCase("1") ? "true" : "false")) {
                Cursor pCur = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                while (pCur.moveToNext()) {
                    number = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                }
                pCur.close();
            }
            Cursor emailCur = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + contactId, null, null);
            while (emailCur.moveToNext()) {
                email = emailCur.getString(emailCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            }
            emailCur.close();
            Log.d("curs", name + " num" + number + " mail" + email);
        }
        cursor.close();
        return name;
    }


    /**
     * Loads an image only when the path is non-empty and a file exists there. Otherwise the view
     * keeps its current image.
     */
    private void setImage(String path, ImageView Iv) {
        if (path != null && path != "") {
            File imgFile = new File(path);
            if (imgFile.exists()) {
                Glide.with(this).load(path).into(Iv);
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the save item handled below.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // An empty dateTime, left by a cancelled time picker, blocks saving with a hint to use
            // the calendar.
            if (dateTime.length() > 0) {
                getInput();
            } else {
                Toast.makeText(this, getString(R.string.press_calnder_for_date), Toast.LENGTH_SHORT).show();
            }
            return true;

        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts MainActivity with CLEAR_TOP and NEW_TASK and finishes this activity. When the package
     * name matches, an interstitial is shown first.
     */
    public void doWhenBack() {

        Intent myWayIntent = new Intent(InputActivity.this, MainActivity.class);
        myWayIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        myWayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(myWayIntent);
        if (PACKAGE_NAME.equals("com.david.divelog")) {
            adMobHelper.showInterstitial(this);
        }
        finish();

    }

    /**
     * Confirming calls saveDefaultEqu, which stores the current equipment keys for future dives.
     * Nothing about the dive itself is saved here.
     */
    public void saveEquipmentDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.save_equip))
                .setMessage(getString(R.string.set_default_equip))

                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveDefaultEqu();

                    }

                })
                .setNegativeButton(R.string.cancel, null);

        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Discard finishes the activity without saving. Stay only closes the dialog.
     */
    public void LeaveDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.discard_changes))

                .setPositiveButton(getString(R.string.discard), new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {

                        finish();
                    }
                })
                .setNegativeButton(getString(R.string.stay), null);

        final AlertDialog alert = builder.create();
        alert.show();

    }


    public void selectContact() {
        // Asks the contacts app to pick a contact. The result arrives in selectContactLauncher.
        Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        selectContactLauncher.launch(contactPickerIntent);
    }

    /**
     * READ_MEDIA_IMAGES exists only from API 33 (TIRAMISU), so older versions return true at once.
     * On newer versions a missing grant starts a request and this call returns false; the grant
     * callback only logs.
     */
    public boolean CheckPermissionImages() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) {
            return true;

        } else if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_DENIED) {
            requestPermissionImages.launch(
                    Manifest.permission.READ_MEDIA_IMAGES);
        }
        return false;
    }


    /**
     * Returns true only if contacts access is already granted. Otherwise it starts the request and
     * returns false, and the grant callback calls selectContact.
     */
    public boolean CheckPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissionContacts.launch(
                    Manifest.permission.READ_CONTACTS);
        } else {
            return true;
        }
        return false;
    }


    public void ImageGalleryCover() {
        // The photo picker is limited to images, and the chosen uri arrives in launcherCover.
        launcherCover.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    public void ImageGalleryPicture() {
        // The same image-only picker, but its result goes to launcherPicture and ends in the
        // signature view.
        launcherPicture.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }

    // start cropper activity for pre-acquired image saved on the device
    private void startCropImageActivity(Uri imageUri, int id) {
        // aspectRatioX is 16 in both cases. id 1 (cover) gives 16:16, a square crop; any other id
        // gives 16:9. The id also decides which crop launcher receives the result.
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = false;
        options.imageSourceIncludeCamera = true;
        options.aspectRatioX = 16;

        if (id == 1) {
            options.aspectRatioY = 16;
            CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, options);
            cropImageCover.launch(cropImageContractOptions);
        } else {
            options.aspectRatioY = 9;
            CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageUri, options);
            cropImagePicture.launch(cropImageContractOptions);
        }
    }


    /**
     * The map screen's result, coordinates and an address, comes back through mapLocationResult.
     */
    public void openMapPicker() {

        Intent myIntent = new Intent(InputActivity.this, MapActivity.class);
        mapLocationResult.launch(myIntent);

    }

    /**
     * This is a field initializer, even though it is written after the methods, so it is
     * registered when the activity is constructed. The map result fills the coordinates and the
     * location field.
     */
    private ActivityResultLauncher<Intent> mapLocationResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent intent = result.getData();
                Latitude = intent.getStringExtra("latitude");
                Longitude = intent.getStringExtra("longitude");
                locationName = intent.getStringExtra("address");
                ed2.setText(locationName);
            }
        }
    });


    /**
     * Bottom sheet with three cover choices: reuse an image from ImageGalleryActivity, pick and
     * crop one from the phone, or remove the cover. Each choice closes the sheet.
     */
    public void CoverSelectionDialog() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(InputActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_cover_selection, null);
        LinearLayout selectSignLayout = sheetView.findViewById(R.id.selectSignLayout);
        LinearLayout selectImageLayout = sheetView.findViewById(R.id.selectImageLayout);
        LinearLayout removeImage = sheetView.findViewById(R.id.removeLayout);

        selectSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reUseCover.launch(new Intent(InputActivity.this, ImageGalleryActivity.class));
                mBottomSheetDialog.dismiss();
            }
        });

        selectImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryCover();
                mBottomSheetDialog.dismiss();
            }
        });

        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing clears the stored path and the image and puts the placeholder
                // instruction back.
                coverImagePath = "";
                cover.setImageDrawable(null);
                coverInstructions.setText(getString(R.string.click_to_set_cover_photo));
                mBottomSheetDialog.dismiss();

            }
        });


        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    /**
     * Signature sheet with four choices: draw one, reuse an existing image, pick and crop one from
     * the phone, or remove it. Each choice closes the sheet.
     */
    public void StampSelectionDialog() {

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(InputActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_image_selection, null);
        LinearLayout drawLayout = sheetView.findViewById(R.id.drawLayout);
        LinearLayout selectSignLayout = sheetView.findViewById(R.id.selectSignLayout);
        LinearLayout selectImageLayout = sheetView.findViewById(R.id.selectImageLayout);
        LinearLayout removeImage = sheetView.findViewById(R.id.removeLayout);

        drawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                signatureDialog();
                mBottomSheetDialog.dismiss();
            }
        });


        selectSignLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectSignature.launch(new Intent(InputActivity.this, ImageGalleryActivity.class));
                mBottomSheetDialog.dismiss();
            }
        });

        selectImageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageGalleryPicture();
                mBottomSheetDialog.dismiss();

            }
        });

        removeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SignaturePathName = "";
                signature.setImageDrawable(null);
                mBottomSheetDialog.dismiss();

            }
        });


        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    /**
     * Adds one decompression stop. Both fields must be filled; the values are trimmed strings and
     * are not parsed. The depth label shows the unit system active when the dialog opens.
     */
    private void inputStopsDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View row = getLayoutInflater().inflate(R.layout.dialog_stops_input, null);
        final TextView depthUnits = row.findViewById(R.id.depthUnits);
        final EditText edDuration = row.findViewById(R.id.editText1);
        final EditText edDepth = row.findViewById(R.id.editText2);

        depthUnits.setText(units);
        alertDialog.setTitle(R.string.add_stop);
        alertDialog.setView(row);
        alertDialog.setNegativeButton(getString(R.string.Close), null);
        alertDialog.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (edDepth.getText().length() > 0 && edDuration.getText().length() > 0) {
                    DecoStop_Model decoModel = new DecoStop_Model();
                    decoModel.setDepth(edDepth.getText().toString().trim());
                    decoModel.setDuration(edDuration.getText().toString().trim());
                    stopsList.add(decoModel);
                    sAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(InputActivity.this, R.string.must_fill_all_fields, Toast.LENGTH_SHORT).show();
                }
            }
        });

        alertDialog.setView(row);
        alertDialog.create().show();
    }


    public void inputBuddiesDialog() {

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        View promptView = getLayoutInflater().inflate(R.layout.dialog_tag, null);
        final AppCompatAutoCompleteTextView buddy = promptView.findViewById(R.id.autoTextView);
        buddy.setHint(getString(R.string.enter_buddy_name));

        alertDialogBuilder.setTitle(getString(R.string.add_dive_buddies));
        alertDialogBuilder.setNegativeButton(R.string.cancel, null);
        alertDialogBuilder.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Input must be 1 to 18 characters long; anything else only shows the
                // one-character hint. The limit counts the whole input, before any comma
                // splitting.
                if (buddy.getText().toString().length() > 0 && buddy.getText().toString().length() < 19) {

                    if (buddy.getText().toString().contains(",")) {
                        // Comma input adds several buddies at once. The split trims spaces around
                        // each comma and the removal drops empty pieces, so "a , b," adds
                        // ["a","b"].
                        List<String> array1 = new ArrayList<>(Arrays.asList(buddy.getText().toString().split("\\s*,\\s*")));
                        array1.removeAll(Collections.singleton(""));
                        buddyList.addAll(array1);
                    } else {
                        buddyList.add(buddy.getText().toString());
                    }
                    bAdapter.notifyDataSetChanged();

                } else {
                    Toast.makeText(InputActivity.this, getString(R.string.one_char), Toast.LENGTH_SHORT).show();
                }
            }
        });
        alertDialogBuilder.setView(promptView);

        final AlertDialog alert = alertDialogBuilder.create();

        // Rebuilds the autocomplete source from the buddies of every loaded dive each time the
        // dialog opens.
        AllBuddiesList.clear();
        for (int i = 0; i < dataList.size(); i++) {
            List<String> current = new ArrayList<>();
            current.clear();
            List<String> array = new ArrayList<>(Arrays.asList(dataList.get(i).getBuddies().split(",")));
            for (int b = 0; b < array.size(); b++) {
                // Names are trimmed before the duplicate check, so "a" and " a" in two dives yield
                // one suggestion. Empty pieces are skipped.
                if (!AllBuddiesList.contains(array.get(b).trim()) && !array.get(b).equals("")) {
                    AllBuddiesList.add(array.get(b).trim());

                }
            }
        }

        String[] buddies_array = AllBuddiesList.toArray(new String[AllBuddiesList.size()]);

        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                InputActivity.this,
                R.layout.row_layout_autocomplete, buddies_array);

        // Suggestions appear from the first typed character.
        buddy.setThreshold(1); //will start working from first character
        buddy.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView


        alert.show();
    }


    /**
     * Opens a drawing sheet that only its close and save buttons can dismiss. A new
     * SketchSheetView is built over a fresh DrawingClass each time, so earlier strokes are not
     * kept.
     */
    public void signatureDialog() {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(InputActivity.this);
        View sheetView = getLayoutInflater().inflate(R.layout.dialog_bottom_sheet_signature, null);
        mBottomSheetDialog.setCancelable(false);

        RelativeLayout draw_layout = sheetView.findViewById(R.id.draw_layout);
        DrawingClass dc = new DrawingClass();
        sketchView = new SketchSheetView(this, dc);
        draw_layout.addView(sketchView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

        Button buttonSave = sheetView.findViewById(R.id.save);
        Button buttonClear = sheetView.findViewById(R.id.clear);

        ImageView closeButton = sheetView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mBottomSheetDialog.dismiss();
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap has the sketch view's on-screen size, and Bitmap.createBitmap needs a
                // width and height above zero, so the view must already be laid out. The drawing
                // replaces the signature image, and existingSignatureFlag is set to false so
                // getInput writes it as a new file.
                Bitmap bitmap = Bitmap.createBitmap(sketchView.getWidth(), sketchView.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                sketchView.draw(canvas);
                signature.setImageBitmap(bitmap);
                existingSignatureFlag = false;
                mBottomSheetDialog.dismiss();
            }
        });

        buttonClear.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("Recycle")
            @Override
            public void onClick(View v) {
                // Empties the stroke path held by DrawingClass. The touch event sent next gives
                // the sketch view an event to handle after the path is cleared.
                Path path = dc.getPath();
                path.reset();

                simulateTouchEvent();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }


    // Now simulate a touch event to the View
    public void simulateTouchEvent() {
        // Down time is now, event time is 100 ms later, the action is ACTION_UP, and x, y and the
        // meta state are all 0.
        MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0, 0, 0); // x, y -> screen coordinates
        sketchView.dispatchTouchEvent(motionEvent);
    }


    /**
     * Suggests earlier site names from the first typed letter. Picking one also fills the
     * coordinates and the location from the stored "address#latitude#longitude" value.
     */
    private void setUpDiveSiteSuggestions() {

        String[] itemList = getDiveSitesList();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(InputActivity.this, R.layout.row_layout_autocomplete, itemList);

        ed5.setThreshold(1); //will start working from first character
        ed5.setAdapter(adapter); //setting the adapter data into the AutoCompleteTextView

        ed5.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = (String) parent.getItemAtPosition(position);
                // The suggestions are the map's own keys, so this lookup finds a value for any
                // picked item.
                String details = diveSitesListMap.get(name);
                String[] parts = details.split("#");

                // split drops trailing empty pieces. "addr#1.5#2.5" gives three parts and is used,
                // while "addr#1.5#" gives two and leaves the fields unchanged.
                if (parts.length > 2) {
                    Latitude = parts[1];
                    Longitude = parts[2];
                    locationName = parts[0];
                    ed2.setText(locationName);
                }

            }
        });
    }

    /**
     * Fills diveSitesListMap from dataList, keeping the first dive met for each site name. The
     * returned names follow HashMap key order, which is not sorted.
     */
    private String[] getDiveSitesList() {

        for (int i = 0; i < dataList.size(); i++) {

            if (!diveSitesListMap.containsKey(dataList.get(i).getSiteName())) {
                diveSitesListMap.put(dataList.get(i).getSiteName(), dataList.get(i).getAddress() + "#" + dataList.get(i).getLatitude() + "#" + dataList.get(i).getLongitude());
            }
        }
        Set<String> keys = diveSitesListMap.keySet();
        List<String> list = new ArrayList<String>(keys);
        String[] names_array = list.toArray(new String[list.size()]);

        return names_array;

    }

    /**
     * Adds the first marine icon until Icons is as long as FishNames. With five names and three
     * icons, two are added. A longer Icons list is never trimmed.
     */
    private void checkListsForBug() {
        if (FishNames.size() > Icons.size()) {
            int difference = FishNames.size() - Icons.size();
            for (int i = 0; i < difference; i++) {
                Icons.add(marineIcons[0]);
            }
        }
    }

    /**
     * Builds resources for another locale from a copy of the configuration, so the context's own
     * configuration is left unchanged.
     */
    Resources getLocalizedResources(Context context, Locale desiredLocale) {
        Configuration conf = context.getResources().getConfiguration();
        conf = new Configuration(conf);
        conf.setLocale(desiredLocale);
        Context localizedContext = context.createConfigurationContext(conf);
        return localizedContext.getResources();
    }


    /**
     * Three NumberPickers for day, month and year, opened at today. The positive button builds the
     * date part of dateTime and hands over to timePicker; cancelling leaves dateTime unchanged.
     */
    private void showCustomTimePicker() {
        Calendar cal = Calendar.getInstance();
        pickerYears = cal.get(Calendar.YEAR);
        pickerMonth = cal.get(Calendar.MONTH) + 1;
        pickerDays = cal.get(Calendar.DAY_OF_MONTH);
        daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);

        // custom dialog
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.NumberPickerThemeDialog);
        // set dialog_number_picker.xml to alertDialog builder
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_number_picker, null);
        alertDialogBuilder.setView(dialogView);

        NumberPicker picker1 = dialogView.findViewById(R.id.numberPickerDays);
        picker1.setMinValue(1);
        picker1.setMaxValue(daysInMonth);
        picker1.setValue(pickerDays);
        picker1.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                // Pads the display to two digits, so 5 shows as "05". Years already have four
                // digits and are unaffected.
                return String.format("%02d", i);
            }
        });
        picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                pickerDays = i1;
            }
        });

        NumberPicker picker2 = dialogView.findViewById(R.id.numberPickerMonth);
        picker2.setMinValue(1);
        picker2.setMaxValue(12);
        picker2.setValue(pickerMonth);
        picker2.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        picker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                pickerMonth = i1;
                // Changing the month recomputes its length and clamps the day. Day 31 with the
                // month changed to 4 becomes 30. The field is updated along with the picker so the
                // saved day matches what is shown.
                daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);
                System.out.println("daysInMonth" + " " + daysInMonth);
                if (pickerDays > daysInMonth) {
                    pickerDays = daysInMonth;
                    picker1.setValue(pickerDays);
                }
                picker1.setMaxValue(daysInMonth);
            }
        });

        NumberPicker picker3 = dialogView.findViewById(R.id.numberPickerYears);
        // The range 1980 to 2100 limits which years can be picked.
        picker3.setMinValue(1980);
        picker3.setMaxValue(2100);
        picker3.setValue(pickerYears);
        picker3.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int i) {
                return String.format("%02d", i);
            }
        });
        picker3.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                pickerYears = i1;
                // A year change matters only in February: day 29 moved to a non-leap year is
                // clamped to 28.
                daysInMonth = calculateNumberOfDaysInMonth(pickerYears, pickerMonth);
                if (pickerDays > daysInMonth) {
                    pickerDays = daysInMonth;
                    picker1.setValue(pickerDays);
                }
                picker1.setMaxValue(daysInMonth);
            }
        });


        alertDialogBuilder
                .setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // get user input and set it to result
                        dateTime = pickerYears + "-" + checkDigit(pickerMonth) + "-" + checkDigit(pickerDays) + ",";
                        timePicker();
                    }
                })
                .setCancelable(true);

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The button colors can only be set once the dialog is shown, because the buttons
                // do not exist before that.
                Button positiveButton = (alertDialog).getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(ContextCompat.getColorStateList(InputActivity.this, R.color.colorAccent));
                Button negativeButton = (alertDialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextColor(ContextCompat.getColorStateList(InputActivity.this, R.color.pickerCancelButtonColor));
            }
        });

        alertDialog.show();

    }

    /**
     * month is 1-based. February follows the Gregorian leap rule, so 2000 gives 29 and 2100,
     * divisible by 100 but not by 400, gives 28. The seven months listed have 31 days, and every
     * other month has 30.
     */
    private int calculateNumberOfDaysInMonth(int year, int month) {
        System.out.println("daysInMonth" + " " + month + " " + year);
        Integer[] list = new Integer[]{1, 3, 5, 7, 8, 10, 12};
        if (month == 2) {
            if (year % 4 == 0) {
                if (year % 100 == 0) {
                    if (year % 400 == 0) return 29;
                    else return 28;
                } else return 29;
            } else return 28;
        }
        List<Integer> list1 = Arrays.asList(list);
        if (list1.contains(month)) {
            return 31;
        } else {
            return 30;
        }
    }

    /**
     * Sets diveUnits, which is saved with the dive, and relabels every unit field. The header
     * shows the capitalised name, so "metric" becomes "Metric".
     */
    private void setUnits(boolean metric) {
        if (metric) {
            diveUnits = "metric";
        } else {
            diveUnits = "imperial";
        }

        if (diveUnits.equals("metric")) {
            units = "[m]";
            kg = "[Kg]";
            presUnit = "[bar]";
            deg = "[°C]";
            volUnit = "[L]";
        } else {
            units = "[feet]";
            kg = "[lb]";
            presUnit = "[psi]";
            deg = "[°F]";
            volUnit = "[cf]";
        }

        String name = diveUnits;
        String capitalizedName = name.substring(0, 1).toUpperCase() + name.substring(1).toLowerCase();
        unitsTextView.setText(capitalizedName);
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
     * The base context passes through LocaleTranslationHelper.onAttach before the activity
     * attaches it, so every later resource lookup here uses the context that helper returns.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(base));
    }
}
