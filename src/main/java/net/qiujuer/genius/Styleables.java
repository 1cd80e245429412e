package net.qiujuer.genius;

/**
 * Styleables for widget.
 */
public final class Styleables {
    /**
     * Attributes that can be used with a GeniusButton.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_borderWidth}</td><td></td><td></td></tr>
     * <tr><td>{@code g_blockButtonEffectHeight}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_A}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_B}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_C}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_D}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadius}</td><td></td><td></td></tr>
     * <tr><td>{@code g_delayClick}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontExtension}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontFamily}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontWeight}</td><td></td><td></td></tr>
     * <tr><td>{@code g_textAppearance}</td><td></td><td></td></tr>
     * <tr><td>{@code g_theme}</td><td></td><td></td></tr>
     * <tr><td>{@code g_touchEffect}</td><td></td><td></td></tr>
     * <tr><td>{@code g_touchEffectColor}</td><td></td><td></td></tr>
     * </table>
     *
     * @see #GeniusButton_g_borderWidth
     * @see #GeniusButton_g_blockButtonEffectHeight
     * @see #GeniusButton_g_cornerRadii_A
     * @see #GeniusButton_g_cornerRadii_B
     * @see #GeniusButton_g_cornerRadii_C
     * @see #GeniusButton_g_cornerRadii_D
     * @see #GeniusButton_g_cornerRadius
     * @see #GeniusButton_g_delayClick
     * @see #GeniusButton_g_fontExtension
     * @see #GeniusButton_g_fontFamily
     * @see #GeniusButton_g_fontWeight
     * @see #GeniusButton_g_textAppearance
     * @see #GeniusButton_g_theme
     * @see #GeniusButton_g_touchEffect
     * @see #GeniusButton_g_touchEffectColor
     */
    public static final int[] GeniusButton = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01003e,
            0x7f01003f, 0x7f010040, 0x7f010041
    };

    /**
     * <p>This symbol is the offset where the {@link Attributes#g_borderWidth}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_borderWidth
     */
    public static final int GeniusButton_g_borderWidth = 0;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_blockButtonEffectHeight}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_blockButtonEffectHeight
     */
    public static final int GeniusButton_g_blockButtonEffectHeight = 13;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_A}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_A
     */
    public static final int GeniusButton_g_cornerRadii_A = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_B}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_B
     */
    public static final int GeniusButton_g_cornerRadii_B = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_C}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_C
     */
    public static final int GeniusButton_g_cornerRadii_C = 3;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_D}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_D
     */
    public static final int GeniusButton_g_cornerRadii_D = 4;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadius}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadius
     */
    public static final int GeniusButton_g_cornerRadius = 5;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_delayClick}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_delayClick
     */
    public static final int GeniusButton_g_delayClick = 14;

    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontExtension}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_fontExtension
     */
    public static final int GeniusButton_g_fontExtension = 6;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontFamily}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_fontFamily
     */
    public static final int GeniusButton_g_fontFamily = 7;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontWeight}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_fontWeight
     */
    public static final int GeniusButton_g_fontWeight = 8;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_textAppearance}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_textAppearance
     */
    public static final int GeniusButton_g_textAppearance = 9;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_theme}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_theme
     */
    public static final int GeniusButton_g_theme = 10;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_touchEffect}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_touchEffect
     */
    public static final int GeniusButton_g_touchEffect = 11;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_touchEffectColor}
     * attribute's value can be found in the {@link #GeniusButton} array.
     *
     * @attr name net.qiujuer.genius:g_touchEffectColor
     */
    public static final int GeniusButton_g_touchEffectColor = 12;


    /**
     * Attributes that can be used with a GeniusBalloonMarker.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_markerBackgroundColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_markerElevation}</td><td></td><td></td></tr>
     * <tr><td>{@code g_markerTextAppearance}</td><td></td><td></td></tr>
     * </table>
     *
     * @see #GeniusBalloonMarker_g_markerBackgroundColor
     * @see #GeniusBalloonMarker_g_markerElevation
     * @see #GeniusBalloonMarker_g_markerTextAppearance
     */
    public static final int[] GeniusBalloonMarker = {
            0x7f01003b, 0x7f01003c, 0x7f01003d
    };

    /**
     * <p>This symbol is the offset where the {@link Attributes#g_markerBackgroundColor}
     * attribute's value can be found in the {@link #GeniusBalloonMarker} array.
     *
     * @attr name net.qiujuer.genius:g_markerBackgroundColor
     */
    public static final int GeniusBalloonMarker_g_markerBackgroundColor = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_markerElevation}
     * attribute's value can be found in the {@link #GeniusBalloonMarker} array.
     *
     * @attr name net.qiujuer.genius:g_markerElevation
     */
    public static final int GeniusBalloonMarker_g_markerElevation = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_markerTextAppearance}
     * attribute's value can be found in the {@link #GeniusBalloonMarker} array.
     *
     * @attr name net.qiujuer.genius:g_markerTextAppearance
     */
    public static final int GeniusBalloonMarker_g_markerTextAppearance = 0;


    /**
     * Attributes that can be used with a GeniusCheckBox.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_checked}</td><td></td><td></td></tr>
     * <tr><td>{@code g_circleRadius}</td><td></td><td></td></tr>
     * <tr><td>{@code g_enabled}</td><td></td><td></td></tr>
     * <tr><td>{@code g_ringWidth}</td><td></td><td></td></tr>
     * <tr><td>{@code g_theme}</td><td></td><td></td></tr>
     * </table>
     * @see #GeniusCheckBox_g_checked
     * @see #GeniusCheckBox_g_circleRadius
     * @see #GeniusCheckBox_g_enabled
     * @see #GeniusCheckBox_g_ringWidth
     * @see #GeniusCheckBox_g_theme
     */
    public static final int[] GeniusCheckBox = {
            0x7f01000d, 0x7f010042, 0x7f010043, 0x7f010044,
            0x7f010045
    };
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_checked}
     * attribute's value can be found in the {@link #GeniusCheckBox} array.
     *
     * @attr name net.qiujuer.genius:g_checked
     */
    public static final int GeniusCheckBox_g_checked = 3;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_circleRadius}
     * attribute's value can be found in the {@link #GeniusCheckBox} array.
     *
     * @attr name net.qiujuer.genius:g_circleRadius
     */
    public static final int GeniusCheckBox_g_circleRadius = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_enabled}
     * attribute's value can be found in the {@link #GeniusCheckBox} array.
     *
     * @attr name net.qiujuer.genius:g_enabled
     */
    public static final int GeniusCheckBox_g_enabled = 4;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_ringWidth}
     * attribute's value can be found in the {@link #GeniusCheckBox} array.
     *
     * @attr name net.qiujuer.genius:g_ringWidth
     */
    public static final int GeniusCheckBox_g_ringWidth = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_theme}
     * attribute's value can be found in the {@link #GeniusCheckBox} array.
     *
     * @attr name net.qiujuer.genius:g_theme
     */
    public static final int GeniusCheckBox_g_theme = 0;


    /**
     * Attributes that can be used with a GeniusEditText.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_borderWidth}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_A}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_B}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_C}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_D}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadius}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fieldStyle}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontExtension}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontFamily}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontWeight}</td><td></td><td></td></tr>
     * <tr><td>{@code g_showTitle}</td><td></td><td></td></tr>
     * <tr><td>{@code g_textAppearance}</td><td></td><td></td></tr>
     * <tr><td>{@code g_theme}</td><td></td><td></td></tr>
     * <tr><td>{@code g_titlePaddingLeft}</td><td></td><td></td></tr>
     * <tr><td>{@code g_titlePaddingTop}</td><td></td><td></td></tr>
     * <tr><td>{@code g_titleTextColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_titleTextSize}</td><td></td><td></td></tr>
     * </table>
     *
     * @see #GeniusEditText_g_borderWidth
     * @see #GeniusEditText_g_cornerRadii_A
     * @see #GeniusEditText_g_cornerRadii_B
     * @see #GeniusEditText_g_cornerRadii_C
     * @see #GeniusEditText_g_cornerRadii_D
     * @see #GeniusEditText_g_cornerRadius
     * @see #GeniusEditText_g_fieldStyle
     * @see #GeniusEditText_g_fontExtension
     * @see #GeniusEditText_g_fontFamily
     * @see #GeniusEditText_g_fontWeight
     * @see #GeniusEditText_g_showTitle
     * @see #GeniusEditText_g_textAppearance
     * @see #GeniusEditText_g_theme
     * @see #GeniusEditText_g_titlePaddingLeft
     * @see #GeniusEditText_g_titlePaddingTop
     * @see #GeniusEditText_g_titleTextColor
     * @see #GeniusEditText_g_titleTextSize
     */
    public static final int[] GeniusEditText = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f010046,
            0x7f010047, 0x7f010048, 0x7f010049, 0x7f01004a,
            0x7f01004b
    };
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_borderWidth}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_borderWidth
     */
    public static final int GeniusEditText_g_borderWidth = 0;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_A}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_A
     */
    public static final int GeniusEditText_g_cornerRadii_A = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_B}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_B
     */
    public static final int GeniusEditText_g_cornerRadii_B = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_C}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_C
     */
    public static final int GeniusEditText_g_cornerRadii_C = 3;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_D}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_D
     */
    public static final int GeniusEditText_g_cornerRadii_D = 4;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadius}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadius
     */
    public static final int GeniusEditText_g_cornerRadius = 5;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fieldStyle}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_fieldStyle
     */
    public static final int GeniusEditText_g_fieldStyle = 11;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontExtension}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_fontExtension
     */
    public static final int GeniusEditText_g_fontExtension = 6;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontFamily}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_fontFamily
     */
    public static final int GeniusEditText_g_fontFamily = 7;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontWeight}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_fontWeight
     */
    public static final int GeniusEditText_g_fontWeight = 8;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_showTitle}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_showTitle
     */
    public static final int GeniusEditText_g_showTitle = 12;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_textAppearance}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_textAppearance
     */
    public static final int GeniusEditText_g_textAppearance = 9;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_theme}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_theme
     */
    public static final int GeniusEditText_g_theme = 10;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_titlePaddingLeft}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_titlePaddingLeft
     */
    public static final int GeniusEditText_g_titlePaddingLeft = 16;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_titlePaddingTop}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_titlePaddingTop
     */
    public static final int GeniusEditText_g_titlePaddingTop = 15;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_titleTextColor}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_titleTextColor
     */
    public static final int GeniusEditText_g_titleTextColor = 13;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_titleTextSize}
     * attribute's value can be found in the {@link #GeniusEditText} array.
     *
     * @attr name net.qiujuer.genius:g_titleTextSize
     */
    public static final int GeniusEditText_g_titleTextSize = 14;


    /**
     * Attributes that can be used with a GeniusSeekBar.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_allowTrackClickToDrag}</td><td></td><td></td></tr>
     * <tr><td>{@code g_indicatorBackgroundColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_indicatorFormatter}</td><td></td><td></td></tr>
     * <tr><td>{@code g_indicatorTextAppearance}</td><td></td><td></td></tr>
     * <tr><td>{@code g_max}</td><td></td><td></td></tr>
     * <tr><td>{@code g_min}</td><td></td><td></td></tr>
     * <tr><td>{@code g_mirrorForRtl}</td><td></td><td></td></tr>
     * <tr><td>{@code g_rippleColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_scrubberColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_scrubberStroke}</td><td></td><td></td></tr>
     * <tr><td>{@code g_theme}</td><td></td><td></td></tr>
     * <tr><td>{@code g_thumbColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_thumbSize}</td><td></td><td></td></tr>
     * <tr><td>{@code g_tickSize}</td><td></td><td></td></tr>
     * <tr><td>{@code g_touchSize}</td><td></td><td></td></tr>
     * <tr><td>{@code g_trackColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_trackStroke}</td><td></td><td></td></tr>
     * <tr><td>{@code g_value}</td><td></td><td></td></tr>
     * </table>
     *
     * @see #GeniusSeekBar_g_allowTrackClickToDrag
     * @see #GeniusSeekBar_g_indicatorBackgroundColor
     * @see #GeniusSeekBar_g_indicatorFormatter
     * @see #GeniusSeekBar_g_indicatorTextAppearance
     * @see #GeniusSeekBar_g_max
     * @see #GeniusSeekBar_g_min
     * @see #GeniusSeekBar_g_mirrorForRtl
     * @see #GeniusSeekBar_g_rippleColor
     * @see #GeniusSeekBar_g_scrubberColor
     * @see #GeniusSeekBar_g_scrubberStroke
     * @see #GeniusSeekBar_g_theme
     * @see #GeniusSeekBar_g_thumbColor
     * @see #GeniusSeekBar_g_thumbSize
     * @see #GeniusSeekBar_g_tickSize
     * @see #GeniusSeekBar_g_touchSize
     * @see #GeniusSeekBar_g_trackColor
     * @see #GeniusSeekBar_g_trackStroke
     * @see #GeniusSeekBar_g_value
     */
    public static final int[] GeniusSeekBar = {
            0x7f01000d, 0x7f01004c, 0x7f01004d, 0x7f01004e,
            0x7f01004f, 0x7f010050, 0x7f010051, 0x7f010052,
            0x7f010053, 0x7f010054, 0x7f010055, 0x7f010056,
            0x7f010057, 0x7f010058, 0x7f010059, 0x7f01005a,
            0x7f01005b, 0x7f01005c
    };
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_allowTrackClickToDrag}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_allowTrackClickToDrag
     */
    public static final int GeniusSeekBar_g_allowTrackClickToDrag = 10;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_indicatorBackgroundColor}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_indicatorBackgroundColor
     */
    public static final int GeniusSeekBar_g_indicatorBackgroundColor = 15;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_indicatorFormatter}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_indicatorFormatter
     */
    public static final int GeniusSeekBar_g_indicatorFormatter = 16;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_indicatorTextAppearance}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_indicatorTextAppearance
     */
    public static final int GeniusSeekBar_g_indicatorTextAppearance = 17;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_max}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_max
     */
    public static final int GeniusSeekBar_g_max = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_min}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_min
     */
    public static final int GeniusSeekBar_g_min = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_mirrorForRtl}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_mirrorForRtl
     */
    public static final int GeniusSeekBar_g_mirrorForRtl = 9;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_rippleColor}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_rippleColor
     */
    public static final int GeniusSeekBar_g_rippleColor = 11;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_scrubberColor}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_scrubberColor
     */
    public static final int GeniusSeekBar_g_scrubberColor = 12;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_scrubberStroke}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_scrubberStroke
     */
    public static final int GeniusSeekBar_g_scrubberStroke = 8;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_theme}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_theme
     */
    public static final int GeniusSeekBar_g_theme = 0;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_thumbColor}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_thumbColor
     */
    public static final int GeniusSeekBar_g_thumbColor = 14;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_thumbSize}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_thumbSize
     */
    public static final int GeniusSeekBar_g_thumbSize = 5;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_tickSize}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_tickSize
     */
    public static final int GeniusSeekBar_g_tickSize = 4;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_touchSize}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_touchSize
     */
    public static final int GeniusSeekBar_g_touchSize = 6;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_trackColor}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_trackColor
     */
    public static final int GeniusSeekBar_g_trackColor = 13;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_trackStroke}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_trackStroke
     */
    public static final int GeniusSeekBar_g_trackStroke = 7;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_value}
     * attribute's value can be found in the {@link #GeniusSeekBar} array.
     *
     * @attr name net.qiujuer.genius:g_value
     */
    public static final int GeniusSeekBar_g_value = 3;


    /**
     * Attributes that can be used with a GeniusTextView.
     * <p/>
     * <p>Includes the following attributes:</p>
     * <p/>
     * <table  border="2" width="85%" align="center" cellpadding="5">
     * <tr><th>Attribute</th><th>Shortcut</th><th>Description</th></tr>
     * <tr><td>{@code g_backgroundColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_borderWidth}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_A}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_B}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_C}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadii_D}</td><td></td><td></td></tr>
     * <tr><td>{@code g_cornerRadius}</td><td></td><td></td></tr>
     * <tr><td>{@code g_customBackgroundColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontExtension}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontFamily}</td><td></td><td></td></tr>
     * <tr><td>{@code g_fontWeight}</td><td></td><td></td></tr>
     * <tr><td>{@code g_textColor}</td><td></td><td></td></tr>
     * <tr><td>{@code g_theme}</td><td></td><td></td></tr>
     * </table>
     *
     * @see #GeniusTextView_g_backgroundColor
     * @see #GeniusTextView_g_borderWidth
     * @see #GeniusTextView_g_cornerRadii_A
     * @see #GeniusTextView_g_cornerRadii_B
     * @see #GeniusTextView_g_cornerRadii_C
     * @see #GeniusTextView_g_cornerRadii_D
     * @see #GeniusTextView_g_cornerRadius
     * @see #GeniusTextView_g_customBackgroundColor
     * @see #GeniusTextView_g_fontExtension
     * @see #GeniusTextView_g_fontFamily
     * @see #GeniusTextView_g_fontWeight
     * @see #GeniusTextView_g_textColor
     * @see #GeniusTextView_g_theme
     */
    public static final int[] GeniusTextView = {
            0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006,
            0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a,
            0x7f01000b, 0x7f01000d, 0x7f01005d, 0x7f01005e,
            0x7f01005f
    };
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_backgroundColor}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_backgroundColor
     */
    public static final int GeniusTextView_g_backgroundColor = 11;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_borderWidth}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_borderWidth
     */
    public static final int GeniusTextView_g_borderWidth = 0;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_A}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_A
     */
    public static final int GeniusTextView_g_cornerRadii_A = 1;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_B}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_B
     */
    public static final int GeniusTextView_g_cornerRadii_B = 2;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_C}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_C
     */
    public static final int GeniusTextView_g_cornerRadii_C = 3;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadii_D}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadii_D
     */
    public static final int GeniusTextView_g_cornerRadii_D = 4;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_cornerRadius}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_cornerRadius
     */
    public static final int GeniusTextView_g_cornerRadius = 5;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_customBackgroundColor}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_customBackgroundColor
     */
    public static final int GeniusTextView_g_customBackgroundColor = 12;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontExtension}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_fontExtension
     */
    public static final int GeniusTextView_g_fontExtension = 6;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontFamily}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_fontFamily
     */
    public static final int GeniusTextView_g_fontFamily = 7;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_fontWeight}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_fontWeight
     */
    public static final int GeniusTextView_g_fontWeight = 8;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_textColor}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_textColor
     */
    public static final int GeniusTextView_g_textColor = 10;
    /**
     * <p>This symbol is the offset where the {@link Attributes#g_theme}
     * attribute's value can be found in the {@link #GeniusTextView} array.
     *
     * @attr name net.qiujuer.genius:g_theme
     */
    public static final int GeniusTextView_g_theme = 9;
}
