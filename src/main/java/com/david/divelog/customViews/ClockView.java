/*
 * Draws a compass dial: a white outer ring, a center dot, colored N/E/S/W letters, ticks every 15
 * degrees with rotated degree labels, and an optional bearing dot. Sizes and paints are computed
 * on the first onDraw, once the view has a width and height. Each frame draws ring, center, dial
 * and bearing in that order, then schedules the next frame 500 ms later, so a new bearing appears
 * without an explicit invalidate. Screen angles subtract 90 degrees, putting 0 at the top and 90
 * at the right.
 */
package com.david.divelog.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.david.divelog.R;

public class ClockView extends View {

    private int width = 0;
    private int height;
    private int padding = 0;
    private int fontSize = 0;
    private int largeFontSize = 0;
    private int numeralSpacing = 0;
    private int handTruncation;
    private int hourHandTruncation = 0;
    private int radius = 0;
    private Paint paint, paintBearing, paintLarge, paintSmall;
    private boolean isInit;
    private Drawable background;
    private Canvas mCanvas;
    private int[] numbers = {0, 45, 90, 135, 180, 225, 270, 315};
    private Rect rect = new Rect();
    /**
     * Tick lengths in pixels; the dial uses longTickLen at non-cardinal multiples of 30 degrees
     * and medTickLen for the other ticks.
     */
    int tickLen = 10, medTickLen = 20, longTickLen = 50, tickColor = 0xcccccc;
    int bearingAngle = -1;

    private Context mContext;

    public ClockView(Context context) {
        super(context);
        this.mContext = context;
    }

    public ClockView(Context mContext, AttributeSet attrs) {
        super(mContext, attrs);
        this.mContext = mContext;
        this.setBackground(getBackground());
    }

