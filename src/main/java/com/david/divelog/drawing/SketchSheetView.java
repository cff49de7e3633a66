package com.david.divelog.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Finger-drawing view. All strokes accumulate in the single path2.
 */
public class SketchSheetView extends View {
    Paint paint; // this is the paint object used for painting and is set to default colour, brush style and brush size
    Path path2; // path object to be painted, extended with the user's strokes
    Canvas canvas;
    private ArrayList<DrawingClass> DrawingClassArrayList = new ArrayList<>();


    public SketchSheetView(Context context , DrawingClass dc) {
        super(context);
        paint = new Paint();
        path2 = new Path();
        // The caller's DrawingClass gets the same Path object, so it sees strokes as they grow.
        dc.setPath(path2);
        paint.setDither(true);
        paint.setColor(Color.parseColor("#2E47CF"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(10);
        // Fixed 410x240 size regardless of view size. onDraw never draws this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(410, 240, Bitmap.Config.ARGB_8888); // off-screen bitmap backing the canvas
        canvas= new Canvas(bitmap);
        this.setBackgroundColor(Color.WHITE); //default

    }


    //the onDraw() method draws the most recent path and paint entry of the arraylist
    //it runs every time invalidate() is called, which happens on every touch event
    @Override
    protected void onDraw(Canvas canvas) {


        super.onDraw(canvas);




            // Every entry holds the same path2 and paint, so drawing the last one renders all
            // strokes so far.
            if (DrawingClassArrayList.size() > 0) {
                canvas.drawPath(
                        DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPath(),
                        DrawingClassArrayList.get(DrawingClassArrayList.size() - 1).getPaint()  );
            }




    }


    //this method is called every time a MotionEvent is captured,
    // so moving a finger over the canvas produces many calls
    //when the user first presses the canvas, the path pointer is moved to the touch position using .moveTo()

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DrawingClass dc = new DrawingClass();
        // Drawn before this event's point is added, so the bitmap lags one event behind.
        canvas.drawPath(path2, paint);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            path2.moveTo(event.getX(), event.getY());
            // A zero-length segment lets a single tap leave a round-capped dot.
            path2.lineTo(event.getX(), event.getY());
            // this starts a new stroke at the current position, drawn even if no move follows
            dc.setPath(path2);
            dc.setPaint(paint);
            DrawingClassArrayList.add(dc);
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            path2.lineTo(event.getX(), event.getY());
            dc.setPath(path2);
            dc.setPaint(paint);
            // this draws as long as user moves
            DrawingClassArrayList.add(dc);

        }




        invalidate();
        return true;
    }
}
