package net.qiujuer.genius.widget;

/**
 * Replacement for the seek bar listener of the net.qiujuer.genius widget library, which no
 * registry serves.
 */
public interface r {
    void onProgressChanged(GeniusSeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(GeniusSeekBar seekBar);

    void onStopTrackingTouch(GeniusSeekBar seekBar);
}
