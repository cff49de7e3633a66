/*
 * Shows the diving certificates stored through DBHandler in a list and lets the user add, edit,
 * view, reorder and swipe-delete them. Adding and editing share one bottom-sheet layout. While a
 * sheet is open, its views are held in fields, and the image flow (cover dialog, then photo picker
 * and cropper, or the gallery activity) writes its result back into those fields. The field flag
 * picks the target: 1 for front, 2 for back, 0 for none. On save, images marked new are read back
 * as bitmaps from the image views and written through mediastoreHelper, and the returned paths go
 * to the database with the text fields and chosen colour. From API Q on, stored paths are shown by
 * matching them against the image list from mediastoreHelper to get content URIs; below Q they are
 * handed to Glide directly.
 */
package com.david.divelog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.PickVisualMediaRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.david.divelog.Adapters.Certificate_RecyclerViewAdapter;
import com.david.divelog.HelperClasses.DBHandler;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.SwipeToDeleteCallback;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.Models.Certificate_Model;
import com.david.divelog.Models.ImageFile;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

public class CertificateActivity extends AppCompatActivity {

    /**
     * Photo picker limited to images; a picked URI is forwarded to the cropper, and cancelling
     * shows a toast.
     */
    ActivityResultLauncher<PickVisualMediaRequest> launcher;
    /**
     * Cropper launcher; a successful crop is loaded into the front or back image view chosen by
     * flag.
     */
    ActivityResultLauncher<CropImageContractOptions> cropImage;

    /**
     * Opens ImageGalleryActivity to reuse an existing image; its result supplies a display URI and
     * a stored path.
     */
    private ActivityResultLauncher<android.content.Intent> startForResult;

    /**
     * All certificates, refilled in place by updateUI; positions handed over by the adapter index
     * straight into this list.
     */
    List<Certificate_Model> dataList = new ArrayList<>();
    RecyclerView recyclerView;
    Certificate_RecyclerViewAdapter rcAdapter;
    RecyclerView.LayoutManager layoutManager;
    DBHandler db;
    TextView emptyText;



    /**
     * Four swatch drawables built once in onCreate and shared by every sheet; setColors gives the
     * selected one a border and clears the others.
     */
    GradientDrawable drawableGold;
    GradientDrawable drawableSilver;
    GradientDrawable drawableBlue;
    GradientDrawable drawableDark;
    /**
     * Swatch views of the sheet opened most recently; each add or edit sheet reassigns them before
     * calling setColors.
     */
    View color1;
    View color2;
    View color3;
    View color4;

    /**
     * Front and back image views of the current sheet; result callbacks load into them and the
     * save button reads their bitmaps.
     */
    ImageView FrontImage;
    ImageView BackImage;
    /**
     * Date field of the current sheet, written by the date picker's callback.
     */
    EditText ed3;
    /**
     * Large image views of the read-only sheet.
     */
    ImageView imageViewFrontBig;
    ImageView imageViewBackBig;
    /**
     * Cover dialog entries; coverSelectDialog branches on their index order: pick from phone, pick
     * existing, remove.
     */
    String[] options2;
    /**
     * Fallback drawable Glide shows when a selected image fails to load; set in onCreate, before
     * any result callback can run.
     */
    Drawable error;
    int SELECT_PICTURE = 22;
    mediastoreHelper md;
    /**
     * Images from mediastoreHelper, filled only on API Q and above and refreshed after each save;
     * it is read only inside Q-and-above branches.
     */
    List<ImageFile> imageList;
    /**
     * Preferences file named by mypreference; onCreate reads the migrateImages key from it into
     * didMigrate, defaulting to false.
     */
    SharedPreferences sharedpreferences;
    public static final String mypreference = "mypref";
    public static final String migrateImages = "migrateImages";
    Boolean didMigrate;
    /**
     * Which image view a pending picker, cropper or gallery result targets: 1 front, 2 back, 0
     * none. Set by the image views' click listeners and reset once a result is applied or an image
     * removed.
     */
    int flag = 0;
    /**
     * True once a cropped image has been loaded into the view; only then does saving write that
     * view's bitmap to storage. A gallery pick sets it back to false because that result already
     * carries a path.
     */
    Boolean isNewImageFront = false;
    Boolean isNewImageBack = false;
    public static final int STORAGE_REQUEST_PERMISSION_STAMP = 11;
    final String APP_DIRECTORY_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Dive log/Images/Certificates/";
    FileOutputStream fos = null;
    /**
     * Colour key of the current sheet: blue, gold, silver or dark; setColors leaves the swatches
     * unchanged for any other value.
     */
    String color = "blue";

