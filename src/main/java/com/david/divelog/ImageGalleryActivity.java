package com.david.divelog;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.RecyclerViewAdapter;
import com.david.divelog.HelperClasses.LocaleTranslationHelper;
import com.david.divelog.HelperClasses.fileHelper;
import com.david.divelog.HelperClasses.mediastoreHelper;
import com.david.divelog.Models.ImageFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The images the app has stored, in a grid. A tap returns RESULT_OK with "path" (the stored
 * path the record keeps) and "uri" (what is shown).
 */
public class ImageGalleryActivity extends AppCompatActivity {

    List<String> paths = new ArrayList<>();
    List<String> shown = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> finish());

        // From API 29 the images come from the media store, as content Uris; before that they
        // are the files of the Pictures/Dive log/ folder, which the adapter joins to their names.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            for (ImageFile image : new mediastoreHelper().getImagesLit(this)) {
                paths.add(image.getPath() + image.getName());
                shown.add(image.getUri().toString());
            }
        } else {
            String folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Dive log" + "/";
            for (String name : new fileHelper().showFileList(folder)) {
                paths.add(folder + name);
                shown.add(name);
            }
        }
        findViewById(R.id.empty).setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        RecyclerViewAdapter adapter = new RecyclerViewAdapter(shown, this);
        // Set before the adapter is attached: holders keep the listener they were created with.
        adapter.setOnItemClickListener(position -> {
            Intent data = new Intent();
            data.putExtra("path", paths.get(position));
            data.putExtra("uri", Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? shown.get(position) : paths.get(position));
            setResult(RESULT_OK, data);
            finish();
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleTranslationHelper.onAttach(newBase));
    }
}
