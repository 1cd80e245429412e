/*
 * Holds twelve int size constants, each named by a widget prefix and a property. Values run
 * without gaps from the balloon marker entries through the check box, edit text and seek bar
 * entries.
 */
package net.qiujuer.genius;

/**
 * Dimensions for widget.
 */
public final class Dimens {
    public final static int genius_checkBox_ringWidth = 2131230790;

    public final static int genius_editText_lineStyle_selectBorder = 2131230791;

    public final static int genius_editText_titlePaddingLeft = 2131230792;
    public final static int genius_editText_titlePaddingTop = 2131230793;
    public final static int genius_editText_titleTextSize = 2131230794;

    public final static int genius_seekBar_scrubberStroke = 2131230795;
    public final static int genius_seekBar_thumbSize = 2131230796;
    public final static int genius_seekBar_tickSize = 2131230797;
    public final static int genius_seekBar_touchSize = 2131230798;
    public final static int genius_seekBar_trackStroke = 2131230799;

    /**
     * These two hold the lowest values of the class although they are declared last.
     */
    public final static int genius_balloonMarker_elevation = 2131230788;
    public final static int genius_balloonMarker_textAppearance_padding = 2131230789;
}
