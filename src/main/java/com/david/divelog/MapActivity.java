/*
 * Lets the user pick a point on a Google map and hands it back to the caller. Taps arrive only
 * after getMapAsync delivers the map to onMapReady, which registers the click listener. Each tap
 * moves the single pin, reverse-geocodes the point and enables Select, which returns the last
 * picked point and its address.
 */
package com.david.divelog;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;

/**
 * Picks a dive location: a tap on the map places the pin, and Select returns RESULT_OK with the
 * String extras "latitude", "longitude" and "address". Back returns no result.
 */
public class MapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    GoogleMap googleMap;
    Marker marker;
    /**
     * Null until the first tap; Select reads it, and the code enables that button in onMapClick.
     */
    LatLng picked;
    /**
     * Empty when the Geocoder finds nothing; it is returned as it is in the result.
     */
    String address = "";
    Geocoder geocoder;
    TextView addressText;
    Button selectButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());
        geocoder = new Geocoder(this);
        addressText = findViewById(R.id.address);
        selectButton = findViewById(R.id.button);
        selectButton.setOnClickListener(v -> {
            Intent data = new Intent();
            // Coordinates go back as Strings, not doubles, so the caller must parse them.
            data.putExtra("latitude", String.valueOf(picked.latitude));
            data.putExtra("longitude", String.valueOf(picked.longitude));
            data.putExtra("address", address);
            setResult(RESULT_OK, data);
            finish();
        });
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        googleMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {
        picked = latLng;
        if (googleMap != null) {
            if (marker != null) {
                // The previous marker is removed so only one pin is on the map.
                marker.remove();
            }
            marker = googleMap.addMarker(new MarkerOptions().position(latLng));
        }
        address = getAddress(latLng);
        // With no address found, the raw coordinates are shown instead, but the address extra
        // stays empty.
        addressText.setText(address.isEmpty() ? latLng.latitude + ", " + latLng.longitude : address);
        selectButton.setEnabled(true);
    }

    /** Locality and country of the point, as far as the Geocoder knows them; "" when it finds none. */
    private String getAddress(LatLng latLng) {
        try {
            // At most one result is asked for, and only the first is used.
            List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address found = addresses.get(0);
                String country = found.getCountryName() == null ? "" : found.getCountryName();
                // Country comes first: a country and a locality give country, locality; without a
                // locality only the country is returned.
                return found.getLocality() == null ? country : country + ", " + found.getLocality();
            }
        } catch (IOException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
