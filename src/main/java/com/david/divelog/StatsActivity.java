/*
 * Builds a dive-log statistics screen. onCreate reads unit, starting-number, currency and snorkel
 * settings from shared preferences, then Statistics loads dives through DBHandler, sorts them by
 * date-time text and converts depth and temperature to the chosen units. It then fills shared
 * fields with record indices, counts, distinct lists and per-type and per-year maps. updateUI
 * writes those fields into text views and, through setPieChart and setBarChart, into two charts.
 * Card click handlers reuse the same fields, so Statistics must run before updateUI and before any
 * card is tapped.
 */
package com.david.divelog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.buddies_Adapter;
import com.david.divelog.HelperClasses.Atlas;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.globalVariables;
import com.david.divelog.Models.Dive_Model;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Activity that computes every statistic once in onCreate and keeps the results in the fields
 * below for the views, charts and dialogs to read.
 */
public class StatsActivity extends AppCompatActivity {

    GridLayout mainGrid;
    TextView tv1, tv2, tv3, tv4, tv5, tv6, tv7, tv8, tv9, tv10, tv11, tv12;
    CardView cvSites, cvCountries, cvFish, cvBuddies, cvCont,  cardColdest, cardWarmest, cardMaxdepth, cardBottomTime;
    /**
     * maxDepthStat, maxBottomTimeStat, warmestStat and coldestStat are positions in the sorted
     * dataList, not measured values; starting at 0 makes the first dive the initial candidate for
     * each record.
     */
    int maxDepthStat = 0, maxBottomTimeStat = 0, fishCountStat = 0, countriesCountStat = 0;
    int sitesCountStat = 0, numOfDivesStat = 0, warmestStat = 0, coldestStat = 0;
    int totalUWstat = 0, continentsCountStat = 0, buddiesCount = 0, diveDays = 0;
    /**
     * Sum of every dive's non-empty price text, shown with the currency suffix.
     */
    Double totalPrice = 0.0;
    /**
     * Built as "hours:minutes" at the end of Statistics and rewritten in place by updateUI as "Xh
     * Ym".
     */
    String totalUWstatString;
    boolean metric, showSnorkelInList;
    /**
     * Unit suffixes chosen in onCreate from the metric preference; currency defaults to "$" when
     * the preference is absent.
     */
    String units, deg, kg, presUnit, currency = "$";
    /**
     * Offset for the displayed dive total: tv1 shows numOfDivesStat + startDiveCount - 1, so the
     * default 1 shows the plain count, and 10 dives with a start of 50 show 59.
     */
    int startDiveCount;
    SharedPreferences sharedpreferences;
    ArrayList<Dive_Model> dataList;
    List<String> continents = new ArrayList<>();
    List<String> countries = new ArrayList<>();
    List<String> diveSites = new ArrayList<>();
    List<String> marineLife = new ArrayList<>();
    List<String> buddyList = new ArrayList<String>();
    /**
     * Trimmed buddy name mapped to the number of dives it appears in; turned into buddyList for
     * the dialog.
     */
    private Map<String, Integer> buddyListMap = new HashMap<>();
    int tempBuddyDives;
    List<String> diveTypeList;
    /**
     * Dive-type display name mapped to how many dives list that type; each entry becomes one pie
     * slice.
     */
    private Map<String, Integer> diveTypestMap = new HashMap<>();
    /**
     * First four characters of a dive's date-time mapped to its dive count; keys are parsed as
     * floats for the bar chart's x values.
     */
    private Map<String, Integer> diveYearsMap = new HashMap<>();
    int divesinType;
    BarChart barChart;
    PieChart pieChart;

    /**
     * Name of the shared preferences file; the constants below are the keys read from it.
     */
    public static final String mypreference = "mypref";

