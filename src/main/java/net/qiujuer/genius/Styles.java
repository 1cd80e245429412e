/*
 * Holds three style constants whose values are consecutive but declared in descending order.
 */
package net.qiujuer.genius;

/**
 * Styles for widget.
 */
public final class Styles {
    public final static int DefaultSeekBarStyle=2131296422;

    public final static int DefaultBalloonMarkerTextAppearanceStyle= 2131296421;
    public final static int DefaultBalloonMarkerStyle=2131296420;
}
