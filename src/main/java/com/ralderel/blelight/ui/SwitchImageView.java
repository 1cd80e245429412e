/*
 * Draws a label over the switch image, in the half the knob leaves free: centred at the left
 * quarter when on and at the right quarter when off. Both setters redraw at once, and an empty or
 * null text draws only the image.
 */
package com.ralderel.blelight.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.ralderel.swalle.blelight.R;

/**
 * A switch image with a text on it. The knob sits right when on and left when off, and the text
 * takes the other half.
 */
public class SwitchImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String text = "";
    private boolean isOn = false;

    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size is in sp, so the label follows the user's font scale.
        paint.setColor(getResources().getColor(R.color.bg_switch_text_color));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    public void setText(String text) {
        this.text = text;
        invalidate();
    }

    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (text == null || text.isEmpty()) {
            return;
        }
        // E.g. in a 200-px-wide view the text is centred at x 50 when on and at 150 when off.
        float x = isOn ? getWidth() / 4f : getWidth() * 3 / 4f;
        // The ascent is negative, so shifting by half of ascent plus descent centres the glyphs:
        // ascent -13 and descent 4 in a 60-px view put the baseline at 30 + 4.5 = 34.5.
        float y = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, x, y, paint);
    }
}
