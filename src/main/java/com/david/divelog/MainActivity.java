/*
 * Shows the dive log as a list and drives every whole-log action around it: delete with undo,
 * sort, search, PDF export, Excel import and export, and database backup and restore. onCreate
 * reads the preferences, builds the helpers and imports a dive from a share intent if one arrived.
 * It then fills dataList from DBHandler and hands it to the RecyclerView adapter through
 * LoadDivesFromDatabase and updateUI. File work goes through the Storage Access Framework: pickers
 * are started with request codes, and onActivityResult routes each result to a tree copy, a
 * database overwrite or an async PDF or Excel task. dataList is shared state: it is the displayed
 * list, and it is also the snapshot of old dives that merge, undo and a failed Excel import write
 * back, so its contents at each step matter.
 */
package com.david.divelog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.documentfile.provider.DocumentFile;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.david.divelog.Adapters.diveslog_RecyclerViewAdapter;
import com.david.divelog.HelperClasses.AdMobHelper;
import com.david.divelog.HelperClasses.BackupWorker;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.databaseMigrations;
import com.david.divelog.HelperClasses.excelReader;
import com.david.divelog.HelperClasses.globalVariables;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.HelperClasses.pdfHelperV2;
import com.david.divelog.Models.Certificate_Model;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.Models.ImageFile;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the navigation drawer's item listener, so drawer taps arrive in
 * onNavigationItemSelected below.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener  {
    private static final String TAG = "TAG";
    FloatingActionButton fab;
    RecyclerView.LayoutManager layoutManager;
    /**
     * Stays null until the first updateUI call; updateUI sets it back to null when the sort order
     * changes, so a fresh adapter is built.
     */
    diveslog_RecyclerViewAdapter mAdapter;
    RecyclerView recyclerView;
    TextView emptyText;

    //helpers
    DBHandler db;
    /**
     * Supplies the save folders and the localized name arrays that the equipment and dive-type
     * migrations map from.
     */
    globalVariables gb;
    AdMobHelper adMobHelper;
    excelReader excelhelper;
    pdfHelperV2 pdFhelper;
    /**
     * Announcement level compared with the stored announcements preference. onCreate shows the
     * dialog when the stored value is lower, then stores this value. A stored 0 shows it once, and
     * a stored 3 never shows it again.
     */
    final int Announcements = 3;
    databaseMigrations DatabaseMigrations;
    /**
     * Preference keys for the last backup dates. Each holds a getDate string, and onCreate reads
     * "--" when no backup of that kind was made.
     */
    public static final String excelLastSaveDateKey = "excelLastSaveDateKey",
            cloudLastSaveDateKey = "cloudLastSaveDateKey",
            internalLastSaveDateKey = "internalLastSaveDateKey",
            databaseUpdate29 = "databaseUpdate29";

    /**
     * Announcement level read from preferences in onCreate; defaults to 0.
     */
    int getLastAnnouncements;
    public static final String announcements = "announcements";

    //Units
    public static final String Units = "Unitkey",initNum = "initNum";
    /**
     * FirstTime and listCardType keys; cardType defaults to "image", and only "regular" adds list
     * dividers in updateUI.
     */
    public static final String FirstTime = "firstTimekey",listCardType = "listCardType";
    /**
     * excelUriPref and pdfUriPref keep the granted tree URIs between runs. databaseUpdate flags
     * the one-time renumbering in LoadDivesFromDatabase.
     */
    public static final String excelUriPref = "excelUriPref",
            pdfUriPref = "pdfUriPref",
            databaseUpdate = "databaseUpdate1",
            sort = "sortKey",
            showSnorkel = "showSnorkel";
    /**
     * Picks the unit label strings in onCreate and is passed to the PDF writer so it formats
     * values in the same system.
     */
    boolean metric;
    /**
     * topDown is the sort direction read from the sort key; it reaches the database query, the
     * adapter and CustomComparator.
     */
    boolean topDown,updateToSdk29,showSnorkelInList;
    String units;
    String kg;
    String presUnit;
    String deg;
    /**
     * Request codes matched in onActivityResult. The two OPEN codes are for choosing a file to
     * restore or import, and the CREATE_DOCUMENT_DB, _PDF and _EXCEL codes are for choosing a
     * destination folder tree.
     */
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 2;
    private static final int REQUEST_CODE_OPEN_DOCUMENT_EXCEL = 23;
    public static final int CREATE_DOCUMENT = 234;
    public static final int CREATE_DOCUMENT_DB = 235;
    public static final int CREATE_DOCUMENT_PDF = 236;
    public static final int CREATE_DOCUMENT_EXCEL = 237;
    /**
     * Folder or file URIs returned by the pickers. pdfUri and excelUri are read by the async
     * tasks, so they must be set before a task is executed.
     */
    Uri dbUri;
    Uri pdfUri;
    Uri excelUri;
    String DB_DIRECTORY_PATH;
    String FILES_DIRECTORY_PATH;

    //rate dialog
    public static final String rateCount = "RateCountKey";
    /**
     * Launch counter for the rate dialog. rateAppCheck adds 1 per onCreate until the stored value
     * is NUM_OF_RATE_DIALOG + 1 (11), where it stops counting.
     */
    int DialogCount;
    final int NUM_OF_RATE_DIALOG = 10;
    /**
     * Name of the SharedPreferences file every setting in this class is read from and written to.
     */
    public static final String mypreference = "mypref";
    /**
     * Used both as the unique work name and as the tag, so scheduling and cancelling refer to the
     * same periodic backup.
     */
    String WorkerTAG = "AutoBackup";

    //PDF selection of detailed or overview
    boolean isShortPDF;

    //spiner
    ProgressBar spinner;

    //sharadpref
    SharedPreferences sharedpreferences;

    //Drawer Stats
    int maxDepthStat = 0,maxBottomTimeStat = 0,fishCountStat = 0,countriesCountStat = 0,
            sitesCountStat = 0,numOfDivesStat = 0,warmestStat = 0,coldestStat = 10000,totalUWstat = 0,continentsCountStat = 0;
    /**
     * Drawer statistic values kept as fields; coldestStat starts high so any real temperature is
     * lower.
     */
    String totalUWstatString;

    //card design
    String cardType;
    int startDiveCount;
    /**
     * The list the adapter shows. Several flows reload it with all dives just before a delete or
     * restore, because it also serves as the undo and merge snapshot.
     */
    ArrayList<Dive_Model> dataList = new ArrayList<>();

    //changing the view
    boolean didViewChange=false;

    //dive type counters
    int TypeOpenCounter = 0,
            TypeSnorkelCounter = 0,
            TypeCourseCounter = 0,
            TypeDeepCounter = 0,
            TypeOtherCounter = 0;
    //all save features
    public static final String savePath = "savePath";
    /**
     * Folder under the external storage root; deleteAllDataBase removes its Images subfolder.
     */
    final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/";
    /**
     * saveFilePath holds the backup destination, either a tree URI string or the default
     * DB_DIRECTORY_PATH. The three date strings are shown in the backup sheets.
     */
    String saveFilePath,cloudLastSaveDate, internalLastSaveDate, excelLastSaveDate;
    TextView GoogleBackupDate,InternalBackupDate,ExcelBackupDate;

    //restore
    String [] restoreOptionsArray;

    //boolean for replace or merge the lists
    boolean mergeDiveLists;

    //database
    Boolean tFirst;
    /**
     * Absolute path of the app's dive database, resolved by Context.getDatabasePath.
     */
    String databasePath; //path of the dives database file
    final String backupFileName = "divelog_backup.db";
    boolean dbUpdate;

    //helper for deleting a single dive
    Dive_Model undoDiveDelete = null;
    /**
     * Position the undone dive is re-inserted at. It is reset to 0 after an undo.
     */
    int undoDiveDeletePos = 0;
    /**
     * One dialog field shared by the restore, PDF and Excel flows. Each creates a new one, and the
     * finishing step dismisses whichever is current.
     */
    private ProgressDialog pDialog;

    //helper for deleting all dives
    ArrayList<Dive_Model> undoDiveListDelete = new ArrayList<>();

    //pdf list and helper list for replace or merge the lists
    ArrayList<Dive_Model> pdfList;
    /**
     * Certificates read before a restore or import. mergeLists adds back those the new data lacks.
     */
    List<Certificate_Model> oldCertificatesList = new ArrayList<>();

    //image list
    List<ImageFile> imageList;

    //dividerItemDecoration
    DividerItemDecoration dividerItemDecoration;

    /**
     * Scroll state of the list, saved in onPause and applied in onResume. It lives only as long as
     * this activity instance.
     */
    Parcelable state;
    private Menu menu;

    /**
     * Setup order matters: preferences before the units and the rate check, the DB helper before
     * the share import, and imageList before LoadDivesFromDatabase, whose updateUI reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.my_dives);

        //get global variables
        gb = new globalVariables();
        // DB_DIRECTORY_PATH becomes the default of savePath, so a backup sheet opened before any
        // folder was chosen still has a value.
        DB_DIRECTORY_PATH = gb.getSavesPath(MainActivity.this);
        FILES_DIRECTORY_PATH = gb.getSavedFilesPath(this);

        //first time check
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // metric defaults to true and the sort to false. With false, CustomComparator orders
        // newest first.
        metric = sharedpreferences.getBoolean(Units, true);
        topDown = sharedpreferences.getBoolean(sort, false);
        showSnorkelInList = sharedpreferences.getBoolean(showSnorkel, false);

        // First dive number, 1 unless changed elsewhere in the app.
        startDiveCount = sharedpreferences.getInt(initNum, 1);
        tFirst = sharedpreferences.getBoolean(FirstTime, true);
        cardType = sharedpreferences.getString(listCardType,"image");
        getLastAnnouncements = sharedpreferences.getInt(announcements, 0);

        //check if the dive numbers still need to be updated
        dbUpdate = sharedpreferences.getBoolean(databaseUpdate, true);


        //get the save path / set default path
        saveFilePath = sharedpreferences.getString(savePath, DB_DIRECTORY_PATH);

        //get last save dates
        cloudLastSaveDate = sharedpreferences.getString(cloudLastSaveDateKey, "--");
        // "--" is what the backup sheets show in created_on until a backup of that kind succeeds.
        internalLastSaveDate = sharedpreferences.getString(internalLastSaveDateKey, "--");
        excelLastSaveDate = sharedpreferences.getString(excelLastSaveDateKey, "--");

        //get the restore options array ready
        restoreOptionsArray = new String[]{getString(R.string.merge), getString(R.string.overwrite)};

        //make units selection
        if(metric){
            // Unit labels used in the list and the dialogs. presUnit keeps a leading space so it
            // can be appended straight after a number.
            units = "m";
            kg = "Kg";
            presUnit = " bar";
            deg = "°C";
        }else{
            units = "ft";
            kg = "lb";
            presUnit = " psi";
            deg = "°F";
        }


        //seting UI
        fab = findViewById(R.id.fab);
        // The floating button opens the input screen with a reveal animation centred on the
        // button.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inputDive();
            }
        });

        //list ui
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.empty);
        spinner = findViewById(R.id.pbLoading);
        // Both start hidden; updateUI decides whether to show the empty message once the list is
        // loaded.
        spinner.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);

        //NavDrawer
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the hamburger icon to the drawer; syncState sets the icon to match the drawer's
        // current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps the drawer icons in their own colours instead of the theme tint.
        navigationView.setItemIconTintList(null);

        //helpers
        db = new DBHandler(this);
        excelhelper = new excelReader();
        adMobHelper = new AdMobHelper();
        // Runs the ad consent check with no callback.
        adMobHelper.checkForConsent(this, null);
        // Counts this launch toward the rate dialog. It needs sharedpreferences, so it must stay
        // after the preferences are opened.
        rateAppCheck();
        pdFhelper = new pdfHelperV2();
        DatabaseMigrations = new databaseMigrations();
        // Resolves the database file path; the file need not exist yet.
        databasePath = this.getDatabasePath("saved.dives.db").getPath();

        //get images list
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            // Only above Android P (API 28) is the media-store image list loaded. updateUI checks
            // the same version before reading it.
            imageList = new mediastoreHelper().getImagesLit(this);
        }

        //helper to show deviders in regular view
        dividerItemDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);

        //if received a share intent import the dive
        Intent intent = getIntent();
        // A normal launch has no action, or one other than ACTION_SEND, and skips the import.
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(Intent.ACTION_SEND)) {
                // The MIME type picks the import path: a shared JSON file stream or plain text
                // holding JSON.
                String type = intent.getType();
                if(type.equals("application/json")) {
                    // The shared file arrives as a content URI in EXTRA_STREAM.
                    Uri fileUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);

                    //create a new dive from the JSON file
                    InputStream inputStream = null;
                    // Reads the whole stream line by line and joins the lines with '\n', so the
                    // JSON text reaches Gson complete.
                    try {
                        inputStream = this.getContentResolver().openInputStream(fileUri);
                        BufferedReader r = new BufferedReader(new InputStreamReader(inputStream));
                        StringBuilder fileContents = new StringBuilder();
                        String line;
                        while ((line = r.readLine()) != null) {
                            fileContents.append(line).append('\n');
                        }
                        String str = fileContents.toString();

                        //get the dive object and add it to database
                        addSharedDive(str);

                    } catch (FileNotFoundException e) {
                        // A missing or unreadable file is only logged; no dive is added and no
                        // message is shown.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            // Closes the stream in finally, so it is closed on the success path
                            // and on every caught error.
                            if (inputStream != null) inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }else if(type.equals("text/plain")){
                    // Text shares carry the JSON directly in EXTRA_TEXT.
                    String jsonData = intent.getStringExtra(Intent.EXTRA_TEXT);

                    // Plain text is added only if it parses as JSON and maps to one dive.
                    if(!isJSONValid(jsonData)){
                        Toast.makeText(this, R.string.invalid_json,Toast.LENGTH_SHORT).show();
                    }else{
                        addSharedDive(jsonData);
                    }
                }
            }
        }

        //base for first update
        LoadDivesFromDatabase();

        //get announcements
        if(getLastAnnouncements < Announcements){
            //show all announcements
            showAnnouncementDialog();
            // Storing Announcements stops the dialog from showing again until the constant is
            // raised.
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt(announcements, Announcements);
            editor.apply();
        }
    }

    //add the dive a shared JSON text maps to, and renumber the dives
    private void addSharedDive(String json) {
        // Gson maps the JSON to a Dive_Model. addDive stores it, and updateAllDiveNumbers
        // renumbers every dive, fetched with snorkel dives included and in ascending order, so the
        // new dive gets its number by date. Parse errors end in the toast and nothing is stored.
        try {
            Dive_Model dive_model = new Dive_Model();
            dive_model = new Gson().fromJson(json, dive_model.getClass());
            db.addDive(dive_model);
            db.updateAllDiveNumbers(db.getAllDives(true, this, true));
            Toast.makeText(this, R.string.shared_dive_added,Toast.LENGTH_SHORT).show();
        } catch (JsonParseException e) {
            Toast.makeText(this, R.string.invalid_json,Toast.LENGTH_SHORT).show();
        }
    }

    //check if json file is valid
    public boolean isJSONValid(String test) {
        // Accepts text that parses as a JSON object or as a JSON array. For example, "[]" fails as
        // an object, passes as an array and returns true, while "abc" fails both and returns
        // false.
        try {
            new JSONObject(test);
        } catch (JSONException ex) {
            // e.g. in case JSONArray is valid as well...
            try {
                new JSONArray(test);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }

    //saving state
    @Override
    public void onPause(){
        Log.d(TAG, "saving listview state @ onPause");
        // layoutManager is created by updateUI, which onCreate reaches through
        // LoadDivesFromDatabase, so it exists by the first pause.
        state = layoutManager.onSaveInstanceState();
        super.onPause();
    }

    //restoring state
    @Override
    public void onResume() {
        super.onResume();

        // state is null on the first resume. It is set after returning from another screen, and
        // then the scroll position is restored.
        if (state != null) {
            Log.d(TAG, "trying to restore listview state..");
            layoutManager.onRestoreInstanceState(state);
        }
    }

    //when clicking on list item - open data entered for dive
    public void OpenDiveData(int pos) {
        // Sends the database row id, not the list position, under the "POS" key, so the detail
        // screen finds the dive whatever the sort or search order.
        int dataRaw = dataList.get(pos).getRowID();
        Intent intent = new Intent(this, SingleDiveDataActivity.class);
        intent.putExtra("POS", dataRaw);
        startActivity(intent);
    }

    //lucnh the input activity
    public void inputDive() {
        // The fab's centre in its parent's coordinates is the origin of the reveal.
        // overridePendingTransition(0, 0) turns off the default transition so InputActivity can
        // animate itself.
        int x = (int) (fab.getX() + fab.getWidth()/2);
        int y = (int) (fab.getY() + fab.getHeight()/2);
        Intent intent = new Intent(this, InputActivity.class);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_X", x);
        intent.putExtra("EXTRA_CIRCULAR_REVEAL_Y", y);
        ActivityCompat.startActivity(this, intent, null);
        overridePendingTransition(0, 0);
    }

    /**
     * Reloads dataList from the database in display order and refreshes the list UI. It runs once
     * per launch, after every delete, restore or import, and when the sort changes.
     */
    private void LoadDivesFromDatabase() {
        Log.d("getAlldives","called updateui");
        // updateuser list
        dataList.clear();
        // The query already filters snorkel dives by showSnorkelInList and orders by topDown.
        dataList.addAll(db.getAllDives(showSnorkelInList, this, topDown));

        //update all items
        if(dbUpdate && dataList.size() > 0){
            // One-time renumbering: fetch in ascending order, renumber, clear the flag, then
            // refetch in display order. With no dives the flag stays true, so the pass runs once
            // the first dive exists.
            dataList.clear();
            dataList.addAll(db.getAllDives(showSnorkelInList, this, true));
            db.updateAllDiveNumbers(dataList);

            //set the dbUpdate for false
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putBoolean(databaseUpdate, false);
            editor.apply();

            //renew the list
            dataList.clear();
            dataList.addAll(db.getAllDives(showSnorkelInList, this, topDown));
        }

        updateUI();
    }

    /**
     * Rebuilds or refreshes the adapter around dataList and toggles the empty message.
     */
    private void updateUI() {

        //apply a diveder in regular mod
        // removed first, so a reload does not add the same divider again
        recyclerView.removeItemDecoration(dividerItemDecoration);
        // The divider is removed first and added back only for "regular" cards, so repeated calls
        // never stack dividers and switching card type drops them.
        if(cardType.equals("regular"))
            recyclerView.addItemDecoration(dividerItemDecoration);

        //convert list to photosUri
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            // On newer Android, each dive's cover path is replaced by a content URI when a
            // media-store image's path plus name equals it. For example, path "X/" and name
            // "a.jpg" match a cover "X/a.jpg". Covers with no match keep their stored string.
            ImageFile temp_imageFile;
            for (Dive_Model dive_model : dataList) {
                temp_imageFile = imageList.stream().filter(s -> dive_model.getCoverImage().equals(s.getPath() + s.getName())).findAny().orElse(null);
                if (temp_imageFile != null)
                    dive_model.setCoverImage(temp_imageFile.getUri().toString());
            }
        }

        // sortSelectDialog sets didViewChange. The adapter takes topDown in its constructor, so a
        // new sort needs a new adapter rather than a notify.
        if (didViewChange) {
            mAdapter = null;
            didViewChange = false;
        }

        // The first load creates the layout manager and adapter and wires the click and long-press
        // callbacks. Later loads only notify, since the adapter holds the same dataList object.
        if (mAdapter == null) {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            mAdapter = new diveslog_RecyclerViewAdapter(dataList, this, cardType, topDown,units);
            recyclerView.setAdapter(mAdapter);

            //implement on dive list click listener
            mAdapter.setOnItemClickListener(new diveslog_RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    OpenDiveData(position);
                }

                @Override
                public void onItemLongPress(int pos) {
                    // A long press opens the single-dive delete dialog for the dive at that
                    // position.
                    DeleteDialog(dataList.get(pos),pos);
                }
            });
        } else {
            mAdapter.notifyDataSetChanged();
        }

        //update empty list message
        if (dataList.size() == 0) {
            // The empty message appears whenever the loaded or searched list has no dives.
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    //sorting the list when refreshing
    public void SortList() {
        // Sorts dataList in place by date, in the direction set by topDown.
        Collections.sort(dataList, new CustomComparator());
    }

    //sorting the list for pdf
    public void SortListForPDF() {
        // Sorts a copy, so building the PDF never reorders the list on screen. The PDF is in
        // ascending date order.
        pdfList = new ArrayList<>();
        pdfList.addAll(dataList);
        Collections.sort(pdfList, new CustomComparatorPDF());
    }

    //delete for single dive
    public void DeleteDialog(Dive_Model dive, int pos) {
        // Confirms a single delete, then offers a snackbar undo that re-adds the dive and
        // renumbers.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.sure_delete_dive)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The dive and its position are kept before deleting, because the reload
                        // inside deleteDive replaces dataList.
                        undoDiveDelete = dive;
                        undoDiveDeletePos = pos;
                        deleteDive(dive,pos);

                        //show snack bar with undo
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.dive_has_deleted,  Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // After one undo the field is null, so a second tap on the same
                                // snackbar does nothing.
                                if(undoDiveDelete == null)
                                    return;

                                // Re-inserted at the old position for the moment before the
                                // reload; LoadDivesFromDatabase then replaces the list from the
                                // database.
                                dataList.add(undoDiveDeletePos,undoDiveDelete);

                                db.addDive(undoDiveDelete);
                                undoDiveDelete = null;
                                undoDiveDeletePos = 0;
                                // Renumbers every dive, snorkel ones included, in ascending order,
                                // so the restored dive's number fits in again.
                                db.updateAllDiveNumbers(db.getAllDives(true, MainActivity.this,true));
                                LoadDivesFromDatabase();
                            }
                        });

                        snackbar.setActionTextColor(ContextCompat.getColor(MainActivity.this, R.color.snackbarActionColor));
                        snackbar.show();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    //delete a single dive and its images
    public void deleteDive(Dive_Model dive, int pos) {
        // The row is deleted before the images are checked, but dataList is not reloaded until the
        // end, so DeleteImageForDive still finds this dive in the list and counts it.
        db.deleteDive(dive.getRowID());
        // Signature and cover image are checked separately; each file is removed only if no other
        // dive still refers to it.
        DeleteImageForDive(dataList.get(pos).getSignaturePath());
        DeleteImageForDive(dataList.get(pos).getCoverImage());
        LoadDivesFromDatabase();
    }

    //delete the image file only if no other dive uses it
    private void DeleteImageForDive(String path) {
        // The dive being deleted is still in dataList and counts itself. A count of 1 means no
        // other dive shares the path, as its signature or its cover, and 2 or more keeps the file.
        int count = 0;
        // Counts the dives whose signature or cover equals the path. For example, a cover shared
        // by the deleted dive and one other gives 2 and is kept; an unshared one gives 1 and is
        // deleted.
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getSignaturePath().equals(path) || path.equals(dataList.get(i).getCoverImage()))
                count++;
        }

        if (count < 2)
            new File(path).delete();
    }

    //delete a directory with all its content
    public boolean deleteDirectory(File path) {
        // Deletes children depth first, then the folder itself. A folder whose listing fails
        // returns true without deleting anything.
        if (path.exists()) {
            File[] files = path.listFiles();
            if (files == null)
                return true;

            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory())
                    deleteDirectory(files[i]);
                else
                    files[i].delete();
            }
        }
        // The result is that of deleting the folder itself; a folder that does not exist gives
        // false.
        return path.delete();
    }

    //delete the database and the images folder
    public void deleteAllDataBase() {
        // Drops the whole database file, dives and certificates alike. The reload then reads from
        // a fresh DBHandler database.
        MainActivity.this.deleteDatabase("saved.dives.db");
        LoadDivesFromDatabase();
        // Removes the external Images folder with all its files.
        deleteDirectory(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/Images"));
    }

    //delete all dives
    public void DeleteDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.sure_delete_all))
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The snapshot holds only what dataList shows at that moment, which
                        // reflects the snorkel filter and any active search. Undo restores exactly
                        // that set.
                        undoDiveListDelete.clear();
                        undoDiveListDelete.addAll(dataList);
                        deleteAllDataBase();

                        //show snack bar with undo
                        Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content), R.string.dive_has_deleted,  Snackbar.LENGTH_LONG);
                        snackbar.setAction(R.string.undo, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(undoDiveListDelete == null)
                                    return;

                                // Undo writes the snapshot back to the dive table as a batch, then
                                // clears it, so a second tap adds nothing.
                                dataList.addAll(undoDiveListDelete);
                                db.addDivesList(undoDiveListDelete, "plans_table");
                                undoDiveListDelete.clear();
                                LoadDivesFromDatabase();
                            }
                        });

                        snackbar.setActionTextColor(ContextCompat.getColor(MainActivity.this, R.color.snackbarActionColor));
                        snackbar.show();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so sortSelectDialog can swap the sort icon later.
        this.menu = menu;

        //color the delete all item
        MenuItem deleteAll = menu.findItem(R.id.delete_all);
        // A foreground span colours the "delete all" title black, separate from the other items.
        SpannableString s = new SpannableString(deleteAll.getTitle().toString());
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.Black)), 0, s.length(), 0);
        deleteAll.setTitle(s);

        // Assumes the sort action is the second menu item; the ascending icon shows while topDown
        // is false.
        if(!topDown)
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.sort_ascending));

        //search
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Search is bound to this activity's searchable configuration, and results are filtered
        // live.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke reruns the database search. Returning false lets the SearchView
                // keep its default handling.
                searchUI(newText);
                return false;
            }
        });
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.delete_all) {
            DeleteDialog();
            return true;
        }
        if (id == R.id.action_sort) {
            sortSelectDialog();
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.allpins) {
            startActivity(new Intent(MainActivity.this, AllPinsActivity.class));
            // The interstitial is requested after the target screen is started.
            adMobHelper.showInterstitial(this);
        } else if (id == R.id.settings) {
            startActivity(new Intent(this, Settings.class));
        }
        else if (id == R.id.pdf_log) {
            // A PDF is offered only when the list has at least one dive.
            if(dataList.size() > 0){
                pdfSelectionDialog();
            }else{
                Toast.makeText(this,getString(R.string.dive_log_empty),Toast.LENGTH_SHORT).show();
            }
        } else if (id == R.id.nav_share) {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            // Shares a text with the app's store page, built from the package name.
            sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.like_this_app)+"https://play.google.com/store/apps/details?id=" + getPackageName());
            sendIntent.setType("text/plain");
            startActivity(Intent.createChooser(sendIntent, getString(R.string.share_app_to)));
        } else if (id == R.id.get_pro) {
            purchaseDialog();
        } else if (id == R.id.about) {
            startActivity(new Intent(this, About.class));
        } else if (id == R.id.backup) {
            BackupRestoreDialog();
        } else if (id == R.id.statistics) {
            Intent intent = new Intent(this, StatsActivity.class);
            startActivity(intent);
        } else if (id == R.id.certificates) {
            startActivity(new Intent(MainActivity.this, CertificateActivity.class));
            adMobHelper.showInterstitial(this);
        }

        // The drawer closes after any item, and true marks the item as handled.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //ranking ui:
    private void launchMarket() {
        // Opens the store app for this package; a device with no store app gets a toast instead.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.unable_to_find_market_app, Toast.LENGTH_LONG).show();
        }
    }

    //start the PDF creation process
    public void makePDF(){
        //check first if we have permissions /create for generane return to pdf process
        String uriString = sharedpreferences.getString(pdfUriPref, "");
        // A URI with no stored grant fails checkUriPermissions and leads to the folder picker. Its
        // result comes back as CREATE_DOCUMENT_PDF and calls createPdfInTree.
        pdfUri = Uri.parse(uriString);

        if(checkUriPermissions(pdfUri)){
            createPdfInTree();
        }else{
            openSaveDirectoryPicker("pdf");
        }
    }

    //unit selection
    public void UnitsSelect() {
        // Shows the stored unit choice as radio buttons and saves the new choice. It updates the
        // unit label fields, not the already built adapter.
        boolean unitSP;
        unitSP = sharedpreferences.getBoolean(Units, true);
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View rowView;
        LayoutInflater inflater = getLayoutInflater();
        rowView = inflater.inflate(R.layout.unit_selection, null);
        final RadioGroup unitRadioGroup = rowView.findViewById(R.id.radioGroup);
        // Clears any default check first, so exactly one button reflects the stored value.
        unitRadioGroup.clearCheck();
        // Child 0 of the radio group is metric and child 1 is imperial; the saved value is simply
        // whether child 0 is checked.
        final RadioButton metricButton = (RadioButton) unitRadioGroup.getChildAt(0);
        final RadioButton imperialButton = (RadioButton) unitRadioGroup.getChildAt(1);
        if (unitSP)
            metricButton.setChecked(true);
        else
            imperialButton.setChecked(true);


        builder.setTitle(R.string.Select_preferred_units)
                .setView(rowView);
        builder.setPositiveButton(R.string.Select, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean(Units, metricButton.isChecked());
                editor.apply();

                boolean metricRok;
                metricRok = sharedpreferences.getBoolean(Units, true);

                if (metricRok) {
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


            }
        })
                .setNegativeButton(R.string.cancel, null)
                .setCancelable(false);
        builder.create().show();
    }

    public void rateAppCheck(){
        // Example: stored 0 becomes 1 on the first launch. The dialog appears on the launch where
        // the count reaches 10. Once the count reaches 11 it stops counting, so the dialog is not
        // shown again.
        DialogCount = sharedpreferences.getInt(rateCount, 0);
        if(DialogCount != NUM_OF_RATE_DIALOG +1){
            DialogCount += 1;

            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putInt(rateCount, DialogCount);
            editor.apply();
        }

        if(DialogCount == NUM_OF_RATE_DIALOG)
            rateAppDialog();
    }

    /**
     * Buttons are built with null listeners and then overridden in onShow, so each one sets the
     * counter before it dismisses. "Rate" and "Thank you" store 11, which stops the prompt.
     * "Later" stores 0, so the prompt returns after ten more launches.
     */
    public void rateAppDialog(){

        //inflate layout
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView = factory.inflate(R.layout.dialog_rate, null);


        final AlertDialog alertdialogbuilder = new AlertDialog.Builder(this)
                .setTitle(R.string.Rate_app)
                .setMessage(R.string.rate_app_message)
                .setView(textEntryView)
                .setPositiveButton(R.string.rate, null) //Set to null. We override the onclick
                .setNeutralButton(R.string.thank_you,null)
                .setNegativeButton(R.string.later,null)
                .create();
        // getButton only returns the buttons once the dialog is shown, hence the OnShowListener.
        alertdialogbuilder.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {

                Button ok = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
                Button input = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEUTRAL);
                Button later = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_NEGATIVE);

                ok.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(rateCount, NUM_OF_RATE_DIALOG+1);
                        editor.apply();

                        launchMarket();

                        alertdialogbuilder.dismiss();
                    }
                });

                input.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(rateCount, NUM_OF_RATE_DIALOG+1);
                        editor.apply();

                        alertdialogbuilder.dismiss();
                    }
                });

                later.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {

                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putInt(rateCount, 0);
                        editor.apply();

                        alertdialogbuilder.dismiss();
                    }

                });

            }
        });
        alertdialogbuilder.show();

    }

    /**
     * Non-cancelable dialog whose button runs the data migrations. The migrations run only when
     * the user taps it, once per announcement level.
     */
    private void showAnnouncementDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        View final_view = inflater.inflate(R.layout.dialog_announcement, null);

        TextView title = final_view.findViewById(R.id.title);
        TextView content = final_view.findViewById(R.id.content);
        final TextView contentSecondary = final_view.findViewById(R.id.contentSecondary);
        final Button bt = final_view.findViewById(R.id.bt);

        content.setText("After a long time away from the app, with no updates, I'm to have found the time to return and give you a huge update! Many UI changes, improved backup & restore functions, tons of bug fixes and laying the ground work behind the scenes for even more stuff.");
        contentSecondary.setText("I would love to hear feedback from you, if you like the changes, found any more bugs or even translation mistakes (I used Google translate for all the new text).");
        builder.setView(final_view);
        // Back and outside taps are blocked, so the button is the only way out and the migrations
        // run before the dialog closes.
        builder.setCancelable(false);

        final AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        //button click listeners
        bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //set the equ and type for dives
                updateDatabaseToNewEquipmentSave();
                updateDatabaseToNewDiveTypeSave();

                //update all dive numbers
                dataList.clear();
                // Renumbers in ascending order, then refetches in display order for the list.
                dataList.addAll(db.getAllDives(showSnorkelInList, MainActivity.this,true));
                db.updateAllDiveNumbers(dataList);

                //update dive list
                dataList.clear();
                dataList.addAll(db.getAllDives(showSnorkelInList, MainActivity.this, topDown));
                LoadDivesFromDatabase();

                //check for image permissions
                CheckPermissionImages();

                alertDialog.dismiss();
            }
        });
        // A transparent window background lets the layout's own shape show.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alertDialog.show();
    }

    /**
     * Matches an optional sign, optional digits, an optional dot and at least one final digit.
     * "-3.5" and ".5" pass; "5." and "" fail, and null returns false.
     */
    public boolean isNumeric(String str) {
        return str != null && str.matches("[-+]?\\d*\\.?\\d+");
    }

    //export dive database
    public void BackupRestoreDialog() {
        // First-level sheet; each choice opens the backup or restore sheet and closes this one.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainActivity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_backup_restore, null);
        mBottomSheetDialog.setTitle(R.string.what_do_you_want_to_do);

        LinearLayout backup = sheetView.findViewById(R.id.backupLayout);
        LinearLayout restore = sheetView.findViewById(R.id.restoreLayout);

        backup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackupDialog();
                mBottomSheetDialog.dismiss();
            }
        });

        restore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RestoreDialog();
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    //open dir picker
    public void openSaveDirectoryPicker(String which) {
        // Only Android Q (API 29) and later start a picker; on older versions the method starts
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Starts from the primary volume's tree picker intent so the initial location can be
            // adjusted.
            Intent intent = ((StorageManager)getSystemService(Context.STORAGE_SERVICE)).getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            Uri uri = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI);
            String scheme = uri.toString();
            Log.d(TAG, "INITIAL_URI scheme: " + scheme);

            // Turns the volume root URI into a document URI and appends "%3ADownload" (an encoded
            // ":" and the folder name), so the picker opens in Download.
            scheme = scheme.replace("/root/", "/document/");
            scheme += "%3ADownload";

            uri = Uri.parse(scheme);
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri);
            Log.d(TAG, "uri: " + uri.toString());

            // which selects the request code, and onActivityResult uses that code to decide what
            // to write into the chosen tree.
            if(which == "db") {
                startActivityForResult(intent, CREATE_DOCUMENT_DB);
            }
            else if(which == "pdf"){
                startActivityForResult(intent, CREATE_DOCUMENT_PDF);
            }
            else if(which == "excel"){
                startActivityForResult(intent, CREATE_DOCUMENT_EXCEL);
            }
        }
    }

    //open file picker to browse for restore file
    private void openFilePicker(String type) {
        Log.d(TAG, "Opening file picker.");
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/*");

        if(type == "excel") {
            startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT_EXCEL);
        }
        else if(type == "db") {
            startActivityForResult(intent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    //after the dir/file selection this method will call the required method
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns another result code, and then nothing is done.
        if (resultCode == Activity.RESULT_OK) {

            //import from database
            if (requestCode == REQUEST_CODE_OPEN_DOCUMENT){
                if (data != null) {
                    Uri uri = data.getData();
                    if(uri != null){
                        try {
                            // Perform operations on the document using its URI. don't care about Intent (because we already have th uri)
                            String type = this.getContentResolver().getType(uri);

                            // Queries the document only for its display name, which decides
                            // whether the file is accepted.
                            Cursor returnCursor = this.getContentResolver().query(uri, null, null, null, null);
                            if (returnCursor == null) {
                                Snackbar.make(findViewById(android.R.id.content), "Error reading file", Snackbar.LENGTH_SHORT).show();
                                return;
                            }

                            int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                            // Moves to the single row of the result before reading the name
                            // column.
                            returnCursor.moveToFirst();
                            String name = returnCursor.getString(nameIndex);
                            Log.i("myme_type", "type is " + name);

                            // Requires "divelog" in the name and a ".db" extension. For example,
                            // "divelog_backup.db" is accepted and "notes.db" is rejected.
                            // createDbInTree names its backups to pass this check.
                            if (name.contains("divelog") && name.substring(name.lastIndexOf(".")).equals(".db")) {
                                // The progress dialog is shown before the copy;
                                // restoreFromStorageFrameworkFile dismisses it when it finishes.
                                pDialog = new ProgressDialog(this);
                                pDialog.setTitle(getString(R.string.restoring));
                                pDialog.setMessage(getString(R.string.please_wait));
                                pDialog.show();

                                //restore
                                restoreFromStorageFrameworkFile(uri);
                            }else{
                                Snackbar.make(findViewById(android.R.id.content), R.string.must_select_divlog_file,  Snackbar.LENGTH_LONG ).show();
                            }
                            returnCursor.close();

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            //import from excel
            if (requestCode == REQUEST_CODE_OPEN_DOCUMENT_EXCEL) {

                if (data != null) {
                    // Stored in the field because ImportExcelAsyncTaskRunner reads excelUri on its
                    // background thread.
                    excelUri = data.getData();
                    if(excelUri != null){

                        // Perform operations on the document using its URI. don't care about Intent (because we already have th excelUri)
                        Cursor returnCursor = this.getContentResolver().query(excelUri, null, null, null, null);
                        if (returnCursor == null) {
                            Snackbar.make(findViewById(android.R.id.content), "Error reading file", Snackbar.LENGTH_SHORT).show();
                            return;
                        }

                        int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        returnCursor.moveToFirst();
                        String name = returnCursor.getString(nameIndex);
                        Log.i("myme_type", "type is " + name);

                        // Requires "Dive log" in the name and an ".xlsx" extension before anything
                        // is deleted or imported.
                        if (name.contains("Dive log") && name.substring(name.lastIndexOf(".")).equals(".xlsx")) {
                            ImportExcelAsyncTaskRunner task = new ImportExcelAsyncTaskRunner("import");
                            task.execute();
                        }else{
                            Snackbar.make(findViewById(android.R.id.content), R.string.must_select_divlog_file,  Snackbar.LENGTH_LONG ).show();
                        }

                        returnCursor.close();
                    }
                }
            }

            //backup to database - create new file
            if (requestCode == CREATE_DOCUMENT_DB) {
                if (data != null) {
                    // The tree URI becomes the saved backup path, so the next internal backup
                    // passes checkUriPermissions and writes straight into this tree.
                    Uri uri = data.getData();
                    String scheme = uri.toString();

                    saveFilePath = scheme;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(savePath, saveFilePath);
                    editor.apply();

                    // Create an intent with necessary flags
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    // Persisting the read and write grant keeps it valid after restarts;
                    // checkUriPermissions looks for exactly this grant.
                    getContentResolver().takePersistableUriPermission(uri, takeFlags);

                    createDbInTree(uri);
                }
            }
            //backup to pdf
            if (requestCode == CREATE_DOCUMENT_PDF) {
                if (data != null) {
                    // Saved and persisted the same way as the database tree, so later PDF exports
                    // skip the picker.
                    pdfUri = data.getData();

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(pdfUriPref, pdfUri.toString());
                    editor.apply();

                    // Create an intent with necessary flags
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    getContentResolver().takePersistableUriPermission(pdfUri, takeFlags);

                    //save pdf in folder
                    createPdfInTree();
                }
            }

            //export to excel
            if (requestCode == CREATE_DOCUMENT_EXCEL) {
                if (data != null) {
                    // Saved and persisted the same way, so later Excel exports skip the picker.
                    excelUri = data.getData();

                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(excelUriPref, excelUri.toString());
                    editor.apply();

                    // Create an intent with necessary flags
                    int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                    getContentResolver().takePersistableUriPermission(excelUri, takeFlags);

                    //save excel in folder
                    createExcelInTree();
                }
            }
        }
    }


    /**
     * True only when a persisted grant exists for the same URI string with both read and write.
     */
    private boolean checkUriPermissions(Uri uri) {

        // Check for persisted permissions
        List<UriPermission> persistableUri = getContentResolver().getPersistedUriPermissions();


        //check if we have permissions for the saved path
        for(int i=0; i<persistableUri.size(); i++){
            if(persistableUri.get(i).getUri().toString().equals(uri.toString())
                    && persistableUri.get(i).isWritePermission()
                    && persistableUri.get(i).isReadPermission())
                return true;
        }

        return false;
    }


    private void createPdfInTree() {
        // The task is started first and the dialog shown second. onPostExecute runs on the main
        // thread after this method returns, so pDialog exists by the time it is dismissed.
        AsyncTaskRunner task = new AsyncTaskRunner("stam");
        task.execute();

        //show progress dialog
        pDialog = new ProgressDialog(this);
        pDialog.setTitle(getString(R.string.creating_pdf));
        pDialog.setMessage(getString(R.string.may_take_a_while));
        pDialog.show();
    }

    /**
     * Export needs excelUri to be set; both callers set it before calling this method.
     */
    private void createExcelInTree() {
        ImportExcelAsyncTaskRunner task = new ImportExcelAsyncTaskRunner("export");
        task.execute();
    }

    private void createDbInTree(Uri uri) {

        // Builds the path to the live database file under the data directory; java.io.File
        // collapses the doubled slashes.
        File dataDir = Environment.getDataDirectory();
        String newpath = "//data//"+this.getPackageName()+"//databases//saved.dives.db";

        File currentDB = new File(dataDir, newpath);

        int version = db.getDatabaseVersion();
        String date = getDate();
        // The name has the form "divelog_<model>_<date with - for
        // :>_<dives>_<certificates>_v<version>.db". For example, 12 dives, 3 certificates and
        // version 5 end in "_12_3_v5.db". A colon-free name is needed in a file name.
        String filename = "divelog_" + getDeviceName()+"_"+ date.replace(":", "-") + "_" + db.getRowsCount("plans_table") + "_" + db.getRowsCount("certificate_table") + "_v"+version+".db";
        // copyFileMigration returns the failure's message, or null once the backup is written
        if (copyFileMigration(currentDB, filename, uri, "application/x-sqlite3") != null)
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();

    }

    //restore from storage framework - using uri's
    public void restoreFromStorageFrameworkFile(Uri restoreFile) throws IOException {

        // Overwrites the live database file with the chosen document in 1 KB chunks. The finally
        // block then merges if asked, renumbers and reloads.
        File dataDir = Environment.getDataDirectory();
        String dblocation = "//data//"+this.getPackageName()+"//databases//saved.dives.db";

        //copy here
        File dest = new File(dataDir, dblocation);
        InputStream in = getContentResolver().openInputStream(restoreFile);
        try {
            OutputStream out = new FileOutputStream(dest);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // Copies until read returns nothing more; the output stream is closed in its own
                // finally, even if a write fails.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }

        }finally {
            in.close();

            // With merge, the dives and certificates read before the picker opened are added back
            // where the restored database lacks them.
            if(mergeDiveLists){
                mergeLists();
            }

            //after restoring renumber the dives
            db.updateAllDiveNumbers(db.getAllDives(true,MainActivity.this,true));
            // Dismisses the progress dialog opened in onActivityResult, if it is still showing.
            if(pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
            Snackbar.make(findViewById(android.R.id.content), R.string.database_restored,  Snackbar.LENGTH_SHORT ).show();
            LoadDivesFromDatabase();
        }
    }

    public void restoreOptionsDialog(String type){
        // The positive button merges and the negative one overwrites. Both first read every dive,
        // snorkel included, and every certificate into the snapshot fields, then open the picker
        // for the given type.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        // Reset to false for each restore, so a choice from an earlier restore is never reused.
        mergeDiveLists = false;
        builder.setTitle(R.string.confirm_restore)
                .setMessage(R.string.restore_message)
                // Specifying a listener allows you to take an action before dismissing the dialog.
                .setPositiveButton(R.string.merge, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mergeDiveLists = true;
                        dataList.clear();
                        dataList.addAll(db.getAllDives(true, MainActivity.this, topDown));
                        oldCertificatesList.clear();
                        oldCertificatesList.addAll(db.getAllCertificates());
                        if(type.equals("db"))
                            openFilePicker("db");
                        else if(type.equals("excel"))
                            openFilePicker("excel");
                    }
                })
                .setNegativeButton(R.string.overwrite, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        mergeDiveLists = false;
                        dataList.clear();
                        dataList.addAll(db.getAllDives(true, MainActivity.this, topDown));
                        oldCertificatesList.clear();
                        oldCertificatesList.addAll(db.getAllCertificates());
                        if(type.equals("db"))
                            openFilePicker("db");
                        else if(type.equals("excel"))
                            openFilePicker("excel");
                    }
                });
        builder.create().show();
    }

    //merge the lists
    private void mergeLists() {
        //dump renew the updated database version
        int version = db.getDatabaseVersion();

        //compare to old list and remove the same elements
        List<Dive_Model> justNotExistDives = new ArrayList<Dive_Model>();
        List<Certificate_Model> justNotExistCertificates = new ArrayList<Certificate_Model>();
        // Reads the database after the restore or import, to compare against the snapshot.
        justNotExistDives.addAll(db.getAllDives(true, this, topDown));
        justNotExistCertificates.addAll(db.getAllCertificates());

        //lets go for dives
        for(int i = 0; i<dataList.size();i++){
            // A snapshot dive is added back only when the new data has no equal element, as judged
            // by Dive_Model.equals.
            if(!justNotExistDives.contains(dataList.get(i))) {
                db.addDive(dataList.get(i));
            }
        }

        //lets just go for certificates
        for (int i=0; i<oldCertificatesList.size(); i++){
            // Certificates are merged the same way against the restored certificate table.
            if(!justNotExistCertificates.contains(oldCertificatesList.get(i))){
                db.addCertificate(oldCertificatesList.get(i));
            }
        }
    }
    //export dive database
    public void exportDatabase(String databaseName) {

        // Lets DBHandler refresh its metadata before the file is copied, so the copy includes it.
        db.updateMetaData();
        try {
            File sd = new File(DB_DIRECTORY_PATH);
            File data = Environment.getDataDirectory();

            // Creates the backup folder on first use; if it still cannot be written, nothing
            // happens and no message is shown.
            if (!sd.exists()) {
                sd.mkdirs();
            }

            if (sd.canWrite()) {
                String currentDBPath = "//data//" + this.getPackageName() + "//databases//" + databaseName;
                // Name of the form "divelog_<model>_<date>_<dives>_<certificates>.db".
                String backupDBName = "divelog_"+getDeviceName()+"_"+ getDate() +"_"+ db.getRowsCount("plans_table") + "_" + db.getRowsCount("certificate_table") + ".db";
                Log.d("backupdb", backupDBName);
                File currentDB = new File(data, currentDBPath);
                File backupDB = new File(sd, backupDBName);
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(currentDB).getChannel();
                    FileChannel dst = new FileOutputStream(backupDB).getChannel();
                    // Copies the whole source file in one channel transfer, starting at offset 0.
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();
                    Toast.makeText(this, R.string.database_backup_succcessfuully, Toast.LENGTH_SHORT).show();
                }
                else
                    Toast.makeText(this, R.string.database_doesnt_exist,Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any failure is only logged with its message.
            Log.e("Backup", e.getLocalizedMessage());
        }
    }

    //get phone name
    public String getDeviceName() {
        // The device model string, used in backup file names.
        return Build.MODEL;
    }

    //getdate
    public String getDate() {
        Calendar calendar = Calendar.getInstance();
        // Fixed "dd-MM-yyyy HH:mm" pattern in US locale, so the digits stay ASCII whatever the app
        // language. The ':' is why createDbInTree replaces it.
        SimpleDateFormat mdformat = new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.US);
        return mdformat.format(calendar.getTime());
    }

    //sort files in folder
    private File sortFilesList(File directory){

        // Get all the files from the specified directory
        File[] listFiles = directory.listFiles();

        // Sort the files from latest to oldest
        Arrays.sort(listFiles, new Comparator<File>() {
            // Sorts by modification time, newest first, and returns the first file. An empty
            // folder makes listFiles[0] throw, and restoreDatabase's catch then ends the restore
            // silently.
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });

        // take the first file from from the list
        File firstFile = listFiles[0];
        return firstFile;
    }

    //restore database
    public void restoreDatabase(String databaseName) {

        // Copies the newest file in DB_DIRECTORY_PATH, whatever its name, over the live database.
        // It does so only if the live database already exists.
        try {
            File sd = new File(DB_DIRECTORY_PATH);
            File data = Environment.getDataDirectory();

            if (sd.canRead()) {

                String backupDBPath = "//data//" + this.getPackageName() + "//databases//" + databaseName;
                File currentDB = new File(data, backupDBPath);

                //take the newest dl backup file
                File backupDB = sortFilesList(sd);

                // With no live database file there is nothing to overwrite, and the toast is shown
                // instead.
                if (currentDB.exists()) {
                    FileChannel src = new FileInputStream(backupDB).getChannel();
                    FileChannel dst = new FileOutputStream(currentDB).getChannel();
                    dst.transferFrom(src, 0, src.size());
                    src.close();
                    dst.close();


                    Snackbar.make(findViewById(android.R.id.content), R.string.database_restored,  Snackbar.LENGTH_SHORT ).show();

                    //after restoring renumber the dives
                    db.updateAllDiveNumbers(db.getAllDives(true,MainActivity.this,true));
                    LoadDivesFromDatabase();
                }
                else
                    Toast.makeText(this, R.string.backup_doesnt_exist,Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
        }
    }

    //check storage permission, ask for it if missing
    public boolean CheckPermissionStorage(int requestCode) {
        // Returns false and asks for the permission when it is missing. The answer comes back to
        // onRequestPermissionsResult with the same request code.
        if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            askPermissionStorage(requestCode);
            return false;
        }
        return true;
    }

    public void askPermissionStorage(int requestCode) {
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A grant for the PDF code creates the files folder and reopens the PDF type dialog. A
        // grant for the backup code reopens the backup sheet. Other codes are ignored.
        if (requestCode == STORAGE_REQUEST_PERMISSION_PDF) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                File directory = new File(FILES_DIRECTORY_PATH);
                if(!directory.exists())
                    directory.mkdirs();

                pdfSelectionDialog();
            } else {
                Toast.makeText(this, getString(R.string.permision_denied), Toast.LENGTH_LONG).show();
            }
        } else if (requestCode == STORAGE_REQUEST_PERMISSION_BACKUP) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BackupRestoreDialog();
            } else {
                Toast.makeText(this, getString(R.string.permision_denied), Toast.LENGTH_LONG).show();
            }
        }
    }

    //check that the database file has the table with all the given columns
    protected boolean checkDbIsValid(File dbFile, String[] columns, String table) {
        // Opens the file read-only and looks up each named column in a query over the table. For
        // example, a table with only "a" checked for {"a","b"} returns false. A missing table or a
        // file that is not a database also returns false.
        try {
            SQLiteDatabase sqlDb = SQLiteDatabase.openDatabase(dbFile.getPath(), null, SQLiteDatabase.OPEN_READONLY);
            Cursor cursor = sqlDb.query(true, table, null, null, null, null, null, null, null);

            //throws if a column is missing
            for (String column : columns) {
                // getColumnIndexOrThrow throws IllegalArgumentException for an absent column,
                // which the catch below turns into false.
                cursor.getColumnIndexOrThrow(column);
            }
            sqlDb.close();
            cursor.close();
            return true;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return false;
        } catch (SQLiteException e) {
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }



    /**
     * Writes the PDF off the main thread and then closes the progress dialog.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String emptyResult = "";
        String url;

        /**
         * The constructor argument is stored in url.
         */
        public AsyncTaskRunner(String link){
            this.url = link;
        }

        @Override
        protected void onPreExecute() { // Change UI here

        }

        @Override
        protected String doInBackground(String... params) {

            // pdfList is built and sorted from the current dives on every run.
            SortListForPDF();

            // Uses pdfUri, metric and isShortPDF as set before execute; pdfSelectionDialog and
            // onActivityResult set them.
            pdFhelper.createPdf(MainActivity.this, pdfList, metric, isShortPDF, pdfUri);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            // The result value is not used; only the dialog and the toast follow.
            super.onPostExecute(emptyResult);

            //hide progress dialog
            if(pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            Toast.makeText(MainActivity.this,getString(R.string.pdf_created), Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }

        /**
         * Opens a PDF from the files folder through the FileProvider authority, granting read
         * access. It does so only when some app can view PDFs and the file exists as a regular
         * file.
         */
        public void openPDF(String fileName){
            String path = FILES_DIRECTORY_PATH + fileName;
            File pdfFile = new File(path);
            Uri uri = FileProvider.getUriForFile(MainActivity.this, "com.david.divelog.provider", pdfFile);
            PackageManager packageManager = MainActivity.this.getPackageManager();
            Intent testIntent = new Intent(Intent.ACTION_VIEW);
            testIntent.setType("application/pdf");
            List<ResolveInfo> list = packageManager.queryIntentActivities(testIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (list.size() > 0 && pdfFile.isFile()) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(uri,
                        "application/pdf");
                MainActivity.this.startActivity(intent);
            }

        }
    }

    //import/export to excel async task
    private class ImportExcelAsyncTaskRunner extends AsyncTask<String, String, String> {

        /**
         * "import" selects importExcel; any other value exports.
         */
        String operation;
        /**
         * Result of the helper call, written in doInBackground and read in onPostExecute.
         */
        boolean status = false;

        public ImportExcelAsyncTaskRunner(String operation){
            this.operation = operation;
        }

        @Override
        protected void onPreExecute() { // Change UI here
            // Import first deletes every dive held in dataList. restoreOptionsDialog filled
            // dataList with all dives, snorkel included, before the picker opened. So "overwrite"
            // becomes delete-then-import, and "merge" adds the old dives back in onPostExecute,
            // as does a failed import.
            if(operation.equals("import")){
                //show progress dialog
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setTitle(getString(R.string.importing_dives));
                pDialog.setMessage(getString(R.string.may_take_a_few_sec));
                pDialog.show();

                //delete all dives
                for(int i=0; i<dataList.size(); i++){
                    // Deletes each dive in dataList by row id. restoreOptionsDialog filled
                    // dataList with all dives before the picker opened.
                    db.deleteDive(dataList.get(i).getRowID());
                }
            }else{
                //show progress dialog
                pDialog = new ProgressDialog(MainActivity.this);
                pDialog.setTitle(getString(R.string.exporting_dives));
                pDialog.setMessage(getString(R.string.may_take_a_few_sec));
                pDialog.show();
            }
        }

        @Override
        protected String doInBackground(String... params) {

            if (operation.equals("import")){
                // Both helpers read and write through excelUri and return true on success.
                status = excelhelper.importExcel(MainActivity.this, excelUri);
            }
            else
                status = excelhelper.ExportToExcelSheet(MainActivity.this, excelUri);

            return null;
        }

        @Override
        protected void onPostExecute(String emptyResult) {
            super.onPostExecute(operation);

            //hide progress dialog
            if(pDialog != null && pDialog.isShowing())
                pDialog.dismiss();

            if (operation.equals("import")) {
                if (status) {
                    //merge or overwrite
                    if (mergeDiveLists) {
                        // With merge, the deleted dives are added back where the imported data
                        // lacks them.
                        mergeLists();
                    }

                    //update all dive numbers
                    db.updateAllDiveNumbers(db.getAllDives(true, MainActivity.this, true));
                    LoadDivesFromDatabase();
                    Toast.makeText(MainActivity.this, R.string.dives_imported_success, Toast.LENGTH_LONG).show();
                } else {
                    // nothing was imported: the dives deleted before the import are put back
                    db.addDivesList(dataList, "plans_table");
                    LoadDivesFromDatabase();
                    Toast.makeText(MainActivity.this, R.string.something_wrong, Toast.LENGTH_LONG).show();
                }
            }
            else{
                // A successful export records the date shown in the sheets next time.
                if(status){
                    Toast.makeText(MainActivity.this,"Dives exported successfully!", Toast.LENGTH_LONG).show();

                    //set save date
                    excelLastSaveDate = getDate();
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(excelLastSaveDateKey, excelLastSaveDate);
                    editor.apply();
                }
                else{
                    Toast.makeText(MainActivity.this,R.string.something_wrong, Toast.LENGTH_LONG).show();
                 }
            }
        }

        @Override
        protected void onProgressUpdate(String... text) {

        }
    }

    //sorting
    public class CustomComparator implements Comparator<Dive_Model> {
        @Override
        public int compare(Dive_Model o1, Dive_Model o2) {

            // topDown false gives newest first (o2 before o1); true gives oldest first.
            if(!topDown) {
                return o2.getDateTime().compareTo(o1.getDateTime());

            }
            else {
                return o1.getDateTime().compareTo(o2.getDateTime());
            }
        }
    }

    //sorting pdf callback
    public class CustomComparatorPDF implements Comparator<Dive_Model> {
        @Override
        public int compare(Dive_Model o1, Dive_Model o2) {
            // PDF order is always oldest first, whatever the list's sort setting.
            return o1.getDateTime().compareTo(o2.getDateTime());
        }
    }

    //Open ui for search:
    private void searchUI(String query) {

        // Replaces dataList with the matches. The in-memory sort then gives them the same order as
        // the full list, and the existing adapter is notified.
        dataList.clear();

        //search the searches and update list user interface
        dataList.addAll(db.searchDives(showSnorkelInList, query));

        SortList();
        // mAdapter was created by the updateUI call in onCreate, before the menu can send text.
        mAdapter.notifyDataSetChanged();
    }

    //Show dialog for sorting
    public void sortSelectDialog() {
        // Flips the stored sort order and applies it at once. For example, a stored false becomes
        // true and the list shows oldest first.
        topDown = sharedpreferences.getBoolean(sort, false);
        SharedPreferences.Editor editor = sharedpreferences.edit();
        editor.putBoolean(sort, !topDown);
        editor.apply();
        topDown = !topDown;

        // Forces updateUI to build a new adapter, since the adapter received the old topDown when
        // it was built.
        didViewChange = true;
       LoadDivesFromDatabase();

        // The icon shows the new direction on the same menu item index used in
        // onCreateOptionsMenu.
        if(!topDown) {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.sort_ascending));
        }
        else {
            menu.getItem(1).setIcon(ContextCompat.getDrawable(this, R.drawable.sort_descending));
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////start pro version
    public void purchaseDialog() {

        // Shows the purchase layout; "purchase" opens the store page of the separate paid package.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View vw = getLayoutInflater().inflate(R.layout.content_purchase, null);
        builder.setTitle(getString(R.string.purchase_pro))
                .setPositiveButton(getString(R.string.purchase), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        launchMarketPro();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .setView(vw);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void launchMarketPro() {

        // Store link for the paid package; a device with no store app gets a toast instead.
        Uri uri = Uri.parse("market://details?id=com.david.divelogpro");
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.unable_to_find_market_app, Toast.LENGTH_LONG).show();
        }
    }

    //select pdf size
    public void pdfSelectionDialog() {

        // "Detailed" sets isShortPDF to false and "overview" sets it to true; both then run
        // makePDF.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_pdf_type))
                .setPositiveButton(getString(R.string.detailed), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShortPDF = false;
                makePDF();
            }
        }).setNegativeButton(getString(R.string.overview), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isShortPDF = true;
                makePDF();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /////////////////////////////////////////////////////////////////////////////////////////////////////end pro version

    private void checkIfProVersionIsInstalled(){
        // getPackageInfo throws NameNotFoundException when the paid package is absent, and only
        // then is the toast shown.
        try {
            getPackageManager().getPackageInfo("com.david.divelogpro", 0);
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(this, "pro not installed",Toast.LENGTH_SHORT).show();
        }
    }

    //Backup dialog
    public void BackupDialog() {

        // Backup sheet with internal database and Excel choices; the drive and cloud rows are
        // hidden.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainActivity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_backup, null);
        LinearLayout internalStorage = sheetView.findViewById(R.id.internal_storage);
        LinearLayout googleDrive = sheetView.findViewById(R.id.google_drive);
        LinearLayout excel = sheetView.findViewById(R.id.excel);
        LinearLayout cloud = sheetView.findViewById(R.id.cloud);
        googleDrive.setVisibility(View.GONE);
        cloud.setVisibility(View.GONE);

        //get the saved backup path
        saveFilePath = sharedpreferences.getString(savePath, DB_DIRECTORY_PATH);

        //get the backup dates text views:
        GoogleBackupDate = sheetView.findViewById(R.id.GoogleBackupDate);
        InternalBackupDate = sheetView.findViewById(R.id.InternalBackupDate);
        ExcelBackupDate = sheetView.findViewById(R.id.ExcelBackupDate);

        //visable texts for last backup date
        InternalBackupDate.setText(String.format( getResources().getString(R.string.created_on), internalLastSaveDate));
        ExcelBackupDate.setText(String.format( getResources().getString(R.string.created_on), excelLastSaveDate));

        internalStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check first if we have permissions for the saved backup path
                dbUri = Uri.parse(sharedpreferences.getString(savePath, DB_DIRECTORY_PATH));

                if(checkUriPermissions(dbUri)){
                    createDbInTree(dbUri);
                }else{
                    //maybe there is a databse needs to be backup - right ?
                    if(doesDatabaseExist(MainActivity.this, "saved.dives.db"))
                        openSaveDirectoryPicker("db");
                    else
                        Toast.makeText(MainActivity.this, R.string.no_database_backup, Toast.LENGTH_SHORT).show();
                }

                mBottomSheetDialog.dismiss();
            }
        });

        excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //check first if we have permissions for the saved excel path
                String uriString = sharedpreferences.getString(excelUriPref, "");
                // Same pattern for Excel: write straight into a granted tree, or pick one when a
                // database exists.
                excelUri = Uri.parse(uriString);

                if(checkUriPermissions(excelUri)){
                    //export to excel sheet
                    createExcelInTree();
                }else{
                    //is there a databse to backup ?
                    if(doesDatabaseExist(MainActivity.this, "saved.dives.db"))
                        openSaveDirectoryPicker("excel");
                    else
                        Toast.makeText(MainActivity.this, R.string.no_database_backup, Toast.LENGTH_SHORT).show();
                }
                mBottomSheetDialog.dismiss();
            }
        });

        googleDrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The drive row is hidden above; this listener shows the pro-only message.
                Toast.makeText(MainActivity.this, R.string.only_in_pro, Toast.LENGTH_SHORT).show();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    //function return if database exists
    private static boolean doesDatabaseExist(Context context, String dbName) {

        // Checks the file on disk without opening the database.
        File dbFile = context.getDatabasePath(dbName);
        return dbFile.exists();
    }

    //Restore dialog
    public void RestoreDialog() {

        // Restore sheet; the settings icon opens the backup management screen.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(MainActivity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_restore, null);
        LinearLayout internalStorage = sheetView.findViewById(R.id.internal_storage);
        LinearLayout googleDrive = sheetView.findViewById(R.id.google_drive);
        LinearLayout excel = sheetView.findViewById(R.id.excel);
        LinearLayout cloud = sheetView.findViewById(R.id.cloud);
        googleDrive.setVisibility(View.GONE);
        cloud.setVisibility(View.GONE);
        ImageView settings = sheetView.findViewById(R.id.settings);

        //get the saved backup path
        saveFilePath = sharedpreferences.getString(savePath, DB_DIRECTORY_PATH);

        //get the backup dates text views:
        GoogleBackupDate = sheetView.findViewById(R.id.GoogleBackupDate);
        InternalBackupDate = sheetView.findViewById(R.id.InternalBackupDate);
        ExcelBackupDate = sheetView.findViewById(R.id.ExcelBackupDate);

        //visable texts for last backup date
        InternalBackupDate.setText(String.format( getResources().getString(R.string.created_on), internalLastSaveDate));
        ExcelBackupDate.setText(String.format( getResources().getString(R.string.created_on), excelLastSaveDate));

        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBackupManagement();
                mBottomSheetDialog.dismiss();
            }
        });

        internalStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both restore choices first ask merge or overwrite, which also snapshots the
                // current data.
                restoreOptionsDialog("db");
                mBottomSheetDialog.dismiss();
            }
        });

        excel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                restoreOptionsDialog("excel");
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    //backups management
    private void openBackupManagement() {
        Intent intent = new Intent(this, BackupsActivity.class);
        startActivity(intent);
    }

    //convert the saved equipment names to icon names
    private void updateDatabaseToNewEquipmentSave() {
        // Converts stored equipment names into icon names: the comma list is split, each name is
        // found in the localized names array, and the icon name at the same index is taken. For
        // example, "A,B," with A and B at indices 0 and 4 becomes icon[0] + "," + icon[4] + ",".
        // Names not found are dropped. A dive with no match keeps its stored value.
        List<String> newEqu = new ArrayList<>();
        String[] all_names_equ_array = gb.getAll_names_equ_array(this);
        String[] iconsNames = gb.equipmentIconsNames;

        for(int i =0; i<dataList.size(); i++){
            newEqu.clear();
            String equipString = dataList.get(i).getEquipNames();
            List<String> equipmentList = new ArrayList<String>(Arrays.asList(equipString.split(",")));
            // Drops the empty string left by a trailing comma.
            equipmentList.removeAll(Arrays.asList("", null));

            //get the equipment enum value
            for(int k =0; k<equipmentList.size(); k++){
                int index = Arrays.asList(all_names_equ_array).indexOf(equipmentList.get(k));
                // indexOf gives -1 for a name that is not in the array, so only known names are
                // mapped.
                if(index >= 0)
                    newEqu.add(iconsNames[index]);
            }

            //convert the list to string and ste the dive
            if(newEqu.size()>0) {
                // The dive is written back only when at least one name matched.
                dataList.get(i).setEquipNames(ListToString(newEqu));
                db.updateDive(dataList.get(i));
            }
        }
    }

    //join a list into a comma separated string
    private String ListToString(List<String> list){
        // Joins with a comma after every item, trailing one included; an empty list gives an empty
        // string. The split-and-remove-empties code above accepts that form.
        StringBuilder stringBuilder = new StringBuilder("");

        for(int i =0; i<list.size();i++)
            stringBuilder.append(list.get(i)).append(",");


        return stringBuilder.toString();
    }

    //update database with new type
    private void updateDatabaseToNewDiveTypeSave() {
        List<String> newType = new ArrayList<>();
        String[] all_names_type_array = gb.getAll_names_type_array(this);
        String[] iconsNames = gb.diveTypesIconsNames;

        for(int i =0; i<dataList.size(); i++){
            newType.clear();
            // Dive types are mapped the same way as equipment, from the localized type names to
            // dive type icon names.
            String equipString = dataList.get(i).getDiveType().toString();
            List<String> typeList = new ArrayList<String>(Arrays.asList(equipString.split(",")));
            typeList.removeAll(Arrays.asList("", null));

            //get the dive type icon value
            for(int k =0; k<typeList.size(); k++){
                int index = Arrays.asList(all_names_type_array).indexOf(typeList.get(k));
                if(index >= 0)
                    newType.add(iconsNames[index]);
            }

            //convert the list to string and ste the dive
            if(newType.size()>0) {
                dataList.get(i).setDiveType(ListToString(newType));
                db.updateDive(dataList.get(i));
            }
        }
        // Reloads so the list shows the converted values.
        LoadDivesFromDatabase();
    }

    //true when no runtime image permission is needed
    public boolean CheckPermissionImages(){
        // True below Android 13 (API 33), where no separate image permission is requested at
        // runtime.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Request codes shared with the permission request and matched in onRequestPermissionsResult.
     */
    public static final int STORAGE_REQUEST_PERMISSION_PDF = 11, STORAGE_REQUEST_PERMISSION_EXCEL = 12, STORAGE_REQUEST_PERMISSION_BACKUP = 13;

    /**
     * Registered in a field initializer, so the registration happens during construction, before
     * the activity starts, as registerForActivityResult requires. A denial shows a toast.
     */
    ActivityResultLauncher<String> requestPermissionImages =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                if (isGranted) {
                    Log.i("DEBUG", "permission granted");
                } else {
                    Log.i("DEBUG", "permission denied");
                    Toast.makeText(this,getString(R.string.permission_denied),Toast.LENGTH_LONG).show();
                }
            });

    public void schedulePeriodicWork() {
        // The backup runs only with enough battery and a network connection.
        Constraints constraints = new Constraints.Builder()
                .setRequiresBatteryNotLow(true)
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        // 15 minutes is the shortest interval WorkManager accepts for periodic work.
        PeriodicWorkRequest workRequest =
                new PeriodicWorkRequest.Builder(BackupWorker.class, 15, TimeUnit.MINUTES)
                        .addTag(WorkerTAG)
                        .setConstraints(constraints)
                        .build();

        // KEEP leaves an already scheduled backup in place, so repeated calls do not reset its
        // timing.
        WorkManager.getInstance(this).enqueueUniquePeriodicWork(WorkerTAG,
                ExistingPeriodicWorkPolicy.KEEP, workRequest);
    }

    public void cancelPeriodicWork() {
        // Cancels by the same string that names and tags the unique work.
        WorkManager.getInstance(this).cancelAllWorkByTag(WorkerTAG);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the locale helper, so resources load in the language it
        // selects.
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }

    //copy file seperately from backup process
    private String copyFileMigration(File src, String dst_name, Uri  destinationUri, String mimetype){
        // Returns null after a complete copy and the failure's message otherwise, which
        // createDbInTree turns into a toast.
        String error = "";

        // Treats the destination as a granted folder tree and creates a new document with the
        // given MIME type in it.
        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, destinationUri);
        try {
            DocumentFile newFile = pickedDir.createFile(mimetype, dst_name);

            OutputStream out = getContentResolver().openOutputStream(newFile.getUri());
            InputStream in = new FileInputStream(src);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // Copies until read returns -1, then flushes and closes before the success is
            // recorded.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            in.close();

            out.flush();
            out.close();
            // Only a finished copy updates the internal backup date and shows the success toast.
            internalLastSaveDate = getDate();
            SharedPreferences.Editor editor = sharedpreferences.edit();
            editor.putString(internalLastSaveDateKey, internalLastSaveDate);
            editor.apply();
            Toast.makeText(this, R.string.database_backup_succcessfuully,Toast.LENGTH_SHORT).show();
            return null;

        } catch (FileNotFoundException e) {
            error = e.getMessage();
        } catch (Exception e) {
            error = e.getMessage();
        }

        return error;
    }
}
