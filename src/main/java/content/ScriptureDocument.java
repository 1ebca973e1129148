/*
 * Holds what a parser collects: properties filled through getProperties and segments appended
 * through ScriptureBuilder, both handed out as the live collections.
 */
package content;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The properties and segments read from one label file.
 */
public class ScriptureDocument {
    private final DocumentProperties properties = new DocumentProperties();
    private final List<ScriptureSegment> segments = new ArrayList<>();

    public DocumentProperties getProperties() { return this.properties; }
    public List<ScriptureSegment> getSegments() { return this.segments; }

    /**
     * Called once after every line is read; puts the segments in order of start time.
     */
    public void finish() {
        // List.sort is stable, so records with equal starts keep their reading order; a 9.0 record
        // read before a 6.0 one ends up after it.
        this.segments.sort(Comparator.comparingDouble(ScriptureSegment::getStart));
    }
}
