/*
 * Binds a list of DiveSite_Model entries into expandable RecyclerView rows, each showing a
 * numbered name, coordinates, max depth, country, currents and the sunrise and sunset times at the
 * site's coordinates. onCreateViewHolder inflates one row layout. onBindViewHolder fills it and
 * wires a drop-down arrow that flips the model's expanded flag and asks for that row to be
 * rebound, so expansion state lives in the models rather than in the recycled views. A second
 * button starts InputActivity with the site's fields as extras. ViewHolder forwards taps and long
 * presses on the whole row to an optional OnItemClickListener by adapter position.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import ca.rmen.sunrisesunset.SunriseSunset;

import com.david.divelog.InputActivity;
import com.david.divelog.Models.DiveSite_Model;
import com.david.divelog.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.List;

public class diveSites_Adapter extends RecyclerView.Adapter<diveSites_Adapter.ViewHolder> {

    /**
     * Held by reference, not copied; getItemCount and every bind read this list directly, so
     * changes made by the caller show only after a notify call.
     */
    private List<DiveSite_Model> mNamesList;
    private OnItemClickListener onItemClickListener;
    GradientDrawable shape;
    Context context;
    int angle = 90;

    /**
     * Builds one oval drawable of 50 by 50 with a fill colour and a stroke of width 2; nothing in
     * the binding code here applies it to a view.
     */
    public diveSites_Adapter(Context context, List<DiveSite_Model> mNamesList){
        this.mNamesList = mNamesList;
        this.context = context;
        int color = Color.parseColor("#218cd2"); //The color u want
        shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setSize(50, 50);
        shape.setColor(color);
        shape.setStroke( 2, Color.parseColor("#ffffff"));
    }

    /**
     * Row callbacks receive the holder's adapter position at the moment of the tap or long press.
     */
    public interface OnItemClickListener {
        public void onItemClick(int position);
        void onItemLongPress(int position);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public int getItemCount() { return mNamesList.size(); }

    @NonNull
    @Override
    public diveSites_Adapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView;
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_layout_dive_site_expand, viewGroup, false);
        return new diveSites_Adapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final diveSites_Adapter.ViewHolder holder, final int position) {
        final DiveSite_Model diveSite = mNamesList.get(position);
        // Numbering is 1-based and follows list order, so the site at position 0 shows as "1. "
        // followed by its name.
        holder.textViewName.setText((position + 1) + ". " + diveSite.getName());
        holder.textViewPosition.setText("Lat: " + diveSite.getLat() + ", Lng: " + diveSite.getLng());

        String maxdepth = mNamesList.get(position).getMaxdepth();
        // The literal text "null" counts as missing alongside null and empty, so all three show
        // "--".
        if (maxdepth == null || maxdepth.equals("null") || maxdepth.isEmpty()) {
            maxdepth = "--";
        }
        holder.textViewMaxDepth.setText("Max Depth: " + maxdepth);

        if(diveSite.getCountry()!=null){
            holder.textViewCountry.setText("Country: " + diveSite.getCountry());
        }else{
            holder.textViewCountry.setText("Country: " + "--");
        }

        if(diveSite.getCurrents()!=null){
            holder.textViewCurrents.setText("Currents: " + diveSite.getCurrents());
        }else{
            holder.textViewCurrents.setText("Currents: " + "--");
        }

        // Latitude and longitude are stored as strings and parsed to doubles here; the times are
        // computed for the date of Calendar.getInstance(), the current moment in the device's
        // zone.
        Calendar[] sunTimes = getSunTimes(new LatLng(Double.parseDouble(diveSite.getLat()), Double.parseDouble(diveSite.getLng())));
        // Index 0 holds sunrise and index 1 sunset; when the call yields null, neither text view
        // is set in this bind.
        if(sunTimes!=null){
            // Date.toString renders the moment in the device's default time zone and format.
            holder.textViewSunrise.setText(sunTimes[0].getTime().toString());
            holder.textViewSunset.setText(sunTimes[1].getTime().toString());
        }

        boolean isExpanded = diveSite.isExpanded();
        // GONE hides the sub item and frees its space, so a collapsed row shrinks to its header.
        holder.subItem.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

        // The listener captures this bind's model and position; flipping the model flag and
        // calling notifyItemChanged makes RecyclerView rebind the row, which then reads the new
        // flag when it sets the sub item's visibility.
        holder.dropDown.setOnClickListener(new View.OnClickListener() { //animation
            @Override
            public void onClick(View view) {
                // The rotate animation is loaded from resources and played on the tapped arrow
                // each time, before the flag flips.
                view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.rotate_forward)); //one use animation
                diveSite.setExpanded(!diveSite.isExpanded());
                notifyItemChanged(position);
            }
        });

        holder.addSite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openInput(diveSite);
            }
        });
    }

    /**
     * The extras use the keys "lat", "lng", "country" and "name", so InputActivity must read them
     * under the same keys; lat and lng are passed as the model's strings, not numbers.
     */
    private void openInput(DiveSite_Model diveSite) {
        Intent intent = new Intent(this.context, InputActivity.class);
        intent.putExtra("lat", diveSite.getLat());
        intent.putExtra("lng", diveSite.getLng());
        intent.putExtra("country", diveSite.getCountry());
        intent.putExtra("name", diveSite.getName());
        this.context.startActivity(intent);
    }

    /**
     * Views are looked up once at creation so binding does not search the row's tree again; the
     * holder registers itself for clicks and long clicks on the whole row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
        TextView textViewName;
        TextView textViewMaxDepth;
        TextView textViewPosition;
        TextView textViewCurrents;
        TextView textViewCountry;
        TextView textViewSunrise;
        TextView textViewSunset;
        ImageView dropDown;
        ImageView addSite;
        private View subItem;
        CardView cardView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            textViewCurrents = itemView.findViewById(R.id.textViewCurrents);
            textViewSunrise = itemView.findViewById(R.id.textViewSunrise);
            textViewSunset = itemView.findViewById(R.id.textViewSunset);
            dropDown = itemView.findViewById(R.id.dropDown);
            addSite = itemView.findViewById(R.id.addSite);
            cardView = itemView.findViewById(R.id.cardView);
            textViewName = itemView.findViewById(R.id.textViewName);
            textViewMaxDepth = itemView.findViewById(R.id.textViewMaxDepth);
            textViewPosition = itemView.findViewById(R.id.textViewPosition);
            textViewCountry = itemView.findViewById(R.id.textViewCountry);
            subItem = itemView.findViewById(R.id.sub_item);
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
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    /**
     * Rotation is absolute, 180 degrees for show and 0 otherwise, over 200 ms, so repeated calls
     * with the same flag do not add up.
     */
    private void toggleArrow(View view, boolean show) {
        if (!show) {
            view.animate().setDuration(200).rotation(0);
        } else {
            view.animate().setDuration(200).rotation(180);
        }
    }

    /**
     * Passes the current calendar and the coordinates straight to the library and returns its
     * array unchanged.
     */
    private Calendar[] getSunTimes(LatLng coords){
        Calendar[] calendars = SunriseSunset.getSunriseSunset(Calendar.getInstance(), coords.latitude, coords.longitude);
        return calendars;
    }


}
