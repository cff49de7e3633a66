/*
 * Feeds dive records to a ListView, either as plain rows or as cards depending on cardType. Each
 * dive is numbered from startDiveCount, counting up from the top or down from the bottom. The
 * constructor builds one circle drawable for the number badge and a string array of those same
 * dive numbers, which getSections hands to the list's fast scroller. getView recycles row views
 * through a ViewHolder stored in the view's tag and fills them from the Dive_Model at the
 * position, reformatting its date-time when it parses.
 */
package com.david.divelog.Adapters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.david.divelog.Models.Dive_Model;
import com.david.divelog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Dives_List_Adapter extends ArrayAdapter<Dive_Model> implements SectionIndexer {
    private Activity context;
    private ArrayList<Dive_Model> names;
    ArrayList<String> section_list = new ArrayList<>();
    int startDiveCount;
    String cardType;
    Boolean topDown;
    GradientDrawable shape;

    public Dives_List_Adapter(Activity context,ArrayList<Dive_Model> names, String cardType, Boolean topDown, int startDiveCount) {
        super(context, R.layout.row_layout_simple, names);
        this.context = context;
        this.names = names;
        this.startDiveCount = startDiveCount;
        this.cardType = cardType;
        this.topDown = topDown;
        // Any cardType other than regular gets the outlined style: a transparent 40 by 40 circle
        // with a 3 pixel white ring, instead of a filled blue 50 by 50 one.
        if (cardType.equals("regular")) {
            int color = Color.parseColor("#218cd2");
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(50, 50);
            shape.setColor(color);
            shape.setStroke(2, Color.parseColor("#ffffff"));
        } else {
            shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setSize(40, 40);
            shape.setColor(Color.parseColor("#00000000"));
            shape.setStroke(3, Color.parseColor("#ffffff"));
        }
        // Each section label is the dive number shown for that row. With startDiveCount 1 and
        // three dives, bottom-up order gives 3, 2, 1 and top-down order gives 1, 2, 3.
        for(int i=0; i<names.size();i++) {
            if (!topDown) {
                section_list.add("" + ((startDiveCount - 1) + names.size() - i));
            }else {
                section_list.add("" + (i + startDiveCount));
            }
        }
        sections = new String[section_list.size()];
        section_list.toArray(sections);
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById; imageView is looked up only
     * for the card layout and stays null for regular rows.
     */
    private class ViewHolder {
        TextView textViewName;
        TextView textViewIcon;
        TextView textViewDate;
        TextView textViewSite;
        TextView textViewTag;
        ImageView imageView;

        public ViewHolder(View v){
            textViewName = v.findViewById(R.id.textViewName);
            textViewIcon = v.findViewById(R.id.textViewIcon);
            textViewDate = v.findViewById(R.id.textViewDate);
            textViewSite = v.findViewById(R.id.textViewSite);
            textViewTag = v.findViewById(R.id.tag);

            if (!cardType.equals("regular")) {
                imageView = v.findViewById(R.id.imageView1);
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // A null convertView means no row is available to reuse, so the layout matching cardType
        // is inflated and its holder is stored in the tag for later reuse.
        if(convertView == null){
            if (cardType.equals("regular")){
                convertView = LayoutInflater.from(context).inflate(R.layout.row_layout_simple,parent,false);
            }
            else {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_layout_card,parent,false);
            }
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        }
        else{
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        Dive_Model currentListData = names.get(position);
        if (cardType.equals("regular")){
        }

        // A recycled row may have had its tag hidden, so the non-empty branch must set it visible
        // again before writing the text.
        if (currentListData.getTag().equals("")){
            mViewHolder.textViewTag.setVisibility(View.GONE);
        }
        else {
            mViewHolder.textViewTag.setVisibility(View.VISIBLE);
            mViewHolder.textViewTag.setText(currentListData.getTag());
        }

        mViewHolder.textViewIcon.setBackground(shape);
        mViewHolder.textViewName.setText(currentListData.getAddress());
        mViewHolder.textViewSite.setText(currentListData.getSiteName());
        String FormattedDate = convertStringToDateFormat(currentListData.getDateTime());
        if (FormattedDate != null) {
            mViewHolder.textViewDate.setText(FormattedDate);
        }
        else {
            mViewHolder.textViewDate.setText(currentListData.getDateTime());
        }
        // Uses the same numbering as the section labels: counting bottom-up, position 0 of 3 dives
        // with startDiveCount 1 shows 3.
        if(!topDown) {
            mViewHolder.textViewIcon.setText(""+ ((startDiveCount - 1) + names.size() - position));
        }else {
            mViewHolder.textViewIcon.setText("" + (position + startDiveCount));
        }

        return convertView;
    }

    /**
     * Expects year-month-day, a comma and space, then hour:minute. A parsed value is shown as day,
     * abbreviated month and year with the time dropped, and null is returned when parsing fails.
     */
    public String convertStringToDateFormat(String date_to_convert) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd, HH:mm");
        try {
            Date date = format.parse(date_to_convert);
            return convertDateFormatToString(date, true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public String convertDateFormatToString(Date date, boolean long_format) {
        SimpleDateFormat format;
        if(long_format) {
            format = new SimpleDateFormat("dd MMM, yyyy");
        }else {
            format = new SimpleDateFormat("dd/MM/yyyy");
        }
        return format.format(date);
    }

    String[] sections;
    @Override
    public Object[] getSections() {
        return sections;
    }

    /**
     * Section index and row position are the same, since there is one section per row.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        return sectionIndex;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
