/*
 * Fills the dive log list from Dive_Model entries in one of two styles picked by cardType:
 * "regular" gives a simple row with a filled oval badge, and any other value gives a card with a
 * cover image loaded through Glide and an outlined badge. The same cardType test drives the
 * constructor's badge drawable, onCreateViewHolder's layout choice and MyViewHolder's lookup of
 * the image view, so the three must agree. Binding puts the dive number in the badge, swaps it for
 * an icon when the dive is selected, formats depth, bottom time and date, and hides empty tags. It
 * also supplies fast-scroller popup text, position-based ids and remove and restore helpers.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.selection.SelectionTracker;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.david.divelog.Models.Dive_Model;
import com.david.divelog.R;
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Class to populate the dive log recyclerView
 */
public class diveslog_RecyclerViewAdapter extends RecyclerView.Adapter<diveslog_RecyclerViewAdapter.MyViewHolder> implements RecyclerViewFastScroller.OnPopupTextUpdate {

    /**
     * Held by reference; removeItem and restoreItem change it in place, so the caller's list
     * changes too.
     */
    private List<Dive_Model> mExampleList;
    Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Only "regular" is tested and every other string selects the card style; it must not be null,
     * since equals is called on it.
     */
    String cardType;
    Boolean topDown;
    GradientDrawable shape;
    /**
     * Fallback depth suffix used when a dive carries no units of its own.
     */
    String unit;
    private SelectionTracker<Long> mSelectionTracker;

    @Override
    public CharSequence onChange(int position) {
            return mExampleList.get(position).getDiveNumber();
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
        void onItemLongPress(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * For regular rows the badge is a 50 by 50 filled oval; otherwise it is a 40 by 40 oval with a
     * width-3 stroke in R.color.Black and no fill. The single drawable is later set as the
     * background of every row's badge.
     */
    public diveslog_RecyclerViewAdapter(List<Dive_Model> exampleList, Context context, String cardType, Boolean topDown, String units) {
        this.mExampleList = exampleList;
        this.context = context;
        this.cardType = cardType;
        this.topDown = topDown;
        this.unit = units;

        if(this.cardType.equals("regular")){
            int color = Color.parseColor("#3D56B2"); //The color u want
            shape =  new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(50, 50);
            shape.setColor(color);
        }else{
            shape =  new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(40, 40);
            shape.setStroke( 3, ContextCompat.getColor(context, R.color.Black));
        }

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if(cardType.equals("regular")){
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_simple, parent, false);
        }else{
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_card, parent, false);
        }
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        Dive_Model currentItem = mExampleList.get(position); // current view populate

        // A selected dive shows imageViewIcon in place of the number badge; INVISIBLE, not GONE,
        // keeps the badge's space, so the row does not shift when selection changes.
        if (currentItem.getSelected()) {
            holder.textViewIcon.setVisibility(View.INVISIBLE);
            holder.imageViewIcon.setVisibility(View.VISIBLE);

        } else {
            holder.textViewIcon.setVisibility(View.VISIBLE);
            holder.imageViewIcon.setVisibility(View.INVISIBLE);

        }

        // Only card rows look up imageView, and it stays null in regular rows, so the Glide load
        // must remain inside this test.
        if(!cardType.equals("regular")){
            Glide.with(context)
                    .load(currentItem.getCoverImage()) //the path to the image
                    .centerCrop()
                    .into(holder.imageView);
        }

        // The tag must not be null; both branches set visibility, so a recycled row that showed a
        // tag is hidden again when the new dive has none.
        if(currentItem.getTag().equals("")){
            holder.textViewTag.setVisibility(View.GONE);
        }else{
            holder.textViewTag.setVisibility(View.VISIBLE);
            holder.textViewTag.setText(currentItem.getTag());
        }

        holder.textViewIcon.setBackground(shape);
        holder.textViewName.setText(currentItem.getAddress());
        holder.textViewSite.setText(currentItem.getSiteName());

        // A dive's own units replace the list's unit string for this row only: "metric" gives "m"
        // and any other non-empty value gives "ft", so a depth of 18 shows "18m" or "18ft".
        String rowUnit = unit;
        if(currentItem.getUnits()!=null && !currentItem.getUnits().isEmpty()){
            if(currentItem.getUnits().equals("metric")){
                rowUnit = "m";
            }else{
                rowUnit = "ft";
            }
        }

        // An empty depth or bottom time clears the text a recycled row may still hold.
        if(!currentItem.getMaxDepth().isEmpty()) {
            holder.textViewDepth.setText(currentItem.getMaxDepth() + rowUnit);
        }else{
            holder.textViewDepth.setText("");
        }
        if(!currentItem.getBt().isEmpty()) {
            holder.textViewBt.setText(currentItem.getBt() + "min");
        }else{
            holder.textViewBt.setText("");
        }
        String stringDate = currentItem.getDateTime();

        // A date matching "yyyy-MM-dd, HH:mm" is reshown as "dd MMM, yyyy"; any text that does not
        // parse is shown as stored.
        String internalDate = convertStringToDateFormat(stringDate);
        if(internalDate!=null) {
            holder.textViewDate.setText(internalDate);
        }else{
            holder.textViewDate.setText(currentItem.getDateTime());
        }

        // The badge text is the dive number, the same text the fast-scroller popup shows.
        holder.textViewIcon.setText(currentItem.getDiveNumber());

    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }


