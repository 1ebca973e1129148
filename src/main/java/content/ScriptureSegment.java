/*
 * Parses start and end from the record's text once, at construction. Start is then fixed, while
 * end and the label fields are set afterwards by whoever reads the label.
 */
package content;

/**
 * One record of a label file: its start and end times in seconds and what its label gives.
 */
public class ScriptureSegment {
    private final double start;
    /**
     * Not final because setEndReference replaces it; in the parser test a point label's 3.5
     * becomes 6.0.
     */
    private double end;
    private String reference;
    private String subVerse;
    /**
     * Stays 1 unless setOccurrence is called; the parser test expects 2 from the label 3a_2.
     */
    private int occurrence = 1;
    private String punctuation;
    private String heading;
    private ReferenceLevel level = ReferenceLevel.NONE;

    public ScriptureSegment(String start, String end) {
        // parseDouble throws NumberFormatException for text that is not a number and
        // NullPointerException for null, so a bad record fails here.
        this.start = Double.parseDouble(start);
        this.end = Double.parseDouble(end);
    }

    public double getStart() { return this.start; }
    public double getEnd() { return this.end; }
    public String getReference() { return this.reference; }
    public String getSubVerse() { return this.subVerse; }
    public int getOccurrence() { return this.occurrence; }
    public String getPunctuation() { return this.punctuation; }
    public String getHeading() { return this.heading; }
    public ReferenceLevel getLevel() { return this.level; }

    /**
     * The end of a point label, taken from the next record's start time.
     */
    public void setEndReference(String end) { this.end = Double.parseDouble(end); }
    public void setReference(String reference) { this.reference = reference; }
    public void setSubVerse(String subVerse) { this.subVerse = subVerse; }
    public void setOccurrence(int occurrence) { this.occurrence = occurrence; }
    public void setPunctuation(String punctuation) { this.punctuation = punctuation; }
    public void setHeading(String heading) { this.heading = heading; }
    public void setLevel(ReferenceLevel level) { this.level = level; }
}
