/*
 * Stand-in for the MaterialStyledDialogs library, which no registry here serves: only the style
 * the app names is kept.
 */
package com.github.javiersantos.materialstyleddialogs.enums;

/**
 * The look of a styled dialog's header. Kept by the builder, not drawn.
 */
public enum Style {
    HEADER_WITH_ICON
}
