/*
 * Renders certificate records as styled cards in a RecyclerView. The constructor loads two font
 * files from the app's assets and builds four rounded gradient backgrounds, once per adapter.
 * Binding a row then only picks one background by the model's color and fills in the text. Dates
 * stored as year-month-day are reformatted for display by the two private date helpers, and the
 * raw text is shown when parsing fails. removeItem and restoreItem change the caller's list in
 * place and notify the RecyclerView, and clicks reach the caller's OnItemClickListener as adapter
 * positions.
 */
package com.david.divelog.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Models.Certificate_Model;
import com.david.divelog.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Certificate_RecyclerViewAdapter extends RecyclerView.Adapter<Certificate_RecyclerViewAdapter.ExampleViewHolder> {
    private List<Certificate_Model> mExampleList;
    GradientDrawable drawableGold;
    GradientDrawable drawableSilver;
    GradientDrawable drawableBlue;
    GradientDrawable drawableDark;
    Typeface Time_Roman_font;
    Typeface Calibri_font;
    private OnItemClickListener onItemClickListener;
    Context context;

    public void setOnItemClickListener(OnItemClickListener listener) {this.onItemClickListener = listener;    }

    public interface OnItemClickListener {
        void onItemClick(int position);
        void onItemLongPress(int position);
    }

    /**
     * Fonts are applied here, once per holder, because they are the same for every row. This
     * relies on the adapter constructor having loaded them before any holder is created.
     */
    public class ExampleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener , View.OnLongClickListener {
        RelativeLayout lnBackground;
        TextView tvTitle;
        TextView tvId;
        TextView tvDate;
        TextView tvInstructor;
        TextView tvOrg;

        public ExampleViewHolder(View itemView) {
            super(itemView);
            lnBackground = itemView.findViewById(R.id.lnBackground);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvId = itemView.findViewById(R.id.tvId);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvInstructor = itemView.findViewById(R.id.tvInstructor);
            tvOrg = itemView.findViewById(R.id.tvOrg);
            tvOrg.setTypeface(Time_Roman_font);
            tvInstructor.setTypeface(Calibri_font);
            tvDate.setTypeface(Calibri_font);
            tvTitle.setTypeface(Calibri_font);
            tvId.setTypeface(Calibri_font);

            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemLongPress(getAdapterPosition());
            }
            // Consuming the long press keeps a normal click from firing afterwards.
            return true;
        }

        @Override
        public void onClick(View v) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public Certificate_RecyclerViewAdapter(List<Certificate_Model> exampleList, Context mContext) {
        mExampleList = exampleList;
        context = mContext;
        Time_Roman_font = Typeface.createFromAsset(mContext.getAssets(), "Time Roman.ttf");
        Calibri_font = Typeface.createFromAsset(mContext.getAssets(), "calibri.ttf");
        // Each background is a bottom-left to top-right gradient between two color resources, with
        // a 25 pixel corner radius; the same drawable instance is set on every row that uses that
        // color.
        drawableGold = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ContextCompat.getColor(context, R.color.colorGoldStart), ContextCompat.getColor(context, R.color.colorGoldEnd)});
        drawableGold.setCornerRadius(25f);
        drawableSilver = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ContextCompat.getColor(context, R.color.colorSilverStart), ContextCompat.getColor(context, R.color.colorSilverEnd)});
        drawableSilver.setCornerRadius(25f);
        drawableBlue = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ContextCompat.getColor(context, R.color.colorRegBlueStart), ContextCompat.getColor(context, R.color.colorRegBlueEnd)});
        drawableBlue.setCornerRadius(25f);
        drawableDark = new GradientDrawable(GradientDrawable.Orientation.BL_TR, new int[]{ContextCompat.getColor(context, R.color.colorDarkBlueStart), ContextCompat.getColor(context, R.color.colorDarkBlueEnd)});
        drawableDark.setCornerRadius(25f);
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_certificate_card, parent, false);
        ExampleViewHolder evh = new ExampleViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder,  int position) {
        Certificate_Model currentItem = mExampleList.get(position);
        // Only gold, silver and dark are matched, exactly and case-sensitively; any other color
        // string gets the blue background.
        if (currentItem.getColor().equals("gold")){
            holder.lnBackground.setBackground(drawableGold);
        }
        else if (currentItem.getColor().equals("silver")){
            holder.lnBackground.setBackground(drawableSilver);
        }
        else if (currentItem.getColor().equals("dark")){
            holder.lnBackground.setBackground(drawableDark);
        }
        else {
            holder.lnBackground.setBackground(drawableBlue);
        }
        holder.tvTitle.setText(currentItem.getName());
        holder.tvId.setText(currentItem.getSerial());
        holder.tvInstructor.setText(currentItem.getInstructor());
        holder.tvOrg.setText(currentItem.getOrganization());
        // A null result means the stored date did not parse as year-month-day, so the original
        // text is shown unchanged.
        String FormattedDate = convertStringToDateFormat(currentItem.getDate());
        if (FormattedDate != null) {
            holder.tvDate.setText(FormattedDate);
        } else {
            holder.tvDate.setText(currentItem.getDate());
        }

    }

    @Override
    public int getItemCount() {
        return mExampleList.size();
    }

    /**
     * Parses a year-month-day string and hands the Date to the long formatter, which writes day,
     * abbreviated month name, a comma, then the four-digit year; returns null after a
     * ParseException.
     */
    private String convertStringToDateFormat(String date_to_convert) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(date_to_convert);
            return convertDateFormatToString(date, true);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * long_format chooses between the day, month-name, year pattern and a numeric day/month/year
     * pattern; both use the device's default locale and time zone.
     */
    private String convertDateFormatToString(Date date, boolean long_format) {
        SimpleDateFormat format;
        if(long_format) {
            format = new SimpleDateFormat("dd MMM, yyyy");
        }else {
            format = new SimpleDateFormat("dd/MM/yyyy");
        }
        return format.format(date);
    }

    /**
     * Removes the entry from the shared list and tells the RecyclerView which row went away, so
     * only that row animates out; position must be a valid index.
     */
    public void removeItem(int position){
        mExampleList.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Inserts the item at position, which may range from zero to the current size. Passing back
     * the item and index that removeItem took restores the earlier order.
     */
    public void restoreItem(Certificate_Model item, int position){
        mExampleList.add(position, item);

        notifyItemInserted(position);
    }
}
