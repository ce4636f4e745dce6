/*
 * Stand-in for the CircleProgressView library, which no registry here serves: only the two text
 * modes the view draws are kept.
 */
package at.grabner.circleprogress;

/**
 * What the centre of a CircleProgressView shows.
 */
public enum TextMode {
    /**
     * The text given to setText.
     */
    TEXT,
    /**
     * The current value as a whole number.
     */
    VALUE
}
