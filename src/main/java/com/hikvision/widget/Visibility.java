package com.hikvision.widget;

/**
 * Visibility states for a view on the screen.
 */
public @interface Visibility {
}
