package com.david.divelog;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

/**
 * A certificate side on the whole screen: the extra "imagepath" first; a tap shows "imagepath2",
 * the other side, and the next tap goes back to the first.
 */
public class FullImageActivity extends AppCompatActivity {

    String[] images = new String[2];
    int side = 0;
    ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        images[0] = getIntent().getStringExtra("imagepath");
        images[1] = getIntent().getStringExtra("imagepath2");
        imageView = findViewById(R.id.image);
        imageView.setOnClickListener(v -> {
            side = 1 - side;
            show();
        });
        show();
    }

    private void show() {
        Glide.with(this).load(images[side]).error(R.drawable.ic_broken_image_black_24dp).into(imageView);
    }
}
