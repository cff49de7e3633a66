/*
 * Lists names in a RecyclerView, one text view per entry, with the layout chosen once by the type
 * given at construction. Taps and long presses call the caller's OnItemClickListener with the
 * row's absolute adapter position. Long presses are consumed, so they never also count as taps.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.R;

import java.util.List;

public class buddies_Adapter extends RecyclerView.Adapter<buddies_Adapter.ExampleViewHolder> {
    private List<String> mNamesList;
    private List<Integer> mIconsList;
    private OnItemClickListener onItemClickListener;
    Context context;
    int type;

    public void setOnItemClickListener(OnItemClickListener listener) {this.onItemClickListener = listener;    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongPress(int position);
    }

    /**
     * Inner class, so clicks read whatever listener the adapter holds at that moment.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public TextView mTextView1;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            mTextView1 = itemView.findViewById(R.id.android_gridview_text);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongPress(getAbsoluteAdapterPosition());
            }
            return true;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAbsoluteAdapterPosition());
            }
        }
    }

    public buddies_Adapter(List<String> nameList, Context mContext, int type) {
        mNamesList = nameList;
        context = mContext;
        this.type = type;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        // type 1 uses the list-row layout and any other value uses the grid cell layout. Both
        // layouts must contain a view with the android_gridview_text id, because the holder reads
        // only that one.
        if (type == 1) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_list_layout, parent, false);
        }
        else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.gridview_layout_buddies, parent, false);
        }
        ExampleViewHolder evh = new ExampleViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder,  int position) {
        // Only the name is bound; each row shows the string at the same index in the list passed
        // in.
        holder.mTextView1.setText(mNamesList.get(position));
    }

    @Override
    public int getItemCount() {
        return mNamesList.size();
    }
}
