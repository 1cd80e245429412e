package net.qiujuer.genius;

/**
 * DO NOT BE MODIFY!
 * Ids for widget.
 */
public final class Ids {
}
