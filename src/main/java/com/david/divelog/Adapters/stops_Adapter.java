/*
 * Lists decompression stops from DecoStop_Model as rows showing a localised stop label with a
 * 1-based number, the stop's duration in minutes and its depth followed by one unit string given
 * at construction. Every row uses the same unit, since stops carry none of their own. Taps and
 * long presses are forwarded by absolute adapter position to an optional OnItemClickListener.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Models.DecoStop_Model;
import com.david.divelog.R;

import java.util.List;

public class stops_Adapter extends RecyclerView.Adapter<stops_Adapter.ExampleViewHolder> {

    private List<DecoStop_Model> mNamesList;
    private OnItemClickListener onItemClickListener;
    Context context;
    /**
     * Depth suffix shared by all rows, appended after a space.
     */
    String unit;

    public interface OnItemClickListener {
        public void onItemClick(int position);
        void onItemLongPress(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public stops_Adapter(List<DecoStop_Model> names, Context context, String unit){
        this.mNamesList = names;
        this.context = context;
        this.unit = unit;
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every row uses the same layout, so the view type is ignored.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.gridview_layout_stops, viewGroup, false);
        return new ExampleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, final int position) {
        // The label is the R.string.stop text, a space and position+1, so the row at position 0 is
        // numbered 1 and numbers follow list order.
        holder.mTextView1.setText(context.getString(R.string.stop) + " " + (position+1));
        // The duration is shown as stored, followed by the literal " [min]".
        holder.mTextView2.setText(mNamesList.get(position).getDuration() + " [min]");
        // A depth of 5 with unit "m" shows as "5 m".
        holder.mTextView3.setText(mNamesList.get(position).getDepth() + " " + unit);

    }

    @Override
    public int getItemCount() {
        return mNamesList.size();
    }

    public class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,View.OnLongClickListener{
        public TextView mTextView1;
        public TextView mTextView2;
        public TextView mTextView3;

        /**
         * Views are looked up once at creation; the holder registers itself for clicks and long
         * clicks on the whole row.
         */
        public ExampleViewHolder(View itemView) {
            super(itemView);
            mTextView1 = itemView.findViewById(R.id.stopTextView);
            mTextView2 = itemView.findViewById(R.id.durationTextView);
            mTextView3 = itemView.findViewById(R.id.depthTextView);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View view) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongPress(getAbsoluteAdapterPosition());
            }
            return true;
        }
        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAbsoluteAdapterPosition()) ;
            }
        }
    }
}
