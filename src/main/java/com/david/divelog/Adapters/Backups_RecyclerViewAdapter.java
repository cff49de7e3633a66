/*
 * Shows each backup record as a row in a RecyclerView. onCreateViewHolder inflates the backup row
 * layout, and ExampleViewHolder looks up its icon and four text views once. onBindViewHolder then
 * fills those views from the Backup_Model at the row's position. Taps and long presses on a row
 * are passed, as the holder's adapter position, to the single OnItemClickListener the caller sets.
 * The adapter keeps a reference to the list it was given, so getItemCount follows that list's
 * size.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Models.Backup_Model;
import com.david.divelog.R;

import java.util.List;

public class Backups_RecyclerViewAdapter extends RecyclerView.Adapter<Backups_RecyclerViewAdapter.ExampleViewHolder> {
    private List<Backup_Model> mExampleList;
    private OnItemClickListener onItemClickListener;
    Context context;

    public void setOnItemClickListener(OnItemClickListener listener) {this.onItemClickListener = listener;    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongPress(int position);
    }

    /**
     * Inner, not static, so the click handlers read the adapter's current listener at the moment
     * of the click; setting the listener after rows already exist still takes effect.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        ImageView imageView;
        TextView textViewDate;
        TextView textViewDives;
        TextView textViewCert;
        TextView textViewDevice;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewDives = itemView.findViewById(R.id.textViewDives);
            textViewCert = itemView.findViewById(R.id.textViewCert);
            textViewDevice = itemView.findViewById(R.id.textViewDevice);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongPress(getAdapterPosition());
            }
            // Returning true consumes the long press, so no ordinary click follows it, even when
            // no listener is set.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public Backups_RecyclerViewAdapter(List<Backup_Model> exampleList, Context mContext) {
        mExampleList = exampleList;
        context = mContext;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_backup, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder,  int position) {
        Backup_Model currentItem = mExampleList.get(position);
        // The icon is picked by an exact, case-sensitive match on the extension: db gets the SD
        // card icon and xlsx the spreadsheet logo.
        if (currentItem.getExtension().equals("db")){
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_sd_card));
        }
        else if (currentItem.getExtension().equals("xlsx")){
            holder.imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_excel_logo));
        }
        // Date and version share one text view, joined by a single space.
        holder.textViewDate.setText(currentItem.getDate() + " " + currentItem.getVersion());
        holder.textViewDives.setText(currentItem.getDivesNumber());
        holder.textViewCert.setText(currentItem.getCertificatesNumber());
        holder.textViewDevice.setText(currentItem.getDevice());
    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }
}
