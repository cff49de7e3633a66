/*
 * Shows two parallel lists, names and icon resource ids, as grid cells when type is 2 and as list
 * rows for any other type. Entry i pairs name i with icon i, and the count comes from the names
 * list, so the icons list must be at least as long. Both layouts must contain
 * android_gridview_text and android_gridview_image, since ExampleViewHolder looks those ids up
 * whichever layout it was inflated from. Taps and long presses are forwarded by adapter position
 * to an optional OnItemClickListener.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.R;

import java.util.List;

public class marinelife_equip_Adapter extends RecyclerView.Adapter<marinelife_equip_Adapter.ExampleViewHolder> {

    private List<String> mNamesList;
    /**
     * Drawable resource ids, read in step with mNamesList by position.
     */
    private List<Integer> mIconsList;
    private OnItemClickListener onItemClickListener;
    Context context;
    /**
     * 2 selects the grid layout; every other value selects the list layout.
     */
    int type;

    public interface OnItemClickListener {
        public void onItemClick(int position);
        void onItemLongPress(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public marinelife_equip_Adapter(List<String> names, List<Integer> icons, Context context, int type){
        this.mNamesList = names;
        this.mIconsList = icons;
        this.context = context;
        this.type = type;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView;
        if(type == 2) {
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_layout, viewGroup, false);
        }else{
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_layout, viewGroup, false);
        }
        return new ExampleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, final int position) {
        holder.mTextView1.setText(mNamesList.get(position));
        // setImageResource takes the stored integer as a drawable resource id.
        holder.imageView.setImageResource(mIconsList.get(position));

    }

    @Override
    public int getItemCount() {
        return mNamesList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public TextView mTextView1;
        public ImageView imageView;

        /**
         * Views are looked up once here; the holder registers itself for clicks and long clicks on
         * the whole cell.
         */
        public ExampleViewHolder(View itemView) {
            super(itemView);
            mTextView1 = itemView.findViewById(R.id.android_gridview_text);
            imageView=itemView.findViewById(R.id.android_gridview_image);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongPress(getAdapterPosition());
            }
            return true;
        }
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition()) ;
            }
        }
    }
}