    // get list of courses for autocomplete textview
    String[] courses = {"Open water", "Advanced open water", "Fish identification", "Deep diving", "Wreck diving", "Advanced wreck diving", "Search & Recovery", "Enriched Air Nitrox",
                        "Altitude diving", "Ice diving", "Night diving", "Dry suit diving", "Rescue diver", "Master diver", "Divemaster"};

    /**
     * Stored image paths of the current sheet, with an empty string meaning no image. Edit sheets
     * preload them, saving may replace them, and clearImageFields resets them.
     */
    String imageFrontPath = "";
    String imageBackPath ="";

    /**
     * Order matters here: db, recyclerView and emptyText must be set before updateUI runs. The
     * drawables, md and imageList are ready before any sheet can be opened by a tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.certifiacte_activity);

        // Created this to make the back button appear
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.certificates));

        // set shared prefferences
        sharedpreferences = getSharedPreferences(mypreference, Context.MODE_PRIVATE);
        // check if migrate images is in shared prefferences
        didMigrate = sharedpreferences.getBoolean(migrateImages, false);

        // create options2 array for dialog
        options2 = new String[]{getString(R.string.select_from_phone), getString(R.string.select_existing_cover), getString(R.string.remove_image)};
        error = getDrawable(R.drawable.ic_broken_image_black_24dp);
        db = new DBHandler(this);
        recyclerView = findViewById(R.id.recycler_view);
        emptyText = findViewById(R.id.empty);


        // This first call builds the adapter; later calls only refresh it.
        updateUI();

        //Round the drawable corners for certificate sets
        drawableGold = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {ContextCompat.getColor(this, R.color.colorGoldStart),ContextCompat.getColor(this, R.color.colorGoldEnd)});
        // Each swatch is a two-colour gradient from bottom-left to top-right, drawn as an oval.
        drawableGold.setShape(GradientDrawable.OVAL);

        drawableSilver = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {ContextCompat.getColor(this, R.color.colorSilverStart),ContextCompat.getColor(this, R.color.colorSilverEnd)});
        drawableSilver.setShape(GradientDrawable.OVAL);

        drawableBlue = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {ContextCompat.getColor(this, R.color.colorRegBlueStart),ContextCompat.getColor(this, R.color.colorRegBlueEnd)});
        drawableBlue.setShape(GradientDrawable.OVAL);

        drawableDark =new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[] {ContextCompat.getColor(this, R.color.colorDarkBlueStart),ContextCompat.getColor(this, R.color.colorDarkBlueEnd)});
        drawableDark.setShape(GradientDrawable.OVAL);

        md = new mediastoreHelper();

        // Below Q the list stays null, and every read of it sits behind the same version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            imageList = md.getImagesLit(this);
        }

    }

    /**
     * Reloads every certificate from the database into dataList without replacing the list object,
     * so the instance handed to the adapter stays the same. The first call also creates the layout
     * manager, adapter, tap listener and swipe handling.
     */
    private void updateUI() {
        dataList.clear();
        dataList.addAll(db.getAllCertificates());

        if (rcAdapter == null) {
            layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            rcAdapter = new Certificate_RecyclerViewAdapter(dataList, this);
            recyclerView.setAdapter(rcAdapter);
            rcAdapter.setOnItemClickListener(new Certificate_RecyclerViewAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap opens the read-only sheet for that position; long presses do nothing.
                    readCerBottomDialog(position);
                }

                @Override
                public void onItemLongPress(int position) {

                }
            });

