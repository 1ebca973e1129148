/*
 * Feeds ReferenceParser a fixed label file and checks the properties and ordered segments it
 * builds through ScriptureBuilder.
 */
package scripture;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import content.ReferenceLevel;
import content.ScriptureBuilder;
import content.ScriptureDocument;
import content.ScriptureSegment;
import org.junit.jupiter.api.Test;

class ReferenceParserTest {

    /**
     * Compares every field except heading, which the test checks on its own for the one heading
     * segment.
     */
    private static void assertSegment(ScriptureSegment segment, double start, double end, ReferenceLevel level,
                                      String reference, String subVerse, int occurrence, String punctuation) {
        assertEquals(start, segment.getStart());
        assertEquals(end, segment.getEnd());
        assertEquals(level, segment.getLevel());
        assertEquals(reference, segment.getReference());
        assertEquals(subVerse, segment.getSubVerse());
        assertEquals(occurrence, segment.getOccurrence());
        assertEquals(punctuation, segment.getPunctuation());
    }

    @Test
    void parsesLabelFileIntoOrderedDocument() {
        // Covers a leading byte order mark, property lines, a tag with no value, a record out of
        // start order, a line without a tab, a point label whose start equals its end, a - record
        // and plain verse records.
        List<String> lines = List.of(
                "\uFEFF\\id GEN",
                "\\h Genesis",
                "\\notag",
                "0.5\t2.0\ts1",
                "2.0\t3.5\t3a_2,",
                "9.0\t9.5\t5",
                "no tab here",
                "3.5\t3.5\tintro",
                "4.0\t5.0\t-",
                "6.0\t7.0\t4");
        ScriptureBuilder builder = new ScriptureBuilder();

        // intro is in the list passed in, and its record becomes a verse-level segment with intro
        // as its reference.
        new ReferenceParser().parse(lines, builder, List.of("intro", "12-14"));

        ScriptureDocument document = builder.getDocument();
        // The mark is gone from the first tag, so it reads id, and \notag, which has no value,
        // makes no entry.
        assertEquals("{id=GEN, h=Genesis}", document.getProperties().toString());
        List<ScriptureSegment> segments = document.getSegments();
        // Ten lines give five segments: the three property lines, the line without a tab and the -
        // record add none.
        assertEquals(5, segments.size());
        // The label s1 gives a heading-level segment whose reference is empty.
        assertSegment(segments.get(0), 0.5, 2.0, ReferenceLevel.HEADING_LEVEL, "", null, 1, null);
        assertEquals("s1", segments.get(0).getHeading());
        // The label 3a_2, splits into reference 3, sub-verse a, occurrence 2 and a comma as
        // punctuation.
        assertSegment(segments.get(1), 2.0, 3.5, ReferenceLevel.PHRASE_LEVEL, "3", "a", 2, ",");
        // A point label ends where the next record starts; a "-" record keeps it open for the next.
        assertSegment(segments.get(2), 3.5, 6.0, ReferenceLevel.VERSE_LEVEL, "intro", null, 1, null);
        assertSegment(segments.get(3), 6.0, 7.0, ReferenceLevel.VERSE_LEVEL, "4", null, 1, null);
        // The 9.0 record, read third, sorts last.
        assertSegment(segments.get(4), 9.0, 9.5, ReferenceLevel.VERSE_LEVEL, "5", null, 1, null);
    }
}
