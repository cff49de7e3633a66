/*
 * An abstract ItemTouchHelper callback that paints a coloured strip with a delete icon behind a
 * row while the row is swiped left; subclasses supply what happens on a swipe or move. The
 * constructor prepares the clear paint, the background drawable and the doubled icon size once,
 * and onChildDraw reuses them on every frame.
 */
package com.david.divelog.HelperClasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.david.divelog.Adapters.Certificate_RecyclerViewAdapter;
import com.david.divelog.R;

public abstract class SwipeToDeleteCallback extends ItemTouchHelper.Callback {

    Context mContext;
    private Paint mClearPaint;
    private ColorDrawable mBackground;
    private int backgroundColor;
    private Drawable deleteDrawable;
    private int intrinsicWidth;
    private int intrinsicHeight;

    public SwipeToDeleteCallback(Context context) {
        mContext = context;
        mBackground = new ColorDrawable();
        backgroundColor = Color.parseColor("#F44336");
        mClearPaint = new Paint();
        // CLEAR mode erases whatever pixels it draws over; clearCanvas uses it to wipe the strip
        // when a swipe is cancelled.
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        deleteDrawable = ContextCompat.getDrawable(mContext, R.drawable.ic_delete_black_24dp);
        // The icon is drawn at twice its intrinsic size; for example, a 24 pixel icon gets 48 by
        // 48 bounds.
        intrinsicWidth = deleteDrawable.getIntrinsicWidth()*2;
        intrinsicHeight = deleteDrawable.getIntrinsicHeight()*2;


    }


    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // Rows of ExampleViewHolder may be dragged in all four directions. Every other row gets
        // drag flags of ACTION_STATE_IDLE, which is 0, so those rows can only be swiped left.
        if (viewHolder instanceof Certificate_RecyclerViewAdapter.ExampleViewHolder)
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.START | ItemTouchHelper.END, ItemTouchHelper.LEFT);
        else
            return makeMovementFlags(ItemTouchHelper.ACTION_STATE_IDLE, ItemTouchHelper.LEFT);
    }



    @Override
    public void onChildDraw(@NonNull Canvas canvas, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {

            View itemView = viewHolder.itemView;
            int itemHeight = itemView.getHeight();
            // A swipe counts as cancelled once the finger is up and the row is back at offset 0.
            boolean isCanceled = dX == 0f && !isCurrentlyActive;

            if (isCanceled) {
                clearCanvas(canvas, itemView.getRight() + dX, (float) itemView.getTop(), (float) itemView.getRight(), (float) itemView.getBottom());
                super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }

            mBackground.setColor(backgroundColor);

            // dX is negative for a left swipe, so the strip runs from the row's right edge minus
            // the swiped distance to the right edge itself, and it widens as the row slides.
            mBackground.setBounds(itemView.getRight() + (int) dX, itemView.getTop(), itemView.getRight()  , itemView.getBottom());

            mBackground.draw(canvas);

            // Worked example: a row height of 200 and an icon size of 48 give a margin of 76. The
            // icon then sits 76 below the row's top, with its right edge 38 in from the row's
            // right.
            int deleteIconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
            int deleteIconMargin = (itemHeight - intrinsicHeight) / 2;
            int deleteIconLeft = itemView.getRight() - deleteIconMargin / 2 - intrinsicWidth;
            int deleteIconRight = itemView.getRight() - deleteIconMargin / 2;
            int deleteIconBottom = deleteIconTop + intrinsicHeight;

            deleteDrawable.setBounds(deleteIconLeft, deleteIconTop, deleteIconRight, deleteIconBottom);

            deleteDrawable.draw(canvas);


        }


    }
    private void clearCanvas(Canvas c, Float left, Float top, Float right, Float bottom) {
        c.drawRect(left, top, right, bottom, mClearPaint);
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A row must move past 70 percent of its width before the swipe counts.
        return 0.7f;
    }
}
