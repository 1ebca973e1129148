/*
 * Owns one ScriptureDocument from construction and appends each new segment to it in call order. A
 * parser fills it through addSegment and the caller reads the result with getDocument.
 */
package content;

/**
 * Builds a ScriptureDocument from the records of a label file.
 */
public class ScriptureBuilder {
    private final ScriptureDocument document = new ScriptureDocument();

    public ScriptureDocument getDocument() { return this.document; }

    /**
     * Makes a segment from a record's start and end times, adds it to the document and returns it.
     */
    public ScriptureSegment addSegment(String start, String end) {
        ScriptureSegment segment = new ScriptureSegment(start, end);
        this.document.getSegments().add(segment);
        // Returned so the caller can set the label's fields on the segment already in the list.
        return segment;
    }
}
