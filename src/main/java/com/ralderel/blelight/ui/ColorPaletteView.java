/*
 * Turns touches on a palette image into colours. Each down or move is mapped back through the
 * image matrix to a pixel of the palette bitmap, and an opaque pixel both moves the marker circle
 * and goes to the listener. Drawing adds either a ring round the whole view while rhythm is set,
 * or the marker circle, plus a tip text that showTip takes away again after two seconds. The
 * bitmap comes from the layout's drawable when that is a BitmapDrawable, or later from
 * setColorPalette.
 */
package com.ralderel.blelight.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The colour palette: a touch picks the colour of the palette pixel under the finger and marks it
 * with a circle.
 */
public class ColorPaletteView extends ImageView {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint tipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap palette = null;
    private ColorChangeListener listener = null;
    /**
     * -1 means nothing has been picked yet, so onDraw draws no marker until the first opaque pixel
     * is touched.
     */
    private float circleX = -1, circleY = -1;
    private boolean rhythm = false;
    private String tip = null;

    /**
     * Posted by showTip; clearing tip and redrawing hides the text.
     */
    private final Runnable hideTip = new Runnable() {
        @Override
        public void run() {
            tip = null;
            invalidate();
        }
    };

    public ColorPaletteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(dp(3));
        circlePaint.setColor(Color.WHITE);
        tipPaint.setColor(Color.BLACK);
        tipPaint.setTextAlign(Paint.Align.CENTER);
        tipPaint.setTextSize(dp(16));
        // A bitmap drawable set in the layout becomes the pixel source; any other drawable leaves
        // palette null, and touches do nothing until setColorPalette.
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            palette = ((BitmapDrawable) drawable).getBitmap();
        }
    }

    private float dp(int value) {
        // Converts dp to pixels for this screen, e.g. dp(3) is 6 px at density 2.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setColorPalette(Bitmap bitmap) {
        // Only the pixel source changes; the shown drawable stays, and onTouchEvent scales between
        // the two by their sizes.
        palette = bitmap;
    }

    public void setOnColorChangedListener(ColorChangeListener listener) {
        this.listener = listener;
    }

    public void setMoveCircleColor(int color) {
        // The marker and the rhythm ring share this paint, so both take the new colour.
        circlePaint.setColor(color);
        invalidate();
    }

    public void setRhythm(boolean rhythm) {
        this.rhythm = rhythm;
        invalidate();
    }

    /**
     * Shows the text over the palette for two seconds.
     */
    public void showTip(String text) {
        tip = text;
        invalidate();
        // Dropping the pending hide first gives each new tip its full two seconds, rather than
        // ending at an earlier tip's deadline.
        removeCallbacks(hideTip);
        postDelayed(hideTip, 2000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Up and other actions are still consumed, so the rest of the gesture stays with this
        // view.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return true;
        }
        Drawable drawable = getDrawable();
        if (palette == null || drawable == null) {
            return true;
        }
        // view point -> drawable point -> palette pixel
        float[] point = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
        // Inverting the image matrix undoes the scale type's scaling and offset, giving a point in
        // drawable units.
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        // Drawable units are scaled to bitmap pixels, e.g. a 600-px-wide bitmap behind a drawable
        // of intrinsic width 300 turns x 150 into pixel 300.
        int x = (int) (point[0] * palette.getWidth() / drawable.getIntrinsicWidth());
        int y = (int) (point[1] * palette.getHeight() / drawable.getIntrinsicHeight());
        // Points off the bitmap are dropped, leaving the marker and the listener's last colour as
        // they were.
        if (x < 0 || y < 0 || x >= palette.getWidth() || y >= palette.getHeight()) {
            return true;
        }
        int color = palette.getPixel(x, y);
        // A fully transparent pixel picks nothing, so only the drawn part of the palette gives
        // colours.
        if (Color.alpha(color) != 0) {
            // The marker keeps view coordinates, not bitmap ones, so it is drawn where the finger
            // is.
            circleX = event.getX();
            circleY = event.getY();
            invalidate();
            if (listener != null) {
                listener.onColorChange(color);
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (rhythm) {
            // the rhythm display: a ring round the palette
            float radius = Math.min(getWidth(), getHeight()) / 2f - dp(4);
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, circlePaint);
        } else if (circleX >= 0) {
            canvas.drawCircle(circleX, circleY, dp(12), circlePaint);
        }
        if (tip != null) {
            // Centred across, with its baseline at half the height.
            canvas.drawText(tip, getWidth() / 2f, getHeight() / 2f, tipPaint);
        }
    }
}
