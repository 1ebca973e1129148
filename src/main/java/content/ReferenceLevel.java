/*
 * NONE is each new segment's level until setLevel is called.
 */
package content;

/**
 * How much of a reference a segment's label gives.
 */
public enum ReferenceLevel {
    NONE,
    VERSE_LEVEL,
    PHRASE_LEVEL,
    HEADING_LEVEL
}
