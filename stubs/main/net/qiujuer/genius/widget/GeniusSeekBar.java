package net.qiujuer.genius.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Replacement for the seek bar of the net.qiujuer.genius widget library, which no registry
 * serves: a plain SeekBar that reports to its own {@link OnSeekBarChangeListener} with itself as
 * the bar.
 */
public class GeniusSeekBar extends SeekBar {

    /**
     * The seek bar listener of the replaced library.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(GeniusSeekBar seekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(GeniusSeekBar seekBar);

        void onStopTrackingTouch(GeniusSeekBar seekBar);
    }

    public GeniusSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSeekBarChangeListener(final OnSeekBarChangeListener listener) {
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onProgressChanged(GeniusSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(GeniusSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(GeniusSeekBar.this);
            }
        });
    }
}