    public static final String Units = "Unitkey";
    public static final String initNum = "initNum";
    public static final String currencyDef = "currencyDef";
    public static final String showSnorkel = "showSnorkel";



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.statistics));

        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Passed to DBHandler.getAllDives and also decides which direction the unit correction
        // converts.
        showSnorkelInList = sharedpreferences.getBoolean(showSnorkel, false);
        metric = sharedpreferences.getBoolean(Units, true);
        startDiveCount = sharedpreferences.getInt(initNum, 1);
        currency = sharedpreferences.getString(currencyDef, "$");

        // Only depth and temperature are converted later; kg and presUnit are set here but not
        // shown anywhere on this screen.
        if (metric) {
            units = "m";
            kg = "Kg";
            presUnit = " bar";
            deg = "°C";
        } else {
            units = "ft";
            kg = "lb";
            presUnit = " psi";
            deg = "°F";
        }

        LinearLayout linearLayout = findViewById(R.id.linearlayout);
        // Vertical two-colour gradient painted behind the whole layout.
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Color.parseColor("#eae9e9"), Color.parseColor("#30b4f1")});     //Array of gradient colours
        gradientDrawable.setCornerRadius(0f);
        linearLayout.setBackground(gradientDrawable);


        mainGrid = findViewById(R.id.mainGrid);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
        tv4 = findViewById(R.id.tv4);
        tv5 = findViewById(R.id.tv5);
        tv6 = findViewById(R.id.tv6);
        tv7 = findViewById(R.id.tv7);
        tv8 = findViewById(R.id.tv8);
        tv9 = findViewById(R.id.tv9);
        tv10 = findViewById(R.id.tv10);
        tv11 = findViewById(R.id.tv11);
        tv12 = findViewById(R.id.tv12);

        // Runs before the card views are looked up; it needs only the preferences, not the views.
        Statistics();

        cvSites = findViewById(R.id.cardSites);
        cvCountries = findViewById(R.id.cardCountries);
        cvFish = findViewById(R.id.cardMarinelife);
        cvBuddies = findViewById(R.id.cardBuddies);
        cvCont = findViewById(R.id.cardCont);
        cardMaxdepth = findViewById(R.id.cardMaxdepth);
        cardColdest = findViewById(R.id.cardColdest);
        cardWarmest = findViewById(R.id.cardWarmest);
        cardBottomTime = findViewById(R.id.cardBottomTime);
        pieChart = findViewById(R.id.piechart);
        barChart = findViewById(R.id.barchart);

        cardWarmest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The size check prevents an out-of-range get on an empty log; otherwise the
                // stored index always points into dataList.
                if (dataList.size() > 0) {
                    shortInfoDialog(getString(R.string.warmest_water_temp), dataList.get(warmestStat));
                }
            }
        });

        cardColdest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    shortInfoDialog(getString(R.string.coldest_water_temp), dataList.get(coldestStat));
                }
            }
        });

        cardMaxdepth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    shortInfoDialog(getString(R.string.max_depth), dataList.get(maxDepthStat));
                }
            }
        });

        cardBottomTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dataList.size() > 0) {
                    shortInfoDialog(getString(R.string.max_bottom_time), dataList.get(maxBottomTimeStat));
                }
            }
        });

        // List cards open their dialog even when the list is empty; the recycler view then simply
        // shows no rows.
        cvSites.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(getString(R.string.dive_sites), diveSites);
            }
        });

        cvCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(getString(R.string.countries), countries);
            }
        });

        cvFish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(getString(R.string.marine_life), marineLife);
            }
        });

        cvBuddies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(getString(R.string.buddies), buddyList);
            }
        });

        cvCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoDialog(getString(R.string.continents), continents);
            }
        });

        updateUI();
    }

    /**
     * Fills the views only when dives exist; with none, the text views keep their layout text and
     * neither chart receives data.
     */
    private void updateUI() {

        if(dataList.size()>0) {

            tv5.setText(dataList.get(maxDepthStat).getMaxDepth() + " " + units);
            tv6.setText(dataList.get(maxBottomTimeStat).getBt() + " min");
            tv8.setText( dataList.get(coldestStat).getWaterTemp() + deg);
            tv9.setText( dataList.get(warmestStat).getWaterTemp() + deg);
            // Expects the raw "h:m" form from Statistics: 125 minutes arrives as "2:5" and becomes
            // "2h 5m", because minutes are not zero-padded.
            String[] parts = totalUWstatString.split(":");
            totalUWstatString = parts[0] + "h " + parts[1] + "m";
            tv7.setText("" + totalUWstatString);
            tv10.setText("" + buddiesCount);
            tv11.setText("" + continentsCountStat);
            // totalPrice is a Double, so the text carries a decimal part, for example "120.0 $".
            tv12.setText(totalPrice + " " + currency);
            tv1.setText("" + (numOfDivesStat + startDiveCount - 1));
            tv2.setText("" + sitesCountStat);
            tv3.setText("" + countriesCountStat);
            tv4.setText("" + fishCountStat);

            setPieChart();
            setBarChart();
        }
    }

    /**
     * One slice per dive type, valued by its count and labelled by its name; HashMap key order
     * makes slice order unpredictable.
     */
    public void setPieChart() {
        List<PieEntry> entries = new ArrayList<PieEntry>();
        Set<String> keys4 = diveTypestMap.keySet();
        ArrayList<String> keysList4 = new ArrayList<>(keys4);
        for (int i = 0; i < diveTypestMap.size(); i++) {
            entries.add(new PieEntry(diveTypestMap.get(keysList4.get(i)), keysList4.get(i)));
        }

        PieDataSet pieDataSet = new PieDataSet(entries, "");
        PieData pieData = new PieData(pieDataSet);
        pieChart.setData(pieData);


        pieChart.getLegend().setWordWrapEnabled(true);
        pieChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
        pieChart.getLegend().setTextColor(ContextCompat.getColor(this, R.color.Black));
        pieChart.getLegend().setTextSize(13);
        // Slice labels are hidden, so type names appear only in the legend, while the slices
        // themselves show the counts.
        pieChart.setDrawEntryLabels(false);
        Description desc = new Description();
        desc.setText("");
        pieChart.setDescription(desc);

        // Colours are taken from the library's five-colour template and repeat when there are more
        // types.
        pieDataSet.setColors(ColorTemplate.JOYFUL_COLORS);

        pieChart.setDrawHoleEnabled(true);
        pieChart.setTransparentCircleRadius(30);
        pieChart.setHoleRadius(30);
        pieChart.setCenterTextColor(Color.DKGRAY);
        pieData.setValueTextSize(13);
        pieData.setValueTextColor(Color.DKGRAY);

    }

    /**
     * Years on the x axis, dive counts as bar heights; both y axes, the grid lines and the legend
     * are switched off, so the x labels and bar values are the only text.
     */
    private void setBarChart() {

        barChart.getDescription().setEnabled(false);
        XAxis bottomAxis = barChart.getXAxis();
        bottomAxis.setTextColor(ContextCompat.getColor(this, R.color.Black));
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setEnabled(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getLegend().setEnabled(false);
        // Granularity 1 and the integer formatter make the axis show whole years such as 2019
        // rather than fractional ticks like 2019.5.
        barChart.getXAxis().setGranularity(1f);
        barChart.getXAxis().setValueFormatter(new ValueFormatter(){
            @Override
            public String getFormattedValue(float value) {
                return "" + (int)value;
            }
        });

        ArrayList<BarEntry> visitors = new ArrayList<>();
        Set<String> keys2 = diveYearsMap.keySet();
        ArrayList<String> keysList2 = new ArrayList<>(keys2);
        for (int i = 0; i < diveYearsMap.size(); i++) {
            // The year key is parsed back to a number for the x position; a date-time that doesn't
            // start with four digits would make parseFloat throw here.
            visitors.add(new BarEntry(Float.parseFloat(keysList2.get(i)), diveYearsMap.get(keysList2.get(i))));
        }

        BarDataSet barDataSet = new BarDataSet(visitors, getString(R.string.diver_per_year));
        barDataSet.setValueTextColor(ContextCompat.getColor(this, R.color.Black));
        BarData barData = new BarData(barDataSet);
        barDataSet.setColor(ContextCompat.getColor(this, R.color.colorAccent));
        barChart.setData(barData);

    }

    /**
     * Walks the sorted dives once, tracking record indices and totals, collecting distinct sites,
     * countries, continents and fish, and counting buddies, dive types, years and dive days; the
     * final counts are copied into fields afterwards.
     */
    public void Statistics() {

        List<String> tmpList = new ArrayList<String>();
        // Only these lists and the buddy map are emptied here; the other maps, totals and indices
        // start from their field values.
        marineLife.clear();
        countries.clear();
        diveSites.clear();
        continents.clear();
        buddyListMap.clear();

        DBHandler dbHandler = new DBHandler(this);
        dataList = new ArrayList<Dive_Model>();
        dataList = dbHandler.getAllDives(showSnorkelInList, this, true);
        // Sorting first matters: the dive-day count compares each dive only with the one before
        // it, and ties in the record searches go to the earlier dive.
        SortListForPDF();   //sort the dive list by date and time

        String tmp;
        String cnt;
        Integer count = 1;


        // correcting units
        for (int diveCount = 0; diveCount < dataList.size(); diveCount++) {
            // True when a dive's stored units differ from the preference: metric preferred and the
            // dive not "metric", or imperial preferred and the dive "metric". Only those dives are
            // converted, on the loaded model objects.
            if (Boolean.valueOf(metric) == Boolean.valueOf(!(dataList.get(diveCount).getUnits().equals("metric")))) {
                double tmpDb;
                String maxD = dataList.get(diveCount).getMaxDepth().trim();
                String wT = dataList.get(diveCount).getWaterTemp().trim();

                // Empty or non-numeric depths are left unchanged and are also skipped by the
                // record search below.
                if (!maxD.isEmpty() && isNumeric(maxD)) {
                    tmpDb = Double.parseDouble(maxD);

                    if(metric) tmpDb = convertToMeters(tmpDb);
                    else tmpDb = convertToFeet(tmpDb);

                    // Truncated to a whole number: 100 ft gives 30.48, rounds to 30 and is stored
                    // as "30".
                    dataList.get(diveCount).setMaxDepth("" + (int) tmpDb);
                }

                if (!wT.isEmpty() && isNumeric(wT)) {
                    tmpDb = Double.parseDouble(wT);

                    if (metric) tmpDb = convertToCelsius(tmpDb);
                    else tmpDb = convertToFehrenhite(tmpDb);

                    // For example 77 °F gives (77 - 32) * 5/9 = 25 and is stored as "25"; 20 °C
                    // the other way gives 68.
                    dataList.get(diveCount).setWaterTemp("" + (int) tmpDb);
                }
            }
        }


        // Dives store dive-type keys ("ic_wreck,"); the pie chart counts each under its name.
        globalVariables global = new globalVariables();
        List<String> diveTypeKeys = Arrays.asList(global.diveTypesIconsNames);
        // The names array is indexed in step with diveTypeKeys, so a key's position selects its
        // translated name.
        String[] diveTypeNames = global.getAll_names_type_array(this);
        for (int p = 0; p < dataList.size(); p++) {

            // m holds the current record's value and n this dive's value; both reset to 0 for each
            // dive.
            double m = 0.0, n = 0.0;
            tmp = dataList.get(p).getMaxDepth().trim();
            if (tmp.length() > 0) {
                if (isNumeric(tmp)) {
                    try {
                        // If the current deepest dive's depth can't be parsed, m stays 0.0, so any
                        // positive numeric depth takes over the record.
                        m = Double.parseDouble(dataList.get(maxDepthStat).getMaxDepth());
                    } catch (Exception e) {
                        Log.e("statistics", "deepest " + e.getLocalizedMessage());
                    }
                    n = Double.parseDouble(tmp);
                    // Strict comparison: on a tie the earlier dive keeps the record.
                    if (n > m) {
                        maxDepthStat = p;
                    }
                }
            }

            tmp = dataList.get(p).getWaterTemp().trim();
            if (tmp.length() > 0) {
                if (isNumeric(tmp)) {
                    try {
                        // An unparsable warmest record is treated as 0 degrees, so the next
                        // positive numeric temperature replaces it.
                        m = Double.parseDouble(dataList.get(warmestStat).getWaterTemp());
                    } catch (Exception e) {
                        Log.e("statistics", "warmest " + e.getLocalizedMessage());
                        m = 0.0;
                    }
                    n = Double.parseDouble(tmp);
                    if (n > m) {
                        warmestStat = p;
                    }

                    try {
                        // An unparsable coldest record is treated as 1000 degrees, so any numeric
                        // temperature replaces it.
                        m = Double.parseDouble(dataList.get(coldestStat).getWaterTemp());
                    } catch (Exception e) {
                        Log.e("statistics", "coldest " + e.getLocalizedMessage());
                        m = 1000.0;
                    }
                    n = Double.parseDouble(tmp);
                    if (n < m) {
                        coldestStat = p;
                    }
                }
            }
            // Null and empty prices are skipped; a non-empty price that isn't a number makes
            // parseDouble throw and ends Statistics.
            if((dataList.get(p).getPrice() != null) && (!dataList.get(p).getPrice().isEmpty())) {
                totalPrice += Double.parseDouble(dataList.get(p).getPrice());
            }

            // Distinct non-blank site names, kept in first-seen date order.
            if (!diveSites.contains(dataList.get(p).getSiteName()) && !dataList.get(p).getSiteName().equals(""))
                diveSites.add(dataList.get(p).getSiteName());

            String country;
            // The country is the address text before its first comma: "Egypt, Dahab" gives
            // "Egypt"; an address without a comma is used whole.
            if (dataList.get(p).getAddress().contains(",")) {
                country = dataList.get(p).getAddress().substring(0, dataList.get(p).getAddress().indexOf(","));
            } else {
                country = dataList.get(p).getAddress();
            }
            if (!countries.contains(country) && !country.equals(""))
                countries.add(country);


            // The country name is matched case-insensitively against column 0 of each Atlas row,
            // and column 4 of each matching row is added once to continents.
            for (int x = 0; x < Atlas.atlas.length; x++) {      //counting of continents based on the address and location in the atlas
                if (country.toUpperCase().equals(Atlas.atlas[x][0].toUpperCase())) {
                    String c = Atlas.atlas[x][4];
                    if (!continents.contains(c)) {
                        continents.add(c);
                    }
                }
            }

            tmpList.clear();
            // Buddies are comma-separated; each trimmed name is counted per occurrence, so a name
            // listed twice on one dive counts twice, and blank entries are ignored.
            tmpList = new ArrayList<String>(Arrays.asList(dataList.get(p).getBuddies().split(",")));
            for (int b = 0; b < tmpList.size(); b++) {
                if (!buddyListMap.containsKey(tmpList.get(b).trim()) && !tmpList.get(b).trim().equals("")) {
                    buddyListMap.put(tmpList.get(b).trim(), count);
                } else if (buddyListMap.containsKey(tmpList.get(b).trim())) {
                    tempBuddyDives = buddyListMap.get(tmpList.get(b).trim()) + 1;
                    buddyListMap.put(tmpList.get(b).trim(), tempBuddyDives);
                }
            }

            // Fish names are split on commas without trimming, so "Shark" and " Shark" are stored
            // as two different entries.
            List<String> newList = new ArrayList<String>(Arrays.asList(dataList.get(p).getFishNames().split(",")));
            for (int f = 0; f < newList.size(); f++) {
                if (!marineLife.contains(newList.get(f)) && !newList.get(f).equals("")) {
                    marineLife.add(newList.get(f));
                }
            }

            tmp = dataList.get(p).getBt().trim();
            // A blank bottom time on the current record is written back as "0", so the parse below
            // cannot fail on it.
            if (dataList.get(maxBottomTimeStat).getBt().isEmpty()) {
                dataList.get(maxBottomTimeStat).setBt("0");
            }
            if (tmp.length() > 0) {
                if (!dataList.get(maxBottomTimeStat).getBt().isEmpty()) {
                    if (isNumeric(tmp)) {
                        if (Double.parseDouble(tmp) > Double.parseDouble(dataList.get(maxBottomTimeStat).getBt())) {
                            maxBottomTimeStat = p;
                        }
                        // Whole minutes only: a bottom time of 45.7 adds 45 to the total.
                        totalUWstat += (int) Double.parseDouble(tmp);
                    }
                }
            }

            cnt = dataList.get(p).getDiveType();
            // Splits on commas together with the spaces around them; a LinkedList is used so
            // entries can be replaced in place with set.
            diveTypeList = new LinkedList<String>(Arrays.asList(cnt.split("\\s*,\\s*")));
            for (int j = 0; j < diveTypeList.size(); j++) {
                int typeIndex = diveTypeKeys.indexOf(diveTypeList.get(j).trim());
                // Stored keys are swapped for their translated names; values that aren't known
                // keys are counted under the text as written.
                if (typeIndex >= 0) diveTypeList.set(j, diveTypeNames[typeIndex]);
            }
            for (int j = 0; j < diveTypeList.size(); j++) {
                // Counts each non-blank type once per listing, starting at 1 the first time it is
                // seen.
                if (!diveTypestMap.containsKey(diveTypeList.get(j).trim()) && !diveTypeList.get(j).equals("")) {
                    diveTypestMap.put(diveTypeList.get(j).trim(), count);
                } else if (diveTypestMap.containsKey(diveTypeList.get(j).trim())) {
                    divesinType = diveTypestMap.get(diveTypeList.get(j).trim()) + 1;
                    diveTypestMap.put(diveTypeList.get(j).trim(), divesinType);
                }
            }



            // The year is the first four characters of the date-time; a shorter date-time makes
            // substring throw.
            tmp = dataList.get(p).getDateTime().substring(0,4);
            if(!diveYearsMap.containsKey(tmp)) {
                diveYearsMap.put(tmp, count);
            }
            else {
                int divesInYear = diveYearsMap.get(tmp) + 1;
                diveYearsMap.put(tmp, divesInYear);
            }


            // The day is the date-time text before its first comma; because the list is sorted, a
            // new day is counted whenever it differs from the previous dive's, so days A, A, B
            // give 2.
            if(p > 0) {
                String dayNew = dataList.get(p).getDateTime();
                String dayPre = dataList.get(p - 1).getDateTime();
                String[] daynew = dayNew.split(",");
                String[] daypre = dayPre.split(",");
                if(!daynew[0].equals(daypre[0])) diveDays++;
            }
            else diveDays = 1;
        }

        // For example, 125 minutes becomes "2:5".
        totalUWstatString = "" + (totalUWstat / 60) + ":" + (totalUWstat % 60);
        continentsCountStat = continents.size();
        fishCountStat = marineLife.size();
        countriesCountStat = countries.size();
        sitesCountStat = diveSites.size();
        numOfDivesStat = dataList.size();
        buddiesCount = buddyListMap.size();

        if (coldestStat == 10000) {
            coldestStat = 0;
        }

        // Builds display rows such as "Name (3 Dives)" from the buddy map, in HashMap order.
        buddyList.clear();
        Set<String> keys2 = buddyListMap.keySet();
        ArrayList<String> keysList2 = new ArrayList<>(keys2);
        for (int i = 0; i < buddyListMap.size(); i++) {
            buddyList.add(keysList2.get(i) + " (" +
                    buddyListMap.get(keysList2.get(i)) + " Dives)");
        }
    }

    /**
     * Alternative continent count: resolves each collected country to its ISO code and matches it
     * against column 1 of the Atlas rows, then rebuilds continents and continentsCountStat.
     */
    private void countContinents() {
        continents.clear();
        for (int c = 0; c < countries.size(); c++) {
            for (int x = 0; x < Atlas.atlas.length; x++) {      //counting of continents based on the address and location in the atlas
                if (getCountryCode(countries.get(c)).toUpperCase().equals(Atlas.atlas[x][1].toUpperCase())) {
                    String continent = Atlas.atlas[x][4];
                    if (!continents.contains(continent)) {
                        continents.add(continent);
                    }
                }
            }
        }
        continentsCountStat = continents.size();
    }

    /**
     * Linear scan of ISO country codes, comparing each code's display name in the default locale
     * with the given name, ignoring case; returns the empty string when no name matches.
     */
    private String getCountryCode(String countryName) {
        String code = "";

        String[] locales = Locale.getISOCountries();
        for (String countryCode : locales) {
            Locale obj = new Locale("", countryCode);
            if (countryName.equalsIgnoreCase(obj.getDisplayCountry())) {
                return countryCode;
            }
        }
        return code;
    }

    public boolean isNumeric(String strNum) {
        // Accepts an optional sign, digits, an optional point and at least one final digit: "12",
        // "-3.5" and ".5" pass, "12." and "1e3" fail, and null returns false.
        return strNum != null && strNum.matches("[-+]?\\d*\\.?\\d+");
    }

    /**
     * Shows any string list in a one-column recycler view inside a dialog; the parameter shadows
     * the buddyList field, but every list card passes its own list here.
     */
    public void infoDialog(String msgTitle, List<String> buddyList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        final View dialogView = inflater.inflate(R.layout.listview_dialog, null);

        RecyclerView rv = dialogView.findViewById(R.id.listView);
        rv.setHasFixedSize(true);

        buddies_Adapter adapter = new buddies_Adapter(buddyList , this, 1);

        rv.setLayoutManager(new GridLayoutManager(this, 1));
        rv.setAdapter(adapter);

        builder.setTitle(msgTitle)
                .setNegativeButton(getString(R.string.Close), null).setView(dialogView);

        AlertDialog diag = builder.create();
        diag.show();
    }

    /**
     * Shows the site name and address of the dive holding a record, titled with the record's name.
     */
    public void shortInfoDialog(String msgTitle, Dive_Model dive ) {
        String message = dive.getSiteName() + "\n" + dive.getAddress();

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(msgTitle)
                .setMessage(message)
                .setNegativeButton(R.string.Close, null);

        androidx.appcompat.app.AlertDialog diag = builder.create();
        diag.show();
    }

    /**
     * Compares the date-time strings character by character, which gives chronological order only
     * when the stored text sorts that way, as a year-first, zero-padded form does.
     */
    public class CustomComparatorPDF implements Comparator<Dive_Model> {
        @Override
        public int compare(Dive_Model o1, Dive_Model o2) {
            return o1.getDateTime().compareTo(o2.getDateTime());
        }
    }

    /**
     * Sorts dataList in place, so it must run after dataList is loaded and before the statistics
     * loop.
     */
    public void SortListForPDF() {
        Collections.sort(dataList, new CustomComparatorPDF());
    }

    /**
     * Rounds to the nearest whole foot: 30 m times 3.28084 is 98.4, so 98; the value is also
     * printed to standard output.
     */
    private int convertToFeet(double m) {
        System.out.println(Math.round(m * 3.28084));
        return (int) (Math.round(m * 3.28084));
    }

    /**
     * 100 ft divided by 3.28084 is 30.48, rounded to 30.
     */
    private int convertToMeters(double f) {
        System.out.println(Math.round(f / 3.28084));
        return (int) (Math.round(f / 3.28084));
    }

    /**
     * Rounds half up: 50 °F gives 18 * 5/9 = 10.
     */
    private int convertToCelsius(double f) {
        System.out.println(Math.round((f - 32) * (5.0 / 9)));
        return (int) (Math.round((f - 32) * (5.0 / 9)));
    }

    /**
     * 25 °C gives 25 * 9/5 + 32 = 77.
     */
    private int convertToFehrenhite(double c) {
        System.out.println(Math.round((c * 9 / 5) + 32));
        return (int) (Math.round((c * 9 / 5) + 32));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }

}