            // Runs only with the first updateUI call, so a single ItemTouchHelper is attached.
            enableSwipeToDeleteAndUndo();

        } else {
            // The whole list was reloaded, so the adapter is told everything changed.
            rcAdapter.notifyDataSetChanged();
        }
        // Checked after every reload so the empty message tracks the list.
        if (dataList.size() == 0) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches an ItemTouchHelper whose callback writes drags and swipes to the database. A drag
     * swaps two entries and saves both; a swipe deletes one and offers undo through a snackbar.
     */
    private void enableSwipeToDeleteAndUndo() {
        SwipeToDeleteCallback swipeToDeleteCallback = new SwipeToDeleteCallback(this) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // The row IDs are swapped before the positions, so each entry takes the ID of the
                // slot it moves into. Example: entries at 0 and 1 have IDs 5 and 9. After the
                // swap, position 0 holds the old second entry with ID 5 and position 1 the old
                // first entry with ID 9. The two updates below then make database rows 5 and 9
                // trade contents.
                final int fromPos = viewHolder.getAbsoluteAdapterPosition();
                final int toPos = target.getAbsoluteAdapterPosition();
                final int rowFrom = dataList.get(fromPos).getRowID();
                final int rowTo = dataList.get(toPos).getRowID();

                dataList.get(fromPos).setRowID(rowTo);
                dataList.get(toPos).setRowID(rowFrom);

                Collections.swap(dataList,fromPos,toPos);
                recyclerView.getAdapter().notifyItemMoved(fromPos, toPos);


                // Both entries are written after the swap, each under its new row ID.
                db.updateCertificate(dataList.get(fromPos));
                db.updateCertificate(dataList.get(toPos));


                return false;
            }
            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                if (viewHolder instanceof Certificate_RecyclerViewAdapter.ExampleViewHolder) {
                    // Item, name and position are captured before removal so the undo action can
                    // put the same object back at the same index.
                    final Certificate_Model item = dataList.get(viewHolder.getAbsoluteAdapterPosition());
                    final String name = item.getName();
                    final int position = viewHolder.getAbsoluteAdapterPosition();
                    rcAdapter.removeItem(viewHolder.getAbsoluteAdapterPosition());
                    // The row is deleted at once; undo adds it again rather than delaying the
                    // delete.
                    db.deleteCertificate(item.getRowID());
                    if (rcAdapter.getItemCount() == 0) {
                        emptyText.setVisibility(View.VISIBLE);
                    } else {
                        emptyText.setVisibility(View.GONE);
                    }

                    Snackbar snackbar = Snackbar
                            .make(findViewById(android.R.id.content), name + " has been deleted", Snackbar.LENGTH_LONG);
                    snackbar.setAction("UNDO", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rcAdapter.restoreItem(item, position);
                            // Undo puts the captured model back into the adapter at its old
                            // position and inserts it again through addCertificate.
                            db.addCertificate(item);
                            if (rcAdapter.getItemCount() == 0) {
                                emptyText.setVisibility(View.VISIBLE);
                            } else {
                                emptyText.setVisibility(View.GONE);
                            }
                        }
                    });
                    snackbar.setActionTextColor(ContextCompat.getColor(CertificateActivity.this, R.color.snackbarActionColor));
                    snackbar.show();
                }
            }
        };

        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(swipeToDeleteCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    /**
     * Gives the swatch for the given key a 4-pixel black border and the other three a zero-width
     * border, then sets all four backgrounds. Setting the backgrounds also attaches the shared
     * drawables to swatch views that a new sheet has just inflated. Example: gold borders color2
     * and clears color1, color3 and color4. It needs color1 to color4 to be set by an open sheet.
     */
    private void setColors(String color) {

        if (color.equals("blue")){
            drawableBlue.setStroke(4, ContextCompat.getColor(this,R.color.Black));
            color1.setBackground(drawableBlue);

            drawableGold.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableSilver.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableDark.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            color2.setBackground(drawableGold);
            color3.setBackground(drawableSilver);
            color4.setBackground(drawableDark);


        } else if (color.equals("gold")){
            drawableGold.setStroke(4, ContextCompat.getColor(this,R.color.Black));
            color2.setBackground(drawableGold);

            drawableBlue.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableSilver.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableDark.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            color1.setBackground(drawableBlue);
            color3.setBackground(drawableSilver);
            color4.setBackground(drawableDark);

        } else if (color.equals("silver")){
            drawableSilver.setStroke(4, ContextCompat.getColor(this,R.color.Black));
            color3.setBackground(drawableSilver);

            drawableBlue.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableGold.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableDark.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            color1.setBackground(drawableBlue);
            color2.setBackground(drawableGold);
            color4.setBackground(drawableDark);

        } else if (color.equals("dark")){
            drawableDark.setStroke(4, ContextCompat.getColor(this,R.color.Black));
            color4.setBackground(drawableDark);

            drawableBlue.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableGold.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            drawableSilver.setStroke(0, ContextCompat.getColor(this,R.color.Black));
            color1.setBackground(drawableBlue);
            color2.setBackground(drawableGold);
            color3.setBackground(drawableSilver);
        }
    }


    // Start imagefull activity by passing image paths
    public void openImage(String imagepath, String imagepath2) {
        // The two paths travel as the extras imagepath and imagepath2. The read sheet passes the
        // tapped side's content URI first and the other side's stored path second.
        Intent intent = new Intent(this, FullImageActivity.class);
        Bundle extras = new Bundle();
        extras.putString("imagepath", imagepath);
        extras.putString("imagepath2", imagepath2);

        intent.putExtras(extras);

        startActivity(intent);
    }


    // set up date picker
    public void setDatePicker() {

        // The dialog opens on today's date and writes the choice into ed3, the date field of
        // whichever sheet set it last.
        Calendar cal = Calendar.getInstance();

        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                // DatePicker months count from 0, hence the +1: month index 2 becomes 03, and day
                // 7 becomes 07.
                ed3.setText(i + "-" + checkDigit((i1 + 1)) + "-" + checkDigit(i2));
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    // add 0 to month so it is two digits
    public String checkDigit(int number) {
        // Numbers up to 9 get a leading zero, so 3 becomes 03, while 12 stays 12.
        return number <= 9 ? "0" + number : String.valueOf(number);
    }

    // Add row to db
    public void InsertPlan(String name, String serial, String date, String instructor,String organization, String imageFront, String imageBack, String color) {

        // The row ID passed is 0 and the two arguments after organization are null; the list is
        // then reloaded so the new entry appears.
        Certificate_Model item = new Certificate_Model(0, name, serial, date, instructor, organization, null, null,imageFront, imageBack, color);
        db.addCertificate(item);
        updateUI();
        Toast.makeText(this,"Saved", Toast.LENGTH_SHORT).show();

    }

    // Edit row in db
    public void EditRow(String name, String serial, String date, String instructor, String organization, String imageFront, String imageBack, int rowID, String color) {

        // Updates the row with the given ID but does not refresh the list; the edit sheet calls
        // updateUI after this.
        Certificate_Model item = new Certificate_Model(rowID, name, serial, date, instructor, organization, null, null,imageFront, imageBack, color);
        db.updateCertificate(item);

    }

    // open cropper activity
    private void startCropImageActivity(Uri imageUri) {

        // The cropper's gallery source option is off and its camera option on; the picked URI is
        // passed as the image to crop, and the outcome reaches the cropImage callback.
        CropImageOptions options = new CropImageOptions();
        options.imageSourceIncludeGallery = false;
        options.imageSourceIncludeCamera = true;
        CropImageContractOptions contractOptions = new CropImageContractOptions(imageUri, options);
        cropImage.launch(contractOptions);
    }

    // photo picker call
    public void ImageGallery(int request) {
        // Opens the system photo picker limited to images; the chosen URI arrives in the launcher
        // callback, which passes it to the cropper.
        launcher.launch(new PickVisualMediaRequest.Builder()
                .setMediaType(ActivityResultContracts.PickVisualMedia.ImageOnly.INSTANCE)
                .build());
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_add_certificate, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item opens an empty add sheet; other items, such as the toolbar's up arrow, go
        // to the default handling.
        if (item.getItemId() == R.id.add) {
            addCerBottomDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // clears the image paths and new-image flags that the add and edit sheets share
    private void clearImageFields() {
        isNewImageFront = false;
        isNewImageBack = false;
        imageBackPath = "";
        imageFrontPath = "";
    }

    // show dialog for adding a new certificate
    public void addCerBottomDialog() {
        // Each call inflates a fresh sheet and points the shared fields ed3, FrontImage, BackImage
        // and color1 to color4 at its views, so later date and image results land in this sheet.
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(CertificateActivity.this);
        // A new certificate starts with no images, whatever a sheet closed unsaved left here.
        clearImageFields();
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_certificate, null);
        final EditText myEditText2 = sheetView.findViewById(R.id.editText2);
        ed3 = sheetView.findViewById(R.id.editText3);
        final EditText myEditText4 = sheetView.findViewById(R.id.editText4);
        final EditText myEditText5 = sheetView.findViewById(R.id.editText5);
        ImageView image = sheetView.findViewById(R.id.imageView);
        FrontImage = sheetView.findViewById(R.id.imageViewFront);
        BackImage = sheetView.findViewById(R.id.imageViewBack);
        Button button = sheetView.findViewById(R.id.button);
        final AutoCompleteTextView myTextView1 = sheetView.findViewById(R.id.editText1);
        // Suggestions from courses appear after one typed character.
        myTextView1.setThreshold(1);
        myTextView1.setAdapter(new ArrayAdapter<String>(this, R.layout.row_layout_autocomplete, courses));

        // Get color views
        color1 = sheetView.findViewById(R.id.colorView1);
        color2 = sheetView.findViewById(R.id.colorView2);
        color3 = sheetView.findViewById(R.id.colorView3);
        color4 = sheetView.findViewById(R.id.colorView4);

        // Set default color to blue
        color = "blue";
        setColors("blue");


        // set on click listeners for color views
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "blue";
                setColors(color);

            }
        });

        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "gold";
                setColors(color);
            }
        });

        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "silver";
                setColors(color);
            }
        });

        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "dark";
                setColors(color);
            }
        });




         button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {


                // The name is the only required field; an empty one shows a toast and keeps the
                // sheet open.
                if (myTextView1.getText().toString().length() > 0) {
                    String name = String.valueOf(myTextView1.getText());
                    String serial = String.valueOf(myEditText2.getText());
                    String date = String.valueOf(ed3.getText());
                    String instructor = String.valueOf(myEditText4.getText());
                    String organization = String.valueOf(myEditText5.getText());



                    // A bitmap is saved only for images that came through the cropper and loaded;
                    // Glide's error drawable is no BitmapDrawable and is not saved.
                    if (isNewImageFront == true && FrontImage != null && FrontImage.getDrawable() instanceof BitmapDrawable) {

                        //Overkill garbage bitmap obtaining
                        Bitmap imageFront = ((BitmapDrawable) FrontImage.getDrawable()).getBitmap();
                        try {
                            // saveImageToStorageNewApi returns the path stored with the
                            // certificate. On IOException the stack trace is printed and the path
                            // keeps its earlier value.
                            imageFrontPath = md.saveImageToStorageNewApi(CertificateActivity.this, imageFront, "f");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isNewImageBack == true && BackImage != null && BackImage.getDrawable() instanceof BitmapDrawable) {

                        //Overkill garbage bitmap obtaining
                        Bitmap imageBack = ((BitmapDrawable) BackImage.getDrawable()).getBitmap();
                        try {
                            imageBackPath = md.saveImageToStorageNewApi(CertificateActivity.this, imageBack, "b");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // InsertPlan writes the row and reloads the list.
                    InsertPlan(name, serial, date, instructor, organization, imageFrontPath, imageBackPath, color);

                    // Above P is the same threshold as Q and above; imageList is reloaded after
                    // the save so later sheets can match the newly saved paths.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imageList = md.getImagesLit(CertificateActivity.this);
                    }

                    // Clearing after saving keeps the next sheet from reusing these paths or
                    // flags.
                    clearImageFields();

                    mBottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(CertificateActivity.this, R.string.must_enter_cer_name, Toast.LENGTH_SHORT).show();
                }

            }
        });

        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDatePicker();
            }
        });

        // flag tells the result callbacks which view to fill: 1 means the front image.
        FrontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 1;
                coverSelectDialog();
            }
        });

        // 2 means the back image.
        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                flag = 2;
                coverSelectDialog();
            }
        });



        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

    }


    /**
     * Fills the shared sheet layout from dataList at rowNum, an adapter position, and retitles it.
     * The stored image paths are loaded into imageFrontPath and imageBackPath, so saving without
     * touching an image keeps its path.
     */
    public void editCerBottomDialog(int rowNum) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(CertificateActivity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_certificate, null);
        final TextView myTextView = sheetView.findViewById(R.id.header);
        final EditText myEditText2 = sheetView.findViewById(R.id.editText2);
        ed3 = sheetView.findViewById(R.id.editText3);
        final EditText myEditText4 = sheetView.findViewById(R.id.editText4);
        final EditText myEditText5 = sheetView.findViewById(R.id.editText5);
        final ImageView image = sheetView.findViewById(R.id.imageView);
        FrontImage = sheetView.findViewById(R.id.imageViewFront);
        BackImage = sheetView.findViewById(R.id.imageViewBack);
        Button button = sheetView.findViewById(R.id.button);
        final AutoCompleteTextView myTextView1 = sheetView.findViewById(R.id.editText1);
        myTextView1.setThreshold(1);
        myTextView1.setAdapter(new ArrayAdapter<String>(this, R.layout.row_layout_autocomplete, courses));


        color1 = sheetView.findViewById(R.id.colorView1);
        color2 = sheetView.findViewById(R.id.colorView2);
        color3 = sheetView.findViewById(R.id.colorView3);
        color4 = sheetView.findViewById(R.id.colorView4);

        // setColors marks the saved colour and color holds it, so saving without a new choice
        // keeps that colour.
        setColors(dataList.get(rowNum).getColor());
        color = dataList.get(rowNum).getColor();

        myTextView.setText(getString(R.string.edit_certificate));
        myTextView1.setText(dataList.get(rowNum).getName());
        myEditText2.setText(dataList.get(rowNum).getSerial());
        ed3.setText(dataList.get(rowNum).getDate());
        myEditText4.setText(dataList.get(rowNum).getInstructor());
        myEditText5.setText(dataList.get(rowNum).getOrganization());
        imageBackPath = dataList.get(rowNum).getImageBack();
        imageFrontPath = dataList.get(rowNum).getImageFront();

        // On Q and above the stored path is compared with each imageList entry's path plus name,
        // and the first match's content URI is loaded. With no match the view keeps the image from
        // the layout.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int i = 0; i < imageList.size(); i++) {
                if (dataList.get(rowNum).getImageFront().equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                    Glide.with(this).load(imageList.get(i).getUri()).into(FrontImage);
                    break;
                }
            }
        }else {
            // Below Q the stored string is handed to Glide unchanged.
            Glide.with(this).load(dataList.get(rowNum).getImageFront()).into(FrontImage);
        }

        // The back image is looked up only when the model has one.
        if (dataList.get(rowNum).getImageBack()!= null) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (dataList.get(rowNum).getImageBack().equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                        Glide.with(this).load(imageList.get(i).getUri()).into(BackImage);
                        break;
                    }
                }
            }else{
                Glide.with(this).load(dataList.get(rowNum).getImageBack()).into(BackImage);
            }
        }

        // set on click listeners for color views
        color1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "blue";
                setColors(color);

            }
        });

        color2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "gold";
                setColors(color);
            }
        });

        color3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "silver";
                setColors(color);
            }
        });

        color4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                color = "dark";
                setColors(color);
            }
        });



        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view3) {

                if (myTextView1.getText().toString().length() > 0) {
                    String name = String.valueOf(myTextView1.getText());
                    String serial = String.valueOf(myEditText2.getText());
                    String date = String.valueOf(ed3.getText());
                    String instructor = String.valueOf( myEditText4.getText());
                    String organization = String.valueOf(myEditText5.getText());



                    // Same save rule as the add sheet: only images flagged new that loaded as
                    // bitmaps are written, and an untouched image keeps its preloaded path.
                    if (isNewImageFront == true && FrontImage != null && FrontImage.getDrawable() instanceof BitmapDrawable) {

                        //Overkill garbage bitmap obtaining
                        Bitmap imageFront = ((BitmapDrawable) FrontImage.getDrawable()).getBitmap();
                        try {
                            imageFrontPath = md.saveImageToStorageNewApi(CertificateActivity.this, imageFront, "f");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    if (isNewImageBack == true && BackImage != null && BackImage.getDrawable() instanceof BitmapDrawable) {

                        //Overkill garbage bitmap obtaining
                        Bitmap imageBack = ((BitmapDrawable)  BackImage.getDrawable()).getBitmap();
                        try {
                            imageBackPath = md.saveImageToStorageNewApi(CertificateActivity.this, imageBack, "b");
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // The row ID comes from the entry at rowNum when the button is pressed; the
                    // updateUI below is what shows the change in the list.
                    EditRow(name, serial, date, instructor, organization, imageFrontPath, imageBackPath, dataList.get(rowNum).getRowID(), color);


                    updateUI();

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                        imageList = md.getImagesLit(CertificateActivity.this);
                    }

                    clearImageFields();

                    mBottomSheetDialog.dismiss();
                } else {
                    Toast.makeText(CertificateActivity.this, R.string.must_enter_cer_name, Toast.LENGTH_SHORT).show();
                }

            }
        });

            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view3) {
                    setDatePicker();
                }
            });

            FrontImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag = 1;
                    coverSelectDialog();
                }
            });

            BackImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    flag = 2;
                    coverSelectDialog();
                }
            });

            mBottomSheetDialog.setContentView(sheetView);
            mBottomSheetDialog.show();
    }


    /**
     * Shows one certificate in the read-only layout, resolving its images the same way as the edit
     * sheet. On Q and above, the matched content URIs are also stored on the model, where the
     * image tap handlers read them.
     */
    public void readCerBottomDialog(int rowNum) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(CertificateActivity.this);
        final View sheetView = getLayoutInflater().inflate(R.layout.dialog_certificate_read, null);
        final TextView myTextView1 = sheetView.findViewById(R.id.imageViewFrontText);
        final TextView myTextView2 = sheetView.findViewById(R.id.imageViewBackText);
        imageViewFrontBig = sheetView.findViewById(R.id.imageViewFront);
        imageViewBackBig = sheetView.findViewById(R.id.imageViewBack);
        Button editButton = sheetView.findViewById(R.id.button);



        editButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view3) {
                // The read sheet closes before the edit sheet for the same position opens.
                mBottomSheetDialog.dismiss();
                editCerBottomDialog(rowNum);

            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            for (int i = 0; i < imageList.size(); i++) {
                if (dataList.get(rowNum).getImageFront().equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                    Glide.with(this).load(imageList.get(i).getUri()).into(imageViewFrontBig);
                    // Stored on the model for the tap handler below; below Q this method never
                    // calls this setter.
                    dataList.get(rowNum).setImageFrontUri(imageList.get(i).getUri().toString());
                    break;
                }
            }
        } else {
            Glide.with(this).load(dataList.get(rowNum).getImageFront()).into(imageViewFrontBig);
        }

        // Below Q the back path goes straight to Glide; on Q and above it is matched only when the
        // model has one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Glide.with(this).load(dataList.get(rowNum).getImageBack()).into(imageViewBackBig);
        }else {
            if (dataList.get(rowNum).getImageBack() != null) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (dataList.get(rowNum).getImageBack().equals(imageList.get(i).getPath() + imageList.get(i).getName())) {
                        Glide.with(this).load(imageList.get(i).getUri()).into(imageViewBackBig);
                        dataList.get(rowNum).setImageBackUri(imageList.get(i).getUri().toString());
                        break;
                    }

                }
            }
       }

        imageViewFrontBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                // Tapping the front opens the full view with the front's stored URI first and the
                // back's stored path second; the back tap mirrors this.
                openImage(dataList.get(rowNum).getImageFrontUri(), dataList.get(rowNum).getImageBack());
            }
        });

        imageViewBackBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                openImage(dataList.get(rowNum).getImageBackUri(), dataList.get(rowNum).getImageFront());
            }
        });


        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    // show alertdiog for changing front or back cover images
    public void coverSelectDialog() {
        // Offers three actions for the image view chosen by flag, which the caller sets first.
        // Index 0 opens the photo picker, index 1 opens ImageGalleryActivity for a stored image,
        // and any other index removes the image.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(options2, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The 'item' argument contains the index position
                // of the selected item
                if (item == 0) {
                    ImageGallery(SELECT_PICTURE);
                }
                else if (item == 1) {
                    // Returns through startForResult with the chosen image's URI and path.
                    Intent intent = new Intent(CertificateActivity.this, ImageGalleryActivity.class);
                    startForResult.launch(intent);
                }
                else {
                    // Removing clears the view drawable and the side's path, so saving stores no
                    // image for it.
                    if (flag == 1) {
                        FrontImage.setImageDrawable(null);
                        imageFrontPath = "";

                    } else if (flag == 2) {
                        BackImage.setImageDrawable(null);
                        imageBackPath = "";

                    }
                    // Removal finishes here, so flag is reset at once; the other two choices leave
                    // it set for their result callbacks.
                    flag = 0;

                }


            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    // After permissions are accepted, restart bottom dialog for given click
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For the storage request code, a grant opens the add sheet; a denial or an empty result
        // array shows a toast.
        switch (requestCode) {
            case STORAGE_REQUEST_PERMISSION_STAMP: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    addCerBottomDialog();
                } else {
                    Toast.makeText(this, getString(R.string.permision_denied), Toast.LENGTH_LONG).show();
                }
            }

        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context passes through LocaleTranslationHelper.onAttach before the activity
        // uses it, so resources come from the context that helper returns.
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }



    {   // contracts instialize annonymopus classes for photopicker, cropper, and image gallery
        // This instance initializer runs while the activity is constructed, before onCreate. That
        // meets the Activity Result API rule that launchers be registered before the activity
        // reaches STARTED.
        launcher = registerForActivityResult(new ActivityResultContracts.PickVisualMedia(),
                new ActivityResultCallback<Uri>() {
                    @Override
                    public void onActivityResult(Uri uri) {
                        // Closing the picker without choosing gives a null URI.
                        if (uri == null) {
                            Toast.makeText(CertificateActivity.this, "No image Selected", Toast.LENGTH_SHORT).show();
                        } else {
                            startCropImageActivity(uri);
                        }
                    }
                });

        cropImage = registerForActivityResult(new CropImageContract(), result -> {
            // A failed or cancelled crop leaves the views, flags and flag as they were.
            if (result.isSuccessful()) {
                if (flag == 1) {
                    // The cropped file's content URI is loaded with the error drawable as
                    // fallback, and the new-image flag marks the view's bitmap for saving.
                    Glide.with(this).load(result.getUriContent()).error(error).into(FrontImage);
                    isNewImageFront = true;
                } else if (flag == 2){
                    Glide.with(this).load(result.getUriContent()).error(error).into(BackImage);
                    isNewImageBack = true;
                }
                // Reset after either branch, so a later result without a new tap targets no view.
                flag =0;
            }
        });

        startForResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Only RESULT_OK is handled. The uri extra is displayed, the path extra becomes
                // the stored path, and the new-image flag is cleared so saving keeps that path
                // instead of writing the bitmap.
                if (result.getResultCode() == Activity.RESULT_OK) {
                    String imagepath = result.getData().getStringExtra("uri");
                    if (flag == 1) {
                        Glide.with(CertificateActivity.this).load(imagepath).error(error).into(FrontImage);
                        isNewImageFront = false;
                        imageFrontPath = result.getData().getStringExtra("path");
                    } else if (flag == 2) {
                        Glide.with(CertificateActivity.this).load(imagepath).error(error).into(BackImage);
                        isNewImageBack = false;
                        imageBackPath = result.getData().getStringExtra("path");
                    }


                    flag = 0;
                }
            }
        });



    }
}
