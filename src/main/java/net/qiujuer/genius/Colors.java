/*
 * Holds one int constant per named color, seventeen in all. Their values rise by exactly one in
 * declaration order from Aquamarine to Woodbine. The class is final and static-only, so the
 * constants are read directly, as in Colors.Marsala.
 */
package net.qiujuer.genius;

/**
 * Colors for widget.
 */
public final class Colors {
    // Genius Colors
    public static final int Aquamarine = 2131165187;
    public static final int ClassicBlue = 2131165188;
    public static final int Custard = 2131165189;
    public static final int Dark = 2131165190;
    public static final int DuskBlue = 2131165191;
    public static final int GlacierGray = 2131165192;
    public static final int LavenderHerb = 2131165193;
    public static final int LuciteGreen = 2131165194;
    public static final int Marsala = 2131165195;
    public static final int Sandstone = 2131165196;
    public static final int ScubaBlue = 2131165197;
    public static final int StrawberryIce = 2131165198;
    public static final int Tangerine = 2131165199;
    public static final int Titanium = 2131165200;
    public static final int ToastedAlmond = 2131165201;
    public static final int Treetop = 2131165202;
    public static final int Woodbine = 2131165203;
}
