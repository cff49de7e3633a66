/*
 * Shows one logged dive, loaded from DBHandler by the row passed in the "POS" extra. onCreate
 * loads that dive and the list from db.getAllDives, then picks unit labels and fills the text
 * views, icon grids, buddies, deco stops, tank choice, images and a depth-profile chart.
 * Afterwards it hides rows whose text is empty. The map fragment calls onMapReady later, which
 * pins the location gathered in onCreate. The menu copies the dive, optionally after a date and
 * time picker, or shares it as JSON text; a copy changes where back navigation goes.
 */
package com.david.divelog;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.DashPathEffect;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.david.divelog.Adapters.buddies_Adapter;
import com.david.divelog.Adapters.marinelife_equip_Adapter;
import com.david.divelog.Adapters.stops_Adapter;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.globalVariables;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.Models.DecoStop_Model;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.Models.ImageFile;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.Target;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the map callback through getMapAsync in onCreate, so the map arrives later in
 * onMapReady.
 */
public class SingleDiveDataActivity extends AppCompatActivity implements OnMapReadyCallback {

    Toolbar toolbar;
    private GoogleMap mMap;
    Menu menu;
    DBHandler db;
    TextView tv2, tv3, tv4, tv5, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv17, tv18, tv19, tv20, tv22, tv23;
    AppCompatImageView shore, boat, day, night, salt, fresh, dry, wet;
    MaterialCardView lineChartCard, notesCard;
    ImageView signature, cover;
    public RatingBar ratingBar;
    TextView txtDate;
    TextView tvPrice, tvsac, textViewAverageDepth, textViewThermoclineDepth;
    RecyclerView recyclerView, recyclerView2, recyclerView3, recyclerView5, recycler_view_divetype;
    marinelife_equip_Adapter mAdapter, rAdapter, tAdapter;
    buddies_Adapter bAdapter;
    stops_Adapter sAdapter;
    public int[] diveTypesIcons, equipmentIcons, marineIcons;
    FloatingActionButton fab;
    int dive_pos;
    String dive_num;
    RadioGroup RadioGroupTank;
    int tableRow;
    globalVariables gb;
    LineChart lineChart;
    private GestureDetector gestureDetector;
    SharedPreferences sharedpreferences;
    /**
     * Keys in the "mypref" preference file, read once in onCreate; copyDive is also written by the
     * tutorial's Got it button.
     */
    public static final String mypreference = "mypref";
    public static final String copyDive = "copyDive";
    public static final String currencyDef = "currencyDef";
    public static final String showSnorkel = "showSnorkel";
    public static final String Units = "Unitkey";
    public static final String sort = "sortKey";
    public static final String initNum = "initNum";
    /**
     * First dive number, default 1; dive numbers at or below it get the first-dive text instead of
     * a surface interval.
     */
    int startDiveCount;
    ShowcaseView showcaseView;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * CopyDive mirrors the stored tutorial flag. wasDiveCopied is set by copyDive and decides
     * where back navigation goes. topDown is the sort direction read by dateCustomComparator and
     * OpenDiveData.
     */
    boolean CopyDive, showSnorkelInList, topDown, wasDiveCopied;
    /**
     * The unit labels start as metric text and are replaced in onCreate from the dive's units.
     * dateTime collects the picker result in two steps: the date first, then the time.
     */
    String dateTime = "", units = "[m]", kg = " [Kg]", presUnit = " bar", deg = "[C]", volUnit = "[L]", colorDay = "", colorShore = "", colorSalt = "", colorSuit = "", colorDiveType = "", tankMaterial = "Steel";
    /**
     * Filled in onCreate and read later by onMapReady.
     */
    List<LatLng> locations = new ArrayList<>();
    String SignaturePathName = "", coverImagePath = "";
    /**
     * diveData is the displayed dive; diveDataPrev is the earlier dive fetched by
     * setSurfaceInterval and read by calcInterval.
     */
    Dive_Model diveData, diveDataPrev;
    /**
     * Index into dataList of the previous dive, set in onCreate before setSurfaceInterval reads
     * it.
     */
    int rowInterval = 0;
    String[] all_names_array, equipmentNamesArray, diveTypeNamesArray, marine_icon_names, equipmentIconsNamesArray, diveTypeIconsNamesArray;
    public TextView[] viewsArray;
    String lang = "", TAG = "TAG";

    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};
    private int curMapTypeIndex = 3;

    /**
     * Parsed in onCreate from comma-separated database strings. Each icon list is kept the same
     * length as its name list, so every adapter position has both an icon and a label.
     */
    List<String> equipmentListForDatabase = new ArrayList<>(), diveTypeListForDatabase = new ArrayList<>();
    List<Integer> Icons = new ArrayList<>();
    List<String> FishNames = new ArrayList<>(), iconNames = new ArrayList<>(), buddyList = new ArrayList<>(), equNames = new ArrayList<>();
    List<Integer> Icons_equ = new ArrayList<>();
    List<String> typeNames = new ArrayList<>();
    List<Integer> Icons_type = new ArrayList<>();
    /**
     * Deco stops parsed in onCreate; the same list is handed to sAdapter and later sorted by
     * calculatePoints.
     */
    List<DecoStop_Model> stopsList = new ArrayList<>();
    List<String> stopsListTemp = new ArrayList<>();
    String diveUnits = "";
    String currency = "";
    ArrayList<Dive_Model> dataList = new ArrayList<>();
    List<ImageFile> imageList;

    /**
     * Order matters here. Views and preferences are fetched first and the dive is loaded from the
     * extras. Every field, list and image is filled before the hiding pass, and the chart is built
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scrolling);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_black_24dp));
        // CLEAR_TOP with NEW_TASK returns to MainActivity and closes the activities above an
        // existing instance in the task, rather than only finishing this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SingleDiveDataActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map is delivered asynchronously to onMapReady, which reads diveData and locations
        // filled further down in this method.
        mapFragment.getMapAsync(this);

        db = new DBHandler(this);


        // The icon arrays and their name arrays from globalVariables are parallel, so the later
        // lookups use one index for both.
        gb = new globalVariables();
        diveTypesIcons = gb.diveTypesIcons;
        equipmentIcons = gb.equipmentIcons;
        marineIcons = gb.marineIcons;
        equipmentIconsNamesArray = gb.equipmentIconsNames;
        diveTypeIconsNamesArray = gb.diveTypesIconsNames;

        all_names_array = gb.getAll_names_array(this);
        equipmentNamesArray = gb.getAll_names_equ_array(this);
        diveTypeNamesArray = gb.getAll_names_type_array(this);
        marine_icon_names = gb.marine_icon_names;

        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                openEditor();
            }
        });

        lineChart = findViewById(R.id.lineChart);
        tv2 = findViewById(R.id.textView2);
        tv3 = findViewById(R.id.textView3);
        textViewAverageDepth = findViewById(R.id.textViewAverageDepth);
        textViewThermoclineDepth = findViewById(R.id.textViewThermoclineDepth);
        tv4 = findViewById(R.id.textView4);
        tv5 = findViewById(R.id.textView5);
        tv7 = findViewById(R.id.textView7);
        tv8 = findViewById(R.id.textView8);
        tv9 = findViewById(R.id.textView9);
        tv10 = findViewById(R.id.textView10);
        tv11 = findViewById(R.id.textView11);
        tv12 = findViewById(R.id.textView12);
        tv13 = findViewById(R.id.textView13);
        tv14 = findViewById(R.id.textView14);
        tv15 = findViewById(R.id.textView15);
        tv17 = findViewById(R.id.textView17);
        tv18 = findViewById(R.id.textView18);
        tv19 = findViewById(R.id.textView19);
        tv20 = findViewById(R.id.textView20);
        tv22 = findViewById(R.id.textView22);
        tv23 = findViewById(R.id.textView23);
        tvPrice = findViewById(R.id.textViewPrice);
        tvsac = findViewById(R.id.textViewSac);
        txtDate = findViewById(R.id.textView);
        ratingBar = findViewById(R.id.ratingBar);
        signature = findViewById(R.id.image_signature);
        cover = findViewById(R.id.image_cover);
        day = findViewById(R.id.image_day);
        night = findViewById(R.id.image_night);
        shore = findViewById(R.id.image_shore);
        boat = findViewById(R.id.image_boat);
        salt = findViewById(R.id.image_salt);
        fresh = findViewById(R.id.image_fresh);
        lineChartCard = findViewById(R.id.lineChartCard);
        notesCard = findViewById(R.id.notesCard);

        zeroIconColor();

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        CopyDive = sharedpreferences.getBoolean(copyDive, false);
        startDiveCount = sharedpreferences.getInt(initNum, 1);
        currency = sharedpreferences.getString(currencyDef, "$");
        topDown = sharedpreferences.getBoolean(sort, false);
        showSnorkelInList = sharedpreferences.getBoolean(showSnorkel, false);

        Bundle extras = getIntent().getExtras();
        // diveData is loaded only inside this block, yet every line after it reads diveData, so
        // the activity must be started with extras that hold "POS".
        if (extras != null) {
            dataList.clear();
            dataList.addAll(db.getAllDives(false, this, true));

            // extras.get returns an Object, so "POS" must be stored as an Integer for this
            // unboxing cast; the value is used directly as the row for db.getDive.
            tableRow = (int) extras.get("POS");

            diveData = db.getDive(tableRow);
            dive_num = diveData.getDiveNumber();

            // A dive number of "-" marks a snorkel entry, which is titled with the snorkel string
            // instead of a number.
            if (diveData.getDiveNumber().equals("-")) {
                collapsingToolbarLayout.setTitle(getString(R.string.snorkel));
            } else {
                collapsingToolbarLayout.setTitle(getString(R.string.dive_num) + " " + diveData.getDiveNumber());
            }
            diveUnits = diveData.getUnits();
            // A dive saved without units takes the app-wide setting, where true or a missing key
            // means metric.
            if (diveUnits == null || diveUnits.isEmpty()) {
                boolean unitsSharedPref = sharedpreferences.getBoolean(Units, true);
                if (unitsSharedPref) {
                    diveUnits = "metric";
                } else {
                    diveUnits = "imperial";
                }
            }

            // Only the exact string "metric" selects metric labels; any other value gets the
            // imperial ones.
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

            // Coordinates are stored as strings and must pass isNumeric first, so
            // Double.parseDouble cannot throw here.
            if (diveData.getLatitude() != null && diveData.getLongitude() != null && isNumeric(diveData.getLatitude()) && isNumeric(diveData.getLongitude())) {
                locations.add(new LatLng(Double.parseDouble(diveData.getLatitude()), Double.parseDouble(diveData.getLongitude())));

            } else {
                // Missing or non-numeric coordinates still produce one pin, placed at this fixed
                // point.
                locations.add(new LatLng(21.306, 155.582));
            }
        }

        tv2.setText(diveData.getAddress());

        // Values are written only when non-empty, so an empty field keeps its layout text instead
        // of showing a bare unit such as "[m]".
        if (!diveData.getMaxDepth().isEmpty()) {
            tv3.setText(diveData.getMaxDepth() + " " + units);
        }
        if (!diveData.getAverageDepth().isEmpty()) {
            textViewAverageDepth.setText(diveData.getAverageDepth() + " " + units);
        }
        if (!diveData.getThermoclineDepth().isEmpty()) {
            textViewThermoclineDepth.setText(diveData.getThermoclineDepth() + " " + units);
        }
        if (!diveData.getBt().isEmpty()) {
            tv4.setText(diveData.getBt() + " [min]");
        }

        tv5.setText(diveData.getSiteName());
        tv7.setText(diveData.getAltitude() + " " + units);
        tv8.setText(diveData.getVisibility() + " " + units);
        tv9.setText(diveData.getGasType());
        if (!diveData.getBeltWeight().isEmpty()) {
            tv10.setText(diveData.getBeltWeight() + " " + kg);
        }
        tv11.setText(diveData.getEndPG());
        if (!diveData.getAirTemp().isEmpty()) {
            tv12.setText(diveData.getAirTemp() + " " + deg);
        }
        if (!diveData.getWaterTemp().isEmpty()) {
            tv13.setText(diveData.getWaterTemp() + " " + deg);
        }
        tv14.setText(diveData.getDiveShop());
        tv15.setText(diveData.getNotes());
        if (!diveData.getSuitThickness().isEmpty()) {
            tv17.setText(diveData.getSuitThickness() + " [mm]");
        }
        if (!diveData.getStartPressure().isEmpty()) {
            tv18.setText(diveData.getStartPressure() + " " + presUnit);
        }
        if (!diveData.getEndPressure().isEmpty()) {
            tv19.setText(diveData.getEndPressure() + " " + presUnit);
        }

        tv20.setText(diveData.getBoatName());
        tv22.setText(diveData.getTankVolume() + " " + volUnit);

        // A price of "0" counts as not entered and is not written.
        if (!diveData.getPrice().equals("0")) {
            tvPrice.setText(diveData.getPrice() + " " + currency);
        }

        // Dive numbers are stored as strings. "-" gets no surface interval, and any other
        // non-empty value must parse as an int. With startDiveCount 1, dive 1 shows the first-dive
        // text, while dive 5 looks up index 3.
        if (!dive_num.equals("-") && !dive_num.isEmpty()) {
            int num = Integer.parseInt(dive_num);
            if (num > startDiveCount) {
                // Dive number N's previous dive is N - 1. dataList holds the numbered dives by
                // date from the first dive number, startDiveCount, so it sits at index
                // N - 1 - startDiveCount.
                rowInterval = num - 1 - startDiveCount;
                setSurfaceInterval();
            } else {
                tv23.setText(getString(R.string.first_dive));
            }
        }
        // setSAC parses several fields and can throw on malformed numbers; a failure is logged and
        // leaves tvsac empty.
        try {
            setSAC();
        } catch (Exception e) {
            Log.e("SingleDive set SAC", e.getLocalizedMessage());
        }

        // This pass must follow every setText above. Any view in the array whose text is empty has
        // its parent row removed, so fields skipped by the isEmpty guards disappear unless the
        // layout gave them text.
        viewsArray = new TextView[]{tv2, tv3, tv4, tv5, tv7, tv8, tv9, tv10, tv11, tv12, tv13, tv14, tv15, tv17, tv18, tv19, tv20, tv22, tv23, tvPrice, tvsac, textViewAverageDepth, textViewThermoclineDepth};
        for (TextView element : viewsArray) {
            hideEmptyViews(element);
        }

// if notes are empty hide the notes card
        if (tv15.getText().toString().isEmpty()) {
            notesCard.setVisibility(View.GONE);
        }
        mediastoreHelper helper = new mediastoreHelper();
        // imageList is filled only above Android P, which matches the API 29+ branches below that
        // search it. On older releases, image paths go straight to Glide.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            imageList = helper.getImagesLit(this);

        }
        SignaturePathName = diveData.getSignaturePath();
        coverImagePath = diveData.getCoverImage();


        if (SignaturePathName != null && SignaturePathName != "") {
            File file = new File(SignaturePathName);
            if (file.exists()) {
                // The stored path is compared with each MediaStore entry's path plus name, and the
                // first match is loaded by its content Uri; if nothing matches, no image is
                // loaded.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                    for (int i = 0; i < imageList.size(); i++) {
                        if (SignaturePathName.equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                            Glide
                                    .with(this)
                                    .load(imageList.get(i).getUri())
                                    .into(signature);
                            break;
                        }
                    }
                } else {
                    Glide
                            .with(this)
                            .load(SignaturePathName)
                            .into(signature);
                }
            }
        }
        if (coverImagePath != null && coverImagePath != "") {
            File file = new File(coverImagePath);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    for (int i = 0; i < imageList.size(); i++) {
                        if (coverImagePath.equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                            Glide
                                    .with(this)
                                    .load(imageList.get(i).getUri())
                                    .into(cover);
                            break;
                        }
                    }
                } else {
                    Glide
                            .with(this)
                            .load(coverImagePath)
                            .into(cover);
                }
            }
        }
        txtDate.setText(diveData.getDateTime());
        String rate = diveData.getRating();
        // An empty rating shows five stars; any other value must parse as a float.
        if (rate.equals("")) {
            rate = "5";
        }
        ratingBar.setRating(Float.parseFloat(rate));

        colorDay = diveData.getDayNight();
        colorSalt = diveData.getSaltFresh();
        colorShore = diveData.getShoreBoat();
        colorSuit = diveData.getSuitType();
        colorDiveType = diveData.getDiveType();

        // zeroIconColor has already tinted all six icons blank, so only the stored choice gets a
        // colour. Any value other than the two names checked, empty included, leaves both icons of
        // that pair blank.
        if (colorDay.equals("day")) {
            DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(this, R.color.colorDay));
        } else if (colorDay.equals("night")) {
            DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(this, R.color.colorNight));
        }
        if (colorSalt.equals("salt")) {

            DrawableCompat.setTint(salt.getDrawable(), ContextCompat.getColor(this, R.color.colorSalt));
        } else if (colorSalt.equals("fresh")) {

            DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(this, R.color.colorFresh));
        }
        if (colorShore.equals("shore")) {

            DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(this, R.color.colorShore));

        } else if (colorShore.equals("boat")) {
            DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(this, R.color.colorBoat));
        }

        Icons_equ.clear();
        equNames.clear();
        String equNamesDatabase = diveData.getEquipNames();
        // Stored equipment is a comma-separated list of icon names. split keeps the empty pieces
        // between commas, and removeAll drops every empty or null entry, so "a,,b," becomes [a,
        // b]. equipmentListForDatabase refers to this same list object.
        List<String> onlyNamesList = new ArrayList<>(Arrays.asList(equNamesDatabase.split(",")));
        equipmentListForDatabase = onlyNamesList;
        equipmentListForDatabase.removeAll(Arrays.asList("", null));

        for (int i = 0; i < equipmentListForDatabase.size(); i++) {
            // A name not found falls back to index 0, so Icons_equ and equNames stay as long as
            // the stored list.
            int indexloc = Arrays.asList(equipmentIconsNamesArray).indexOf(equipmentListForDatabase.get(i));
            if (indexloc >= 0) {
                Icons_equ.add(equipmentIcons[indexloc]);
                equNames.add(equipmentNamesArray[indexloc]);
            } else {
                Icons_equ.add(equipmentIcons[0]);
                equNames.add(equipmentNamesArray[0]);
            }
        }
        Icons_type.clear();
        typeNames.clear();
        String diveTypeDatabase = diveData.getDiveType();
        List<String> onlyNamesTypeList = new ArrayList<>(Arrays.asList(diveTypeDatabase.split(",")));
        diveTypeListForDatabase = onlyNamesTypeList;
        diveTypeListForDatabase.removeAll(Arrays.asList("", null));

        for (int i = 0; i < diveTypeListForDatabase.size(); i++) {
            int indexDiveTypeLoc = Arrays.asList(diveTypeIconsNamesArray).indexOf(diveTypeListForDatabase.get(i));
            if (indexDiveTypeLoc >= 0) {
                Icons_type.add(diveTypesIcons[indexDiveTypeLoc]);
                typeNames.add(diveTypeNamesArray[indexDiveTypeLoc]);
            } else {
                Icons_type.add(diveTypesIcons[0]);
                typeNames.add(diveTypeNamesArray[0]);
            }
        }
        //////////////////////// DECO STOPS
        stopsList.clear();
        // Deco stops are stored as comma-separated "depth-duration" pairs, so "6-3,3-5" gives
        // depth 6 for 3 and depth 3 for 5. An empty string splits into one empty piece, which is
        // why that case is checked on its own.
        stopsListTemp = new ArrayList<>(Arrays.asList(diveData.getDecoStops().split(",")));
        if (stopsListTemp.size() == 1 && stopsListTemp.get(0).equals("")) {
            stopsList.clear();
        } else {
            for (int i = 0; i < stopsListTemp.size(); i++) {
                // A piece that does not split into exactly two parts is dropped, so "6" or "6-3-1"
                // adds no stop. The parts stay strings until calculatePoints parses them.
                String[] locStop = stopsListTemp.get(i).split("-");
                if (locStop.length == 2) {
                    DecoStop_Model locStops = new DecoStop_Model();
                    locStops.setDepth(locStop[0]);
                    locStops.setDuration(locStop[1]);
                    stopsList.add(locStops);
                }

            }

        }
        recyclerView5 = findViewById(R.id.recycler_view_stops);
        sAdapter = new stops_Adapter(stopsList, this, units);
        GridLayoutManager manager4 = new GridLayoutManager(this, 4);
        recyclerView5.setLayoutManager(manager4);
        recyclerView5.setAdapter(sAdapter);


        ///////// MARINE LIFE
        Icons.clear();
        String ImageName = diveData.getFishIcons();
        String FishNamesStr = diveData.getFishNames();
        // Names and icon names are split and cleaned separately, so the two lists can differ in
        // length. Icons are resolved only from iconNames, and unknown names map to marineIcons[0].
        FishNames = new ArrayList<>(Arrays.asList(FishNamesStr.split(",")));
        iconNames = new ArrayList<>(Arrays.asList(ImageName.split(",")));

        FishNames.removeAll(Arrays.asList("", null));
        iconNames.removeAll(Arrays.asList("", null));
        for (int i = 0; i < iconNames.size(); i++) {

            int indexIcon = Arrays.asList(marine_icon_names).indexOf(iconNames.get(i));
            if (indexIcon >= 0) {
                Icons.add(marineIcons[indexIcon]);
            } else {
                Icons.add(marineIcons[0]);
            }
        }

        recyclerView = findViewById(R.id.recycler_view_equip);
        rAdapter = new marinelife_equip_Adapter(equNames, Icons_equ, this, 2);
        GridLayoutManager manager3 = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(manager3);
        recyclerView.setAdapter(rAdapter);

        recycler_view_divetype = findViewById(R.id.recycler_view_divetype);
        tAdapter = new marinelife_equip_Adapter(typeNames, Icons_type, this, 2);
        GridLayoutManager manager5 = new GridLayoutManager(this, 3);
        recycler_view_divetype.setLayoutManager(manager5);
        recycler_view_divetype.setAdapter(tAdapter);

        recyclerView2 = findViewById(R.id.recycler_view_marine);
        // Must run after Icons is built and before the adapter is created, so the marine adapter
        // gets at least as many icons as names.
        checkListsForBug();
        mAdapter = new marinelife_equip_Adapter(FishNames, Icons, this, 2);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        recyclerView2.setLayoutManager(manager);
        recyclerView2.setAdapter(mAdapter);
        buddyList.clear();
        // Buddies are comma-separated; an empty field splits into one empty piece, which is
        // cleared so the grid shows nothing.
        buddyList = new ArrayList<>(Arrays.asList(diveData.getBuddies().split(",")));
        if (buddyList.size() == 1 && buddyList.get(0).equals("")) {
            buddyList.clear();
        }
        recyclerView3 = findViewById(R.id.recycler_view_buddies);
        bAdapter = new buddies_Adapter(buddyList, this, 2);
        GridLayoutManager manager2 = new GridLayoutManager(this, 3);
        recyclerView3.setLayoutManager(manager2);
        recyclerView3.setAdapter(bAdapter);

        // The copy-dive tutorial keeps appearing until its Got it button stores copyDive as true,
        // which is read into CopyDive above.
        if (!CopyDive) {
            setShowCaseView2();
        }

        tankMaterial = diveData.getTankType();
        // An empty tank type defaults to Steel, and any value other than Steel or Aluminium
        // selects Carbon. The checked button gets white text and the other two get black.
        if (tankMaterial.equals("")) {
            tankMaterial = "Steel";
        }
        RadioGroupTank = findViewById(R.id.myRadioGroup);
        RadioButton button1 = findViewById(R.id.Steel);
        RadioButton button2 = findViewById(R.id.Aluminium);
        RadioButton button3 = findViewById(R.id.Carbon);

        if (tankMaterial.equals("Steel")) {
            RadioGroupTank.check(R.id.Steel);
            button1.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            button2.setTextColor(ContextCompat.getColor(this, R.color.Black));
            button3.setTextColor(ContextCompat.getColor(this, R.color.Black));
        } else if (tankMaterial.equals("Aluminium")) {
            RadioGroupTank.check(R.id.Aluminium);
            button2.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            button1.setTextColor(ContextCompat.getColor(this, R.color.Black));
            button3.setTextColor(ContextCompat.getColor(this, R.color.Black));
        } else {
            RadioGroupTank.check(R.id.Carbon);
            button3.setTextColor(ContextCompat.getColor(this, R.color.colorWhite));
            button2.setTextColor(ContextCompat.getColor(this, R.color.Black));
            button1.setTextColor(ContextCompat.getColor(this, R.color.Black));
        }
        // Runs last because it reads stopsList, filled above, to place the deco stops on the
        // profile.
        setLineChart();
    }

    /**
     * Removes the whole parent row of a view with no text, not just the text view itself. A null
     * view is ignored.
     */
    public void hideEmptyViews(TextView tvArr) {
        if (tvArr == null) {
            return;
        }
        if (tvArr.getText().toString().isEmpty()) {
            try {
                // getParent returns a ViewParent; a parent that is not a View throws
                // ClassCastException, which is swallowed, so the text view stays visible.
                View toHide = (View) tvArr.getParent();
                toHide.setVisibility(View.GONE);
            } catch (ClassCastException ignored) {

            }

        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        try {
            boolean success = googleMap.setMapStyle(
                    MapStyleOptions.loadRawResourceStyle(
                            SingleDiveDataActivity.this, R.raw.style_json2));

            if (!success) {
                Log.e(TAG, "Style parsing failed.");
            }
        } catch (Resources.NotFoundException e) {
            Log.e(TAG, "Can't find style. Error: ", e);
        }

        // Each location gets a pin titled with the site name, and the camera animates to it at
        // zoom 6. onCreate adds one location, either the dive's coordinates or the fallback point.
        for (int i = 0; i < locations.size(); i++) {
            mMap.addMarker(new MarkerOptions()
                    .position(locations.get(i))
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dive_pin))
                    .title(diveData.getSiteName())
                    .snippet(""));

            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(locations.get(i), 6f));
        }
    }


    /**
     * Inserts the in-memory diveData, carrying whatever date the picker wrote into it, through
     * db.addDive. It then renumbers dives from the list db.getAllDives(true, ...) returns, and the
     * flag it sets makes back navigation reopen MainActivity.
     */
    public void copyDive() {
        db.addDive(diveData);
        db.updateAllDiveNumbers(db.getAllDives(true, this, true));
        wasDiveCopied = true;
        Toast.makeText(this, getString(R.string.dive_copied), Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands EditActivity the dive's row ID under "ROW", not the POS value this activity was opened
     * with.
     */
    public void openEditor() {
        Intent ed = new Intent(SingleDiveDataActivity.this, EditActivity.class);
        ed.putExtra("ROW", diveData.getRowID());
        startActivity(ed);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (showcaseView != null && showcaseView.isShowing()) {
            showcaseView.hide();
            showcaseView = null;

        }
        if (wasDiveCopied) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Resets all six choice icons to the blank colour before onCreate tints the selected ones.
     * salt and fresh are mutated first, so their tint does not spread to other users of the same
     * drawable state.
     */
    public void zeroIconColor() {

        DrawableCompat.setTint(day.getDrawable(), ContextCompat.getColor(this, R.color.colorBlank));
        DrawableCompat.setTint(night.getDrawable(), ContextCompat.getColor(this, R.color.colorBlank));
        DrawableCompat.setTint(salt.getDrawable().mutate(), ContextCompat.getColor(this, R.color.colorBlank));
        DrawableCompat.setTint(fresh.getDrawable().mutate(), ContextCompat.getColor(this, R.color.colorBlank));
        DrawableCompat.setTint(shore.getDrawable(), ContextCompat.getColor(this, R.color.colorBlank));
        DrawableCompat.setTint(boat.getDrawable(), ContextCompat.getColor(this, R.color.colorBlank));

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        this.menu = menu;
        getMenuInflater().inflate(R.menu.menu_copy, menu);
        // setOptionalIconsVisible makes the menu_copy items show their icons in the overflow menu;
        // the instanceof check leaves other Menu types alone.
        if (menu instanceof MenuBuilder) {
            MenuBuilder m = (MenuBuilder) menu;
            m.setOptionalIconsVisible(true);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.copy) {
            changeDateDialog();
            return true;
        }
        if (id == R.id.nav_share) {
            shareDiveTxt();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Continue copies the dive with its current date. The other button opens the date picker, then
     * the time picker, whose final step calls copyDive. Dismissing the dialog copies nothing.
     */
    public void changeDateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.save_date_change))
                .setPositiveButton(getString(R.string.continue_btn), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        copyDive();
                    }
                });

        builder.setNegativeButton(getString(R.string.change_date), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                setDatePicker();

            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Seeds the picker from the date shown in txtDate, parsed as "yyyy-MM-dd, HH:mm" in the
     * default locale; if parsing fails, the calendar keeps the current time. Hour and minute are
     * captured now and become the time picker's start values.
     */
    public void setDatePicker() {
        Calendar myCalendar = Calendar.getInstance();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        try {
            myCalendar.setTime(df.parse(txtDate.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        int mYear = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);
        final int mHour = myCalendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = myCalendar.get(Calendar.MINUTE);


        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                // DatePicker months are 0-based, hence the +1, so month index 2 and day 7 become
                // "03" and "07". dateTime holds only the date and a trailing comma until
                // timePicker appends the time.
                dateTime = year + "-" + checkDigit((monthOfYear + 1)) + "-" + checkDigit(dayOfMonth) + ",";
                timePicker(mHour, mMinute);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
    }

    private void timePicker(int mHour, int mMinute) {
        TimePickerDialog timepickerdialog = new TimePickerDialog(SingleDiveDataActivity.this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Appending " HH:mm" completes the "yyyy-MM-dd, HH:mm" shape that calcInterval
                // parses and setSurfaceInterval splits on the comma. The 24-hour flag below keeps
                // the hour in 0..23.
                dateTime += " " + checkDigit(hour) + ":" + checkDigit(minute);
                diveData.setDateTime(dateTime);
                copyDive();

            }


        }, mHour, mMinute, true);
        // Cancelling the time step clears the half-built dateTime and skips copyDive, so nothing
        // is copied.
        timepickerdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dateTime = "";
                Toast.makeText(SingleDiveDataActivity.this, "Date & time selection canceled", Toast.LENGTH_SHORT).show();


            }


        });
        timepickerdialog.show();
    }

    /**
     * Zero-pads single digits for the date string: 7 gives "07" and 12 gives "12".
     */
    public String checkDigit(int number) {
        return number <= 9 ? "0" + number : String.valueOf(number);

    }

    /**
     * Builds the one-time tutorial for the copy feature, aimed at the toolbar's end corner through
     * a custom Target.
     */
    private void setShowCaseView2() {

        Target viewTarget = new Target() {
            @Override
            public android.graphics.Point getPoint() {

                int actionBarSize = toolbar.getHeight();
                int actionBarWidth = toolbar.getWidth();
                int a;
                // point at the overflow menu corner, mirrored for right-to-left Hebrew
                if (lang.equals("iw")) {
                    a = actionBarSize / 2;
                } else {
                    a = actionBarWidth - actionBarSize / 2;
                }

                int b = actionBarSize / 2;
                return new android.graphics.Point(a, b);
            }
        };
        showcaseView = new ShowcaseView.Builder(this)
                .withNewStyleShowcase()
                .setTarget(viewTarget)
                .setContentTitle(R.string.copy_dive)
                .setContentText(("a lot have users have been asking for this feature, well...this feature has been here from the very start, but i guess not many noticed, until now!\n\nPress \"Got it\" to prevent this message from appearing again"))
                .setStyle(R.style.ShowcaseViewDavid_)

                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (showcaseView != null && showcaseView.isShowing()) {
                            showcaseView.hide();

                        }
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean(copyDive, true);
                        editor.apply();
                        showcaseView = null;
                    }
                })

                .hideOnTouchOutside()
                .build();

        showcaseView.setButtonText(getString(R.string.got_it));

    }

    /**
     * Uses rowInterval from onCreate to fetch the previous dive from dataList; an index past the
     * end leaves tv23 untouched. The interval is computed only when both date strings share the
     * date part before the comma. A previous dive on another day shows the first-dive text.
     */
    public void setSurfaceInterval() {
        if (rowInterval > dataList.size() - 1) {
            return;

        }

        // diveDataPrev must be set here before calcInterval reads its bottom time.
        diveDataPrev = dataList.get(rowInterval);

        String currentString = diveData.getDateTime();
        String secondString = diveDataPrev.getDateTime();
        String[] separated1 = currentString.split(",");
        String[] separated2 = secondString.split(",");

        if (separated1[0].equals(separated2[0])) {

            calcInterval(currentString, secondString);
        } else {

            tv23.setText(getString(R.string.first_dive));
        }
    }

    /**
     * Parses both strings as "yyyy-MM-dd, HH:mm" with Locale.US and splits the gap into whole
     * hours and leftover minutes. If either parse fails, the exception is printed and tv23 shows
     * "NA".
     */
    public void calcInterval(String one, String two) {
        Date theDate1 = null, theDate = null;

        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd, HH:mm", Locale.US);
            theDate1 = simpleDateFormat.parse(one);
            theDate = simpleDateFormat.parse(two);


        } catch (Exception e) {
            e.printStackTrace();
        }

        if (theDate1 != null && theDate != null) {
            // Example: a current dive at 14:30 and a previous dive at 10:15 on the same day give
            // 255 minutes, which is 4 hours and 15 minutes. A previous bottom time of 45 makes
            // minutes -30; the loop adds 60 and takes one hour, leaving 3:30.
            long timeDifferenceMilliseconds = theDate1.getTime() - theDate.getTime();
            long seconds = timeDifferenceMilliseconds / 1000;
            long minutes = seconds / 60;
            long hours = minutes / 60;
            minutes = minutes % 60;

            // subtract the previous dive's bottom time from the gap
            if (!diveDataPrev.getBt().equals("")) {

                // A fractional bottom time is truncated, so "45.7" subtracts 45 minutes. Each
                // hour that the bottom time spans is borrowed.
                minutes = minutes - (int) Double.parseDouble(diveDataPrev.getBt());
                while (minutes < 0) {
                    minutes = minutes + 60;
                    hours -= 1;
                }

            }

            // Both parts are padded to two digits, so the example shows "03:30 [Hours : min]".
            String resultString = String.format("%02d", hours, Locale.US) + ":" + String.format("%02d", minutes, Locale.US) + " [Hours : min]";
            tv23.setText(resultString);
        } else {
            tv23.setText("NA");
        }

    }

    /**
     * Accepts an optional minus sign, digits and an optional fraction. "-8.5" and "21" pass, while
     * "+8", ".5", "8." and an empty string fail, which sends onCreate to the fallback pin.
     */
    private boolean isNumeric(String string) {
        return string.matches("-?\\d+(\\.\\d+)?");
    }


    private void shareDive() {

        Gson gson = new Gson();
        String json = gson.toJson(diveData);

        gb.getSavedFilesPath(SingleDiveDataActivity.this);

        String fileName = getCacheDir() + "/" + diveData.getSiteName() + ".json";
        FileWriter file = null;

        try {
            file = new FileWriter(fileName);
            file.write(json);


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (file != null) {
                    file.flush();
                    file.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        File newFile = new File(fileName);
        Uri contentUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", newFile);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.setType("application/json");
        share.putExtra(Intent.EXTRA_STREAM, contentUri);

        startActivity(Intent.createChooser(share, getString(R.string.share_dive)));
    }

    /**
     * Serialises the whole Dive_Model with Gson and sends the JSON as plain text through a
     * chooser; no file is written.
     */
    private void shareDiveTxt() {

        Gson gson = new Gson();
        String json = gson.toJson(diveData);

        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, json);

        share.setType("text/plain");

        startActivity(Intent.createChooser(share, getString(R.string.share_dive_with)));
    }

    /**
     * Pads Icons with marineIcons[0] until it is as long as FishNames, so 5 names and 3 icons gain
     * 2 defaults. If there are more icons than names, the list is left as it is.
     */
    private void checkListsForBug() {
        if (FishNames.size() > Icons.size()) {
            int sizeDif = FishNames.size() - Icons.size();
            for (int i = 0; i < sizeDif; i++) {
                Icons.add(marineIcons[0]);
            }

        }
    }

    /**
     * Needs average depth, bottom time, tank volume and both pressures. If any is empty it returns
     * early, leaving tvsac empty so the hiding pass removes its row.
     */
    private void setSAC() {
        if (diveData.getAverageDepth().isEmpty() || diveData.getBt().isEmpty() || diveData.getTankVolume().isEmpty() || diveData.getStartPressure().isEmpty() || diveData.getEndPressure().isEmpty()) {
            return;
        }

        double averageDepth = Float.parseFloat(diveData.getAverageDepth());
        // Bottom time and both pressures go through Integer.parseInt, so a value such as "45.5"
        // throws; onCreate catches and logs it.
        int bt = Integer.parseInt(diveData.getBt());
        double tankVol = Double.parseDouble(diveData.getTankVolume());
        int startPr = Integer.parseInt(diveData.getStartPressure());
        int endPr = Integer.parseInt(diveData.getEndPressure());
        // The imperial formula divides by this fixed 3000 psi as the cylinder's rated pressure, so
        // tankVol is read as cubic feet at that pressure.
        int tankPressureImperial = 3000;
        double sac;
        if (diveUnits.equals("metric")) {
            sac = calcSACmetric(bt, averageDepth, tankVol, startPr, endPr);
        } else {
            sac = calcSACimperial(bt, averageDepth, tankVol, tankPressureImperial, startPr, endPr);
        }
        // Locale.US keeps a dot as the decimal mark, so 22.5 prints as "22.50".
        String sacString = String.format(Locale.US, "%.2f", sac);
        if (diveUnits.equals("metric")) {
            tvsac.setText(" " + sacString + " " + getString(R.string.liters) + " " + getString(R.string.per_minute));
        } else {
            tvsac.setText(" " + sacString + " " + getString(R.string.cubic_feet) + " " + getString(R.string.per_minute));
        }
    }


    /**
     * Without a bottom time or max depth there is no profile, so the card is hidden. Otherwise the
     * chart's data set is refreshed if one exists, or built and styled.
     */
    private void setLineChart() {
        if (diveData.getBt().isEmpty() || diveData.getMaxDepth().isEmpty()) {
            lineChartCard.setVisibility(View.GONE);
            return;
        }
        LineDataSet set1;

        // setLineChart is called from onCreate before any data is set, so there the else branch
        // builds the set. This branch only swaps the values and notifies the chart.
        if (lineChart.getData() != null &&
                lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);

            set1.setValues(calculatePoints());

            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            // create a dataset and give it a type
            set1 = new LineDataSet(calculatePoints(), "Sample Data");


            set1.setDrawIcons(false);

            set1.setColor(ContextCompat.getColor(this, R.color.colorGoldStart));
            set1.setLineWidth(3f);
            set1.setCircleColor(ContextCompat.getColor(this, R.color.Black));
            set1.setCircleRadius(3f);

            set1.setHighLightColor(ContextCompat.getColor(this, R.color.gradient_start));

            // draw points as solid circles
            set1.setDrawCircleHole(false);
            // text size of values
            set1.setValueTextSize(9f);
            set1.setValueTextColor(ContextCompat.getColor(this, R.color.Black));

            // set the filled area
            set1.setDrawFilled(true);

            // customize legend entry
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));
            set1.setFormSize(15.f);

            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);

            if (Utils.getSDKInt() >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // fill drawable only supported on api level 18 and above
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.chart_fill);
                set1.setFillDrawable(drawable);
            } else {
                set1.setFillColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
            }

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1); // add the data sets

            // create a data object with the data sets
            LineData data = new LineData(dataSets);

            lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
            lineChart.getXAxis().setDrawGridLines(false);
            lineChart.getAxisLeft().setDrawGridLines(false);
            lineChart.getDescription().setEnabled(false);
            lineChart.getAxisRight().setDrawGridLines(false);
            lineChart.getAxisRight().setEnabled(false);
            lineChart.getLegend().setEnabled(false);
            lineChart.getXAxis().setTextColor(ContextCompat.getColor(this, R.color.Black));
            lineChart.getAxisLeft().setTextColor(ContextCompat.getColor(this, R.color.Black));
            // set data
            lineChart.setData(data);
        }


    }

    /**
     * Builds a simplified depth profile with depth negated, so the line goes downward. The points
     * are: surface, bottom reached, bottom left, two points for each deco stop, then the surface
     * at bt. MaxDepth, Bt and every stop depth and duration must parse as floats.
     */
    private ArrayList<Entry> calculatePoints() {
        // Descent takes md/denominator2 minutes and ascent md/denominator1. Metric uses 16 and 8,
        // imperial 60 and 30, so 20 m takes 1.25 minutes down and 2.5 up.
        int denominator1 = 8, denominator2 = 16;

        if (diveUnits.equals("metric")) {
            denominator1 = 8;
            denominator2 = 16;
        } else {
            denominator1 = 30;
            denominator2 = 60;
        }
        float md = Float.parseFloat(diveData.getMaxDepth());
        float bt = Float.parseFloat(diveData.getBt());
        float div1 = md / denominator2;
        float div2 = md / denominator1;
        ArrayList<Entry> values = new ArrayList<>();
        float sumStops = 0;
        for (int i = 0; i < stopsList.size(); i++) {
            sumStops += Float.parseFloat(stopsList.get(i).getDuration());
        }
        values.add(new Entry(0, 0));//start
        values.add(new Entry(div1, -md));//reach bottom
        // This reduces to bt - div2 - sumStops, leaving room for the ascent and every stop before
        // bt. Example: md 20, bt 40 and one stop "3-3" give x3 = 40 - 2.5 - 3 = 34.5.
        float x3 = bt - (div2 + div1 + sumStops) + div1;
        values.add(new Entry(x3, -md));//leave bottom
        // Sorting deepest first lets the loop below step upward from md. sumStops was taken before
        // the sort, so the order does not affect it.
        Collections.sort(stopsList, new depthCustomComparator());

        float x4 = x3;
        float prevDepth = md;

        for (int i = 0; i < stopsList.size(); i++) {
            float depth = Float.parseFloat(stopsList.get(i).getDepth());
            float duration = Float.parseFloat(stopsList.get(i).getDuration());
            // Travel time to this stop is measured from the previous stop (the first from the
            // maximum depth) at the ascent divisor. x4 carries the end of the previous stop forward.
            float startX = (prevDepth - depth) / denominator1;
            prevDepth = depth;
            float endX = duration;
            // Continuing the example: startX is (20 - 3) / 8 = 2.125, so the stop runs from 36.625
            // to 39.625, and the last point reaches the surface at 40.
            float x1 = startX + x4;
            float x2 = endX + x1;
            values.add(new Entry(x1, -depth));//arrive at stop
            values.add(new Entry(x2, -depth));//leave stop
            x4 = x2;//this val is set as the last position so the next stop starts where the last one left off

        }
        // The final ascent runs from the last stop, or from leaving the bottom when there are no
        // stops, to the surface at bt.
        values.add(new Entry(bt, 0));//surface
        return values;
    }

    /**
     * Used by calculatePoints; both depths must parse as floats, or compare throws
     * NumberFormatException.
     */
    public class depthCustomComparator implements Comparator<DecoStop_Model> {
        @Override
        public int compare(DecoStop_Model model, DecoStop_Model model2) {
            float itemDepth1 = Float.parseFloat(model.getDepth());
            float itemDepth2 = Float.parseFloat(model2.getDepth());
            // Sorts deeper stops first. This never returns 0: equal depths compare as 1. Depths
            // are read as floats, as everywhere else, so "4.5" sorts too.
            return itemDepth1 > itemDepth2 ? -1 : 1;
        }
    }

    /**
     * Compares the stored date strings as text; with the zero-padded "yyyy-MM-dd, HH:mm" shape,
     * that matches time order. topDown false sorts newest first and true sorts oldest first.
     */
    public class dateCustomComparator implements Comparator<Dive_Model> {
        @Override
        public int compare(Dive_Model model, Dive_Model model2) {

            if (!topDown) {

                return model2.getDateTime().compareTo(model.getDateTime());
            } else {
                return model.getDateTime().compareTo(model2.getDateTime());
            }
        }
    }

    private class SwipeDetector extends GestureDetector.SimpleOnGestureListener {
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                return false;
            }

            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (!topDown) {
                    if (dive_pos > 0)
                        OpenDiveData(-1);

                    else {
                        Toast.makeText(SingleDiveDataActivity.this, R.string.last_dive, Toast.LENGTH_SHORT).show();
                    }

                } else {
                    if (dive_pos < dataList.size() - 1)
                        OpenDiveData(1);
                    else
                        Toast.makeText(SingleDiveDataActivity.this, R.string.last_dive, Toast.LENGTH_SHORT).show();
                }

            }
            // left to right swipe
            else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                if (topDown) {
                    if (dive_pos > 0)
                        OpenDiveData(-1);
                    else {
                        Toast.makeText(SingleDiveDataActivity.this, getString(R.string.first_dive), Toast.LENGTH_SHORT).show();
                    }


                } else {
                    if (dive_pos < dataList.size() - 1)
                        OpenDiveData(1);
                    else
                        Toast.makeText(SingleDiveDataActivity.this, getString(R.string.first_dive), Toast.LENGTH_SHORT).show();
                }
            } else
                return false;

            return true;
        }

    }

    /**
     * Sorts dataList in place with dateCustomComparator, so the order follows the current topDown
     * value.
     */
    public void SortList() {
        Collections.sort(dataList, new dateCustomComparator());
    }

    /**
     * Starts another instance of this activity with "POS" set to dive_pos plus the step, such as
     * -1 for the previous position; the new instance loads that row in its onCreate.
     */
    public void OpenDiveData(int pos) {
        Intent rapa = new Intent(this, SingleDiveDataActivity.class);
        rapa.putExtra("POS", pos + dive_pos);
        startActivity(rapa);
        // The back animation plays when the step runs against the list order, -1 with topDown or
        // +1 without it; otherwise the forward animation plays.
        if ((pos < 0 && topDown) || (pos > 0 && !topDown)) {
            overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
        } else {
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));


    }

    /**
     * Cubic feet used are cylinderCapacity times the share of tankPressureImperial consumed,
     * divided by minutes and by ambient pressure in atmospheres (avgDepth/33 + 1). Example: 80,
     * 3000 to 500 psi over 40 minutes at 33 ft gives 200000 / 240000, about 0.83.
     */
    public double calcSACimperial(int time, double avgDepth, double cylinderCapacity, int tankPressureImperial, int gasStart, int gasEnd){
        double imperialSAC =(cylinderCapacity * (gasStart - gasEnd)) / (tankPressureImperial * ((time * (avgDepth / 33 + 1))));

        return imperialSAC;
    }

    /**
     * Litres used are cylinderCapacity times the bar consumed, divided by minutes and by ambient
     * pressure in bar (avgDepth/10 + 1). Example: 12 L, 200 to 50 bar over 40 minutes at 10 m
     * gives 1800 / 80 = 22.5. A time of 0 makes the divisor 0.0, which yields Infinity, or NaN if
     * no gas was used.
     */
    public double calcSACmetric(int time, double avgDepth, double cylinderCapacity, int gasStart, int gasEnd){
        double metricSAC =(cylinderCapacity * (gasStart - gasEnd)) / ((time * (avgDepth / 10 + 1)));

        return metricSAC;
    }
}