    /**
     * Clicks report getAbsoluteAdapterPosition, which is RecyclerView.NO_POSITION (-1) while the
     * row is being removed, so a listener may receive -1.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        ImageView imageViewIcon;
        TextView textViewName;
        TextView textViewIcon;
        TextView textViewDate;
        TextView textViewSite;
        TextView textViewDepth;
        TextView textViewBt;
        TextView textViewTag;
        RelativeLayout lnBackground;
        ImageView imageView;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageViewIcon = itemView.findViewById(R.id.imageViewIcon);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewIcon = itemView.findViewById(R.id.textViewIcon);
            textViewDate = itemView.findViewById(R.id.textViewDate);
            textViewSite = itemView.findViewById(R.id.textViewSite);
            textViewDepth = itemView.findViewById(R.id.textViewDepth);
            textViewBt = itemView.findViewById(R.id.textViewBt);
            textViewTag = itemView.findViewById(R.id.tag);
            lnBackground = itemView.findViewById(R.id.lnBackground);
            if(!cardType.equals("regular")){
                imageView = itemView.findViewById(R.id.imageView1);
            }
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

    /**
     * Parses with the default locale; DateFormat.parse reads from the start and may leave trailing
     * text unread, so extra characters after the minutes still parse. On ParseException it prints
     * the stack trace and returns null, which makes the caller fall back to the raw string.
     */
    private String convertStringToDateFormat(String dateString2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        Date date = null;
        try {
            date = sdf.parse(dateString2);
            String dateString = convertDateFormatToString(date,true);
            return dateString;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * true selects the month-name pattern "dd MMM, yyyy", false the numeric "dd/MM/yyyy"; the only
     * call here passes true, and month names follow the default locale.
     */
    private String convertDateFormatToString(Date date, boolean dateFormat) {
        SimpleDateFormat simpleDateFormat;
        if(dateFormat) {
            simpleDateFormat = new SimpleDateFormat("dd MMM, yyyy");
        }else{
            simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

        }
        String stringDate = simpleDateFormat.format(date);
        return stringDate;
    }

   // Method to delete items from the list
    public void removeItem(int position) {
        // position must be a valid index; notifyItemRemoved, not a full refresh, lets only that
        // row animate out while those after it shift up.
        mExampleList.remove(position);
        notifyItemRemoved(position);
    }

    // Method to re-add items to the list
    public void restoreItem(Dive_Model item, int position) {
        // Inserting the removed item back at its old position undoes removeItem, and
        // notifyItemInserted animates it back in.
        mExampleList.add(position, item);
        notifyItemInserted(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
