/*
 * Shows the stored dive sites in a list and filters them by name or country from a search box in
 * the options menu. At view creation every site is read from the database into a master copy. A
 * shared view model then supplies the list that is shown, and setData pushes the filtered list
 * back to it. doBackup walks the shown list on a worker thread, geocodes sites that have no
 * country, and writes each result back to the database while a progress dialog counts them.
 */
package com.david.divelog;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.diveSites_Adapter;
import com.david.divelog.HelperClasses.diveSitesDbHandler;
import com.david.divelog.Models.DiveSite_Model;
import com.david.divelog.view_model.DiveSitesViewModel;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class fragmentOne extends Fragment
{

     //set search layout
     SearchView search;
     
     /**
      * Gets a new adapter each time the view model's list changes; the search filter rebinds
      * nothing and only refreshes it.
      */
     RecyclerView recyclerView;
     //initialize adapter
     diveSites_Adapter mAdapter;
     //ref arrayList
    
     List<DiveSite_Model> diveSitesList = new ArrayList<>();
     /**
      * Master copy of every site read from the database in onCreateView; the search filter reads
      * from it and never changes it, so clearing the shown list loses nothing.
      */
     List<DiveSite_Model> diveSitesListTemp = new ArrayList<>();
     List<DiveSite_Model> diveSitesListSearch = new ArrayList<>();

     // init db handler
     diveSitesDbHandler dbHandler;
     //init empty textview
     TextView emptyText;
     //init progressBar
     ProgressBar progressBar;

     //init bool values
     Boolean onPause = false;
     
     ProgressDialog progressDialog;

     /**
      * Scoped to the activity, so other fragments of the same activity that ask for this class get
      * the same instance and list.
      */
     DiveSitesViewModel viewModel;

     File appDataDirectory = Environment.getDataDirectory();
     String databaseName = "dive_sites.db";
     String currentDBPath;
     String backupDBPath = "/Dive log/divelog_backup.db";
     final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/";

     @Override
     public void onCreate(Bundle savedInstanceState)
     {
          super.onCreate(savedInstanceState);
          setHasOptionsMenu(true);
          setHasOptionsMenu(true);
     }

     @Override
     public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstance)
     {
          // Inflate the layout for this fragment
          View dialogLayout = inflater.inflate(R.layout.dives_sites_list_contents, container, false);

          //set all visibilities
          progressBar = dialogLayout.findViewById(R.id.progressBar);
          // The spinner is shown only while the database is read synchronously just below.
          progressBar.setVisibility(View.VISIBLE);

          emptyText = dialogLayout.findViewById(R.id.empty);
          emptyText.setVisibility(View.GONE);

          recyclerView = dialogLayout.findViewById(R.id.recycler_view_equip);
          LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
          recyclerView.setLayoutManager(layoutManager);

          Log.i("dive_list_size", "size is " + diveSitesList.size());

          // set up db handler
          dbHandler = new diveSitesDbHandler(getActivity());

          // Cleared first so that rebuilding the view does not add every site a second time to the
          // master copy.
          diveSitesListTemp.clear();
          diveSitesListTemp.addAll(dbHandler.getAllSites());

          progressBar.setVisibility(View.GONE);

          // This checks the shown list, not the master copy just loaded; the observer set up in
          // onViewCreated corrects the empty text once the view model delivers.
          if (diveSitesList.size()>0)
          {
               emptyText.setVisibility(View.GONE);
          }else
          {
               emptyText.setVisibility(View.VISIBLE);
          }

          return dialogLayout;
     }

     @Override
     public void onViewCreated(View view, Bundle savedInstanceState)
     {
          super.onViewCreated(view,savedInstanceState);
          // getActivity() as owner ties the view model to the activity, which outlives this
          // fragment's view.
          viewModel = new ViewModelProvider(getActivity()).get(DiveSitesViewModel.class);
          viewModel.getList();

          viewModel.getList().observe(getViewLifecycleOwner(), new Observer<List<DiveSite_Model>>()
          {
               @Override
               public void onChanged(List<DiveSite_Model> divesSitesList)
               {
                    // From here the shown list, the view model's list and the adapter's list are
                    // the same object, so later clear and add calls in updateUiSearch change what
                    // the view model holds too.
                    diveSitesList = divesSitesList;
                    mAdapter = new diveSites_Adapter(getActivity(),diveSitesList);
                    recyclerView.setAdapter(mAdapter);

                    Log.i("view_model", "one set size " + diveSitesList.size());

                    if (diveSitesList.size()>0)
                    {
                         emptyText.setVisibility(View.GONE);
                    }else
                    {
                         emptyText.setVisibility(View.VISIBLE);
                    }
               }
          });


     }

     @Override
     public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
     {
          //clear existing menu
          menu.clear();
          inflater.inflate(R.menu.menu_frgment, menu);
          MenuItem myactionItem = menu.findItem(R.id.action_search);

          //show search if there is room, collapsible into the action bar
          myactionItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

          //initialize search view
          search = (SearchView) myactionItem.getActionView();
          // Queries reach the filter already lower-cased, and the filter lower-cases names and
          // countries, so matching ignores case.
          search.setOnQueryTextListener(new SearchView.OnQueryTextListener()
          {
               @Override
               public boolean onQueryTextSubmit(String query)
               {
                    search.clearFocus();
                    // Returning false leaves the default handling of the submit to the SearchView.
                    return false;
               }

               @Override
               public boolean onQueryTextChange(String newText)
               {
                    // update the UI for search
                    if (!onPause)
                    {
                         // Changes that arrive between onPause and onResume are ignored, so the
                         // shown list keeps its last filtered contents.
                         updateUiSearch(newText.toLowerCase());
                    }
                    return false;
               }
          });
     }

     private void updateUiSearch(String newText)
     {
          //clear the list
          diveSitesList.clear();

          // Rebuilds the shown list from the master copy in stored order. A site is added when its
          // name contains the text, otherwise when its country does, so it appears at most once.
          // For example, "egy" matches a site whose country is "Egypt" even if its name does not.
          // A site with both name and country null never matches.
          for (int i=0; i<diveSitesListTemp.size();i++ )
          {
               if ((diveSitesListTemp.get(i).getName() != null)
                       && (diveSitesListTemp.get(i).getName().toLowerCase().contains(newText)) )
               {
                    diveSitesList.add(diveSitesListTemp.get(i));

               }else if ((diveSitesListTemp.get(i).getCountry() != null)
                       && (diveSitesListTemp.get(i).getCountry().toLowerCase().contains(newText)))
               {
                    diveSitesList.add(diveSitesListTemp.get(i));
               }
          }

          Log.i("view_model", "search one set size " + diveSitesList.size());
          // The adapter holds this same list, so it is told that its rows changed.
          if (mAdapter != null) mAdapter.notifyDataSetChanged();

          if (diveSitesList.size()>0)
          {
               emptyText.setVisibility(View.GONE);
          }else
          {
               emptyText.setVisibility(View.VISIBLE);
          }
     }

     /**
      * Hands the currently shown, possibly filtered, list to the view model. search is assigned
      * only in onCreateOptionsMenu, so this relies on the menu having been created.
      */
     public void setData()
     {
          search.clearFocus();
          Log.i("view_model", "fab set size " + diveSitesList.size());
          viewModel.setList(diveSitesList);
     }

     @Override
     public void onResume() {
          super.onResume();
          onPause = false;
     }

     @Override
     public void onPause() {
          super.onPause();
          onPause = true;
     }
     
     /**
      * Asks the Geocoder for at most one address. It returns null when the lookup throws,
      * otherwise the first address's country name, or "NA" when there is no address.
      */
     private String getAddressFromCoordinates(LatLng coords)
     {
          Geocoder geocoder = new Geocoder(getActivity());
          List<Address> addresses = null;
          try
          {
               addresses = geocoder.getFromLocation(coords.latitude, coords.longitude, 1);
          } catch (IOException e) {
               e.printStackTrace();
               // no answer (no network, say): null leaves the site to be tried again
               return null;
          }
          // "NA" is returned when the lookup finds no address or no country name.
          String addressStr = "NA";
          Address address = null;
          if (addresses != null)
          {
               if(!addresses.isEmpty())
                    address = addresses.get(0);

               if (address != null)
               {
                    address.getLocality();
                    addressStr = address.getCountryName();
               }

          }
          return addressStr;
     }

     /**
      * Despite its name, this fills in missing countries in the database. The Handler is built on
      * the calling thread's Looper, so this must be called on the UI thread, and every dialog
      * update is posted back there.
      */
     public void doBackup()
     {
          progressDialog = new ProgressDialog(getActivity());
          progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
          progressDialog.setTitle(getString(R.string.please_wait));
          progressDialog.setIndeterminate(true);
          progressDialog.setCancelable(false);
          // Not cancelable, so the user cannot dismiss the dialog before the worker posts the
          // final dismiss.
          progressDialog.show();

          final Handler handler = new Handler();

          Thread thread = new Thread()
          {
               @Override
               public void run()
               {

                    // fill in missing countries from the coordinates
                    int counter = 0;
                    // total counts every site without a country, but counter below counts only
                    // those whose coordinates parse. With 5 such sites, one of which has no lat,
                    // the last message reads "4 out of 5".
                    int total = 0;
                    for (int i = 0; i < diveSitesList.size(); i++)
                         if (diveSitesList.get(i).getCountry() == null) total++;
                    for (int i =0; i<diveSitesList.size();i++ )
                    {
                         // Only sites whose country is null are geocoded. A lookup that finds no
                         // country stores "NA", which is not null, so that site is not retried on a
                         // later run; one that gets no answer leaves it null.
                         if (diveSitesList.get(i).getCountry() == null )
                         {
                              // A site whose lat or lng is missing or no decimal number is skipped.
                              double lat, lng;
                              try {
                                   lat = Double.parseDouble(diveSitesList.get(i).getLat());
                                   lng = Double.parseDouble(diveSitesList.get(i).getLng());
                              } catch (NullPointerException | NumberFormatException e) {
                                   continue;
                              }

                              counter++;

                              LatLng coords = new LatLng(lat,lng);
                              String country = getAddressFromCoordinates(coords);

                              diveSitesList.get(i).setCountry(country);
                              // Each site is saved as soon as it is geocoded, so sites finished
                              // before an interruption keep their country.
                              dbHandler.updateDiveSite(diveSitesList.get(i));

                              // the dialog may only be touched on the UI thread
                              final String message = String.valueOf(counter + " out of " + total);
                              handler.post(new Runnable() {
                                   @Override
                                   public void run() {
                                        progressDialog.setMessage(message);
                                   }
                              });
                         }

                    }
                    // Posted after the loop, so it runs after every progress update already queued
                    // on the same handler.
                    handler.post(new Runnable() {
                         @Override
                         public void run() {
                              // The adapter refresh and the toast happen only if the dialog is
                              // still showing when this runs.
                              if (progressDialog != null && progressDialog.isShowing())
                              {
                                   progressDialog.dismiss();
                                   // Sites were changed in place in the shown list, which the
                                   // adapter holds, so a refresh is enough to show the new
                                   // countries.
                                   mAdapter.notifyDataSetChanged();
                                   Toast.makeText(getActivity(),"update finished",Toast.LENGTH_LONG).show();
                              }

                         }
                    });
               }
          };
          thread.start();

     }



}
