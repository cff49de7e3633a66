/*
 * Shows dive sites on a map around one selected point and keeps the map, a header line and a
 * shared ViewModel list in step. Sites are read from a local SQLite database in onViewCreated. The
 * point comes from the device's last known location, a map tap or typed coordinates, and each of
 * these reaches getSites, either through addMarker or by moving the existing marker. getSites
 * filters the loaded sites by a kilometre radius and redraws the site markers through updateMap.
 * Map calls need the GoogleMap handed to onMapReady, so a location that arrives earlier is held in
 * mLastLocation and placed from there.
 */
package com.david.divelog;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.david.divelog.HelperClasses.diveSitesDbHandler;
import com.david.divelog.HelperClasses.getSitesHelper;
import com.david.divelog.Models.DiveSite_Model;
import com.david.divelog.view_model.DiveSitesViewModel;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class fragmentTwo extends Fragment implements getSitesHelper.Callback, OnMapReadyCallback, GoogleMap.OnMapClickListener, LocationListener {

    //Variables

    List<DiveSite_Model> diveSitesListAllsites = new ArrayList<>();

    /**
     * The list currently drawn on the map: refilled by getSites and onDataLoaded, and replaced
     * outright by the ViewModel observer.
     */
    List<DiveSite_Model> diveSitesList = new ArrayList<>();

    /**
     * Site markers added by updateMap, kept so that clearMap can take them off the map again; the
     * blue selection marker is held separately.
     */
    List<Marker> markerList = new ArrayList<>();

    //Location
    FusedLocationProviderClient fusedLocationProviderClient;
    LocationCallback locationCallback;
    LocationRequest mLocationRequest;
    Location mLastLocation;
    private final int[] MAP_TYPES = {GoogleMap.MAP_TYPE_SATELLITE,
            GoogleMap.MAP_TYPE_NORMAL,
            GoogleMap.MAP_TYPE_HYBRID,
            GoogleMap.MAP_TYPE_TERRAIN,
            GoogleMap.MAP_TYPE_NONE};

    //Permissions
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;

    //Map variables
    GoogleMap mMap;
    /**
     * The red search-radius ring; it is removed before each redraw, so at most one is on the map.
     */
    Circle circle;
    /**
     * Blue marker for the selected point; it is null until the first addMarker, after which taps
     * and typed coordinates move it instead of adding another.
     */
    Marker mCurrLocationMarker;
    /**
     * Centre for the radius ring and for calcDistance; getSites reads it, so it must be set before
     * any search runs.
     */
    LatLng selected;

    //Database
    File appDataDirectory = Environment.getDataDirectory();
    String databaseName = "dive_sites.db";
    diveSitesDbHandler dbHandler;
    /**
     * Built in onCreate and resolved against appDataDirectory to test whether the database file
     * already exists.
     */
    String currentDBPath;

    //Preferences
    public static final String mypreference = "mypref";
    public static final String searchDistance = "searchDistance";
    SharedPreferences sharedpreferences;
    /**
     * Search radius as text; getSites parses it with Integer.valueOf, so it has to hold a whole
     * number. With no saved preference, "30" gives a 30 km search.
     */
    String DISTANCE = "30";
    /**
     * Set to true by getSites. The ViewModel observer reads it to pick the header wording and then
     * resets it to false.
     */
    Boolean thisFragment = false;

    //UI
    TextView header;
    ProgressBar progressBar;

    //Connect with item fragments

    DiveSitesViewModel viewModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so the fragment's onCreateOptionsMenu and onOptionsItemSelected are called at
        // all.
        setHasOptionsMenu(true);

        // May launch requestPermission; the launcher was registered when the fragment was
        // constructed, as the Activity Result API requires.
        checkLocationPermission();

        currentDBPath = "//data//" + getActivity().getPackageName() + "//databases//" + databaseName;

        //Preferences
        sharedpreferences = getActivity().getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // Falls back to the current DISTANCE default when nothing is saved under the
        // searchDistance key.
        DISTANCE = sharedpreferences.getString(searchDistance,DISTANCE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.content_dive_sites_map_fragment, container, false);

        // Fragment fields outlive a destroyed view, so the lists are emptied to avoid redrawing
        // markers that belonged to an earlier view.
        diveSitesListAllsites.clear();
        diveSitesList.clear();
        markerList.clear();

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Hook
        header = view.findViewById(R.id.header);
        progressBar = view.findViewById(R.id.progressBar);
        // Stays visible until updateMap or onDataLoaded hides it.
        progressBar.setVisibility(View.VISIBLE);
        progressBar.animate();

        //Database
        dbHandler = new diveSitesDbHandler(getActivity());
        File file = new File(appDataDirectory, currentDBPath);
        // The setup calls run only when no database file exists at the expected path. After that,
        // every site is loaded into diveSitesListAllsites, the source that getSites filters.
        if (!file.exists()) {
            dbHandler.getAllTables();
            dbHandler.createDatabaseFromAssets(getActivity());
            dbHandler.exportDatabase(getActivity());
        }
        diveSitesListAllsites = dbHandler.getAllSites();

        //Map initiate
        Fragment fm = getChildFragmentManager().findFragmentById(R.id.map);
        SupportMapFragment supportMapFragment = (SupportMapFragment) fm;
        supportMapFragment.onCreate(savedInstanceState);
        supportMapFragment.onResume();
        // The map arrives later in onMapReady; until then mMap is null, and getLastLocation and
        // onMapReady are arranged around that.
        supportMapFragment.getMapAsync(this);
        MapsInitializer.initialize(getActivity());

        //Get current position
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            //Initialize
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
            // The request and callback are built first because requestLocationUpdates passes both;
            // when permission is not yet granted, the requestPermission callback runs these same
            // steps after the user grants it.
            buildLocationRequest();
            buildLocationCallback();
            getLastLocation();
            fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());
        }

    }

    @Override
    public void onDestroyView() {
        // the updates started with this view end with it
        if (fusedLocationProviderClient != null && locationCallback != null)
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        super.onDestroyView();
    }

    //Menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_dive_sites_map, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // handle item selection
        switch (item.getItemId()) {
            case R.id.distance:
                setDistanceDialog();
                return true;
            case R.id.gps_add:
                Add_gps_Dialog();
                return true;
        }
        // Every item, matched or not, is reported as handled.
        return true;
    }

    //Add position with coordinates
    private void Add_gps_Dialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        View row = getLayoutInflater().inflate(R.layout.dialog_coordinates, null);
        final EditText ed = row.findViewById(R.id.editText1);
        final EditText ed1 = row.findViewById(R.id.editText2);

        alert.setTitle(getString(R.string.add_coord)).setView(row);

        alert.setPositiveButton(getString(R.string.add), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty fields are ignored; text that is no number (a lone "-", say) is invalid.
                if (ed.getText().toString().length() > 0 && ed1.getText().toString().length() > 0) {

                    // Entries are parsed before validation so that text which is not a number
                    // shows the same invalid-coordinate message and leaves the dialog.
                    double lat, lng;
                    try {
                        lat = Double.parseDouble(ed.getText().toString());
                        lng = Double.parseDouble(ed1.getText().toString());
                    } catch (NumberFormatException e) {
                        Toast.makeText(getActivity(), getString(R.string.coord_invalid), Toast.LENGTH_SHORT).show();
                        return;
                    }

                    //Validation
                    if (isValidLatLng(lat, lng)) {

                        LatLng tempPos = new LatLng(lat, lng);
                        //Add point
                        if (mCurrLocationMarker == null) {
                            addMarker(tempPos);
                        } else {
                            mCurrLocationMarker.setPosition(tempPos);
                            selected = tempPos;

                            getSites(DISTANCE);
                        }
                        // Centres first and then zooms to level 10, so the view ends on the new
                        // point.
                        mMap.moveCamera(CameraUpdateFactory.newLatLng(tempPos));
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(10f));

                    } else //invalid coord
                        Toast.makeText(getActivity(), getString(R.string.coord_invalid), Toast.LENGTH_SHORT).show();

                }

            }
        });

        // Not cancelable, so the dialog closes only through its buttons.
        alert.setNegativeButton(getString(R.string.Close), null).setCancelable(false);

        alert.create().show();

    }

    //Set distance
    private void setDistanceDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        //add dialog layout
        View row = getLayoutInflater().inflate(R.layout.dialog_set_init_num, null);
        final EditText ed = row.findViewById(R.id.name);
        ed.setHint("Distance in nautical miles");

        alert.setTitle("Dive site distance").setView(row);
        alert.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input is ignored. Otherwise the text is saved under searchDistance, so it
                // outlives the fragment, and the search is rerun at once with it.
                if (ed.getText().toString().length() > 0) {
                    String isOk = ed.getText().toString();
                    DISTANCE = isOk;
                    SharedPreferences.Editor editor = sharedpreferences.edit();
                    editor.putString(searchDistance, DISTANCE);
                    editor.apply();

                    getSites(isOk);


                }
            }
        });
        alert.setNegativeButton(getString(R.string.Close), null).setCancelable(false);

        alert.create().show();
    }

    //Start Async task
    private void callAsync(String distance) {
        if (circle != null)
            circle.remove();

        double meter = Double.valueOf(distance) * 1852;

        circle = mMap.addCircle(new CircleOptions()
                .center(selected)
                .radius(meter)             // nautical miles converted to meters
                .strokeColor(Color.RED)
                .strokeWidth(5)
        );

        progressBar.setVisibility(View.VISIBLE);
        header.setText("Loading data...");
        (new getSitesHelper(fragmentTwo.this, distance, Double.toString(selected.latitude), Double.toString(selected.longitude))).execute();
    }

    //Filter local sites by distance
    private void getSites(String distance) {
        // Worked example: "30" becomes 30000 m for the ring radius, and the loop keeps sites whose
        // truncated distance is at most 30 km.
        int meter = Integer.valueOf(distance) * 1000;

        if (circle != null)
            circle.remove();

        circle = mMap.addCircle(new CircleOptions()
                .center(selected)
                .radius(meter)             // kilometers converted to meters
                .strokeColor(Color.RED)
                .strokeWidth(5)
        );

        progressBar.setVisibility(View.VISIBLE);
        header.setText("Loading data...");

        diveSitesList.clear();
        //Search sites in user defined distance
        for (int i = 0; i < diveSitesListAllsites.size(); i++) {
            // calcDistance truncates, so a site 30.9 km away counts as 30 and is kept. A site with
            // a blank coordinate yields 0 and is kept too, though updateMap later skips drawing
            // it.
            if (calcDistance(diveSitesListAllsites.get(i).getLat(), diveSitesListAllsites.get(i).getLng()) <= Integer.valueOf(distance)) {
                diveSitesList.add(diveSitesListAllsites.get(i));
            }
        }

        thisFragment = true;
        Log.i("view_model", "setting " + diveSitesList.size());

        //Update header and map
        if (thisFragment)
            header.setText("Found " + diveSitesList.size() + " sites in a distance of " + DISTANCE + " KM from you");
        else
            header.setText("Showing search results");

        // Redraws markers from the freshly filtered list and hides the progress bar.
        updateMap();

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Scoped to the activity, so other fragments of the same activity get the same
        // DiveSitesViewModel instance.
        viewModel = new ViewModelProvider(getActivity()).get(DiveSitesViewModel.class);

        // Tied to the view lifecycle, so the observer stops with the view and is registered again
        // for a new one.
        viewModel.getList().observe(getViewLifecycleOwner(), new Observer<List<DiveSite_Model>>() {
            @Override
            public void onChanged(List<DiveSite_Model> two_list) {
                //Update list
                diveSitesList = two_list;
                Log.i("view_model", "two_list size " + two_list.size());

                //Update header and map
                if (thisFragment)
                    header.setText("Found " + diveSitesList.size() + " sites in a distance of " + DISTANCE + " KM from you");
                else
                    header.setText("Showing search results");

                updateMap();

                // Cleared after use, so a later update that does not follow getSites shows the
                // search-results wording.
                thisFragment = false;
            }
        });

    }


    public void setData() {
        Log.i("view_model", "fab set size " + diveSitesList.size());
        // Publishes the currently filtered list to the shared ViewModel.
        viewModel.setList(diveSitesList);
    }


    //Check gps permission
    private boolean checkLocationPermission() {
        Log.i("permission_check", "check permission");

        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);
            } else {
                // No explanation needed, we can request the permission.
                requestPermission.launch(Manifest.permission.ACCESS_FINE_LOCATION);

            }
            return false;
        } else {
            return true;
        }
    }

    //Add marker and search sites around it
    private void addMarker(LatLng point) {
        // Expects mMap to be ready. Stores the point in selected before getSites, which centres
        // the ring and measures distances from it.
        MarkerOptions markerOptions = new MarkerOptions().position(point).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));

        mCurrLocationMarker = mMap.addMarker(markerOptions);

        selected = point;

        getSites(DISTANCE);
    }

    //Place the current location marker and move the map camera to it
    private void showLocation(Location location) {
        LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        // addMarker also sets selected and runs the search, so the camera moves after the markers
        // are drawn.
        addMarker(currentLocation);
        mMap.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(10f));
    }

    //Get last known position
    private void getLastLocation() {
        fusedLocationProviderClient.getLastLocation().addOnSuccessListener(new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // A null result means no known location yet; the map then waits for a tap or typed
                // coordinates.
                if (location != null) {
                    mLastLocation = location;
                    // before the map is ready, onMapReady places this location
                    if (mMap == null) return;
                    showLocation(mLastLocation);
                }
            }
        });
    }

    ActivityResultLauncher<String> requestPermission =

            registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
                //This is for single permission
                if (isGranted) {
                    Log.i("DEBUG", "permission granted");

                    //Initialize
                    fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(getActivity());
                    buildLocationRequest();
                    buildLocationCallback();
                    getLastLocation();
                    fusedLocationProviderClient.requestLocationUpdates(mLocationRequest, locationCallback, Looper.myLooper());

                } else {
                    Log.i("DEBUG", "permission denied");
                    Toast.makeText(getActivity(), getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
                }
            });


    @Override
    public void onMapReady(GoogleMap googleMap) { //This is called when the map is ready to be used
        mMap = googleMap;

        //disable blue positioning button
        mMap.getUiSettings().setMyLocationButtonEnabled(false);

        //set map type
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        //init click
        mMap.setOnMapClickListener(this);

        // Draws any list that arrived before the map was ready.
        updateMap();

        // a last known location that arrived before the map
        if (mLastLocation != null && mCurrLocationMarker == null) {
            showLocation(mLastLocation);
        }

    }

    private void buildLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Asks for updates about every second at balanced power accuracy.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    private void buildLocationCallback() {
        // Passed to requestLocationUpdates, and removed again in onDestroyView.
        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                List<Location> locationList = locationResult.getLocations();
                for (Location location : locationList) {
                }
            }
        };
    }

    private void updateMap() {
        // Site markers from the previous draw are removed first, so the map never shows two lists
        // at once.
        clearMap();
        //Draw a marker for each site in the current list
        for (int i = 0; i < diveSitesList.size(); i++) {
            // Entries with a blank latitude or longitude are skipped instead of being parsed.
            if(!diveSitesList.get(i).getLat().equals("") && !diveSitesList.get(i).getLng().equals("")) {
                LatLng latLng = new LatLng(Double.parseDouble(diveSitesList.get(i).getLat()), Double.parseDouble(diveSitesList.get(i).getLng()));

                Marker marker = mMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.dive_pin))
                        .title(diveSitesList.get(i).getName()));
                markerList.add(marker);


                //Add 50 points only
                if (i > 48)
                    break;

            }
        }

        progressBar.setVisibility(View.INVISIBLE);

    }

    private void clearMap() {

        for (int i = 0; i < markerList.size(); i++) {
            markerList.get(i).remove();
        }
        // Emptied after removal so a later clearMap does not touch markers that are already gone.
        markerList.clear();

    }

    @Override
    public void onLocationChanged(Location location) {
        //Store last location
        mLastLocation = location;

        // Removed first because showLocation always adds a new marker through addMarker.
        if (mCurrLocationMarker != null)
            mCurrLocationMarker.remove();

        showLocation(location);

        //stop location updates
        if (fusedLocationProviderClient != null) {
            // Stops the updates registered with locationCallback after handling this location.
            fusedLocationProviderClient.removeLocationUpdates(locationCallback);
        }
    }


    @Override
    public void onMapClick(LatLng latLng) {

        if (mCurrLocationMarker == null) {
            addMarker(latLng);
        } else {
            mCurrLocationMarker.setPosition(latLng);
            selected = latLng;

            // The same flow as typed coordinates, without moving the camera.
            getSites(DISTANCE);
        }
    }

    @Override
    public void onDataLoaded(ArrayList<DiveSite_Model> arrayList) {

        progressBar.setVisibility(View.INVISIBLE);

        diveSitesList.clear();
        // The list object is refilled in place rather than replaced.
        diveSitesList.addAll(arrayList);

        // Unlike getSites, this header gives the distance in NM.
        header.setText("Found " + arrayList.size() + " sites in a distance of " + DISTANCE + " NM from you");
        updateMap();
    }

    //Find distance between 2 points
    private int calcDistance(String lat, String lon) { //distance between 2 points
        // A blank or null coordinate returns 0, which passes any radius filter in getSites.
        if (lat == null || lat.equals("") || lon == null || lon.equals("")) {
            return 0;
        }

        Location locationA = new Location("point A");

        //set lat and lng values
        locationA.setLatitude(Double.parseDouble(lat));
        locationA.setLongitude(Double.parseDouble(lon));

        Location locationB = new Location("point B");

        //set lat and lng values
        locationB.setLatitude(selected.latitude);
        locationB.setLongitude(selected.longitude);


        //meters to kilometers
        float distance = (locationA.distanceTo(locationB)) / 1000;


        return (int) distance; //return in km

    }

    //Check for valid coordinates
    private boolean isValidLatLng(double lat, double lng) {
        // Accepts latitude within -90..90 and longitude within -180..180, endpoints included.
        if (lat < -90 || lat > 90) {

            return false;
        } else if (lng < -180 || lng > 180) {

            return false;
        } else
            return true;
    }


}
