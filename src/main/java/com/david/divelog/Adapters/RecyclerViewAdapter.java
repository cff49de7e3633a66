/*
 * Shows image cards whose captions are the strings in the given list, loading each image with
 * Glide. Below API level Q each string is treated as a file name under a Dive log folder inside
 * the public Pictures directory. On Q and later the string itself is handed to Glide as the
 * source. Clicks are reported to an OnItemClickListener by adapter position.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.david.divelog.R;

import java.io.File;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ExampleViewHolder> {
    private List<String> mExampleList;
    private OnItemClickListener mListener;
    String folderPath;
    public interface OnItemClickListener{
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Static holder: the listener is captured when onCreateViewHolder creates the holder, so
     * setOnItemClickListener must be called before rows are created for the listener to reach
     * them.
     */
    public static class ExampleViewHolder extends RecyclerView.ViewHolder {
        public ImageView mImageView;
        public TextView mTextView1;

        public ExampleViewHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
            mTextView1 = itemView.findViewById(R.id.name);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        int position = getAbsoluteAdapterPosition();
                        // NO_POSITION means the row is being removed or the adapter is mid-update,
                        // so the click is dropped rather than reporting -1.
                        if(position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }
    Context context;

    public RecyclerViewAdapter(List<String> exampleList, Context mContext) {
        mExampleList = exampleList;
        context = mContext;
        // The folder path ends with a slash so a bare file name can be appended directly in
        // onBindViewHolder.
        folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "Dive log" + "/";
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_view_image, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v, mListener);
        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder,  int position) {

        holder.mTextView1.setText(mExampleList.get(position));
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            Glide.with(context).load(folderPath + mExampleList.get(position)).into(holder.mImageView);
        }
        else{
            Glide.with(context).load(mExampleList.get(position)).into(holder.mImageView);
        }
    }



    @Override
    public int getItemCount() {
        return mExampleList.size();
    }

}