    public ClockView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        this.setBackground(getBackground());
    }

    public ClockView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRe) {
        super(context, attrs, defStyleAttr, defStyleRe);
        this.mContext = context;
        this.setBackground(getBackground());
    }

    /**
     * Runs once, guarded by isInit. For a 600 by 800 view: min is 600, padding is 0 + 50 = 50,
     * radius is 300 - 50 = 250, so the ring is drawn at 280, ticks end at 200 and the bearing dot
     * sits at 225.
     */
    private void initClock() {
        height = getHeight();
        width = getWidth();
        background = getBackground();
        padding = numeralSpacing + 50;
        fontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics());
        largeFontSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,28, getResources().getDisplayMetrics());
        int min = Math.min(height, width);
        radius = min / 2 - padding;
        handTruncation = min / 20;
        hourHandTruncation = min / 7;
        paint = new Paint();
        paint.setTextSize(fontSize);
        paint.setColor(ContextCompat.getColor(mContext,R.color.colorWhite));
        paintBearing = new Paint();
        paintBearing.setStyle(Paint.Style.FILL);
        paintBearing.setColor(ContextCompat.getColor(mContext, R.color.colorRegBlueStart));
        paintLarge = new Paint();
        paintLarge.setTextSize(largeFontSize);
        paintLarge.setColor(ContextCompat.getColor(mContext,R.color.colorCompassRed));
        paintSmall = new Paint();
        paintSmall.setTextSize(fontSize);
        paintSmall.setColor(ContextCompat.getColor(mContext,R.color.colorWhite));
        isInit = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isInit) {
            initClock();
        }
        // Kept so drawBearing, which takes no canvas, draws onto this frame's canvas.
        mCanvas = canvas;
        // drawCircle resets the shared paint, and drawCenter and drawNumeral then change its style
        // and stroke width, so this order sets the state each later step relies on.
        drawCircle(canvas);
        drawCenter(canvas);
        drawNumeral(canvas);
        // The default of -1 means no bearing. A bearing of 0 (north) is drawn.
        if( bearingAngle >= 0 ) {
            drawBearing(bearingAngle);
        }
        // Queues another draw in 500 ms, which keeps the dial redrawing twice a second.
        postInvalidateDelayed(500);

    }

    /**
     * Only stores the value; the periodic redraw shows it. Any negative value hides the marker.
     */
    public void setBearing(int bearing){
        this.bearingAngle = bearing;
    }

    private void drawBearing(int bearingAngle) {
        int radius = this.radius;
        // Bearing 90 gives angle 0, so the dot lands radius - 25 to the right of center; bearing 0
        // gives -π/2 and puts it straight up.
        double angle = Math.PI * (bearingAngle-90) / 180;
        int x = (int) (width / 2 + Math.cos(angle) * (radius-25));
        int y = (int) (height / 2 + Math.sin(angle) * (radius-25));
        mCanvas.drawCircle(x,y,20,paintBearing);
    }


    private void drawNumeral(Canvas canvas) {

        // Ticks and labels use a radius 50 pixels inside the outer one, leaving room for the
        // bearing dot beyond their ends.
        int radius = this.radius-50;

        System.out.println("inner radius is "+radius);

        String str = "";
        paint.setStrokeWidth(7);


        // 24 positions at 15 degree spacing: four get cardinal letters, the other 20 get ticks.
        for (int j = 0; j < 360 ; j += 15) {
            if( j == 0 || j== 90 || j == 180 || j == 270 ) {
                if( j == 0 ) {
                    paintLarge.setColor( ContextCompat.getColor(mContext, R.color.colorCompassRed));
                    str = "N";
                }
                else if( j == 90 ) {
                    paintLarge.setColor( ContextCompat.getColor(mContext, R.color.colorFresh));
                    str = "E";
                }
                else if( j == 180 ){
                    paintLarge.setColor( ContextCompat.getColor(mContext, R.color.colorFresh));
                    str = "S";
                }
                else if ( j == 270 ) {
                    paintLarge.setColor( ContextCompat.getColor(mContext, R.color.colorFresh));
                    str = "W";
                }

                // drawText positions text by its left baseline, so x and y below subtract half the
                // text width and add half its height to center each letter on its point.
                paintLarge.getTextBounds(str, 0, str.length(), rect);
                double angle = Math.PI * (j - 90) / 180;
                // cardinal letters are placed relative to the outer radius
                int x = (int) (width / 2 + Math.cos(angle) * (this.radius - 65) - rect.width()/2);
                int y = (int) (height / 2 + Math.sin(angle) * (this.radius - 65) + rect.height()/2);

                System.out.println(j + " x coordinat is " + x + " y coordinate is "+ y );

                canvas.drawText(str, x, y, paintLarge);

            } else {
                // long tick marks on multiples of ten, shorter ones otherwise
                int tickLendegth = j % 10 == 0 ? longTickLen : medTickLen;
                double angle = Math.PI * (j - 90) / 180;

                // Odd non-cardinal multiples of 15 (15, 45, 75 and so on) are exactly those with
                // medium ticks, so every labeled tick is short.
                if( j % 2 != 0 ) {
                    // degree label placed further inside than the tick mark, in small size
                    str = String.valueOf(j);
                    int tickX = (int) (width / 2 + Math.cos(angle) * (radius - tickLendegth -60));
                    int tickY = (int) (height / 2 + Math.sin(angle) * (radius - tickLendegth -60));

                    // The rotation aligns the label with the radius; restore undoes it so the tick
                    // line below is drawn unrotated.
                    canvas.save();
                    canvas.rotate(j - 90, tickX, tickY);
                    paintSmall.getTextBounds(str, 0, str.length(), rect);

                    canvas.drawText(str, tickX - rect.width()/2 , tickY + rect.height()/2 , paintSmall);

                    canvas.restore();
                }

                // Each tick runs from radius - tickLendegth out to radius, so all ticks end on one
                // circle and grow inward.
                canvas.drawLine(
                        (int) (width / 2 + Math.cos(angle) * (radius - tickLendegth)),
                        (int) (height / 2 + Math.sin(angle) * (radius - tickLendegth)),
                        (int) (width / 2 + Math.cos(angle) * (radius)),
                        (int) (height / 2 + Math.sin(angle) * (radius)),
                        paint);
            }




        }
    }


        private void drawCenter(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(width / 2, height / 2, 16f, paint);
    }

    private void drawCircle(Canvas canvas) {

        paint.reset();
        paint.setColor(ContextCompat.getColor(mContext,R.color.colorWhite));
        paint.setStrokeWidth(12f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // radius + padding - 20 equals min / 2 - 20, so the ring sits 20 pixels inside the shorter
        // view edge whatever padding is.
        canvas.drawCircle(width / 2, height / 2, radius + padding - 20f, paint);
    }
}
