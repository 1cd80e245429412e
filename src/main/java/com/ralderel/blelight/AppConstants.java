/*
 * Declares an empty final class with no fields or methods.
 */
package com.ralderel.blelight;

public final class AppConstants {
}
