/*
 * Turns tab-separated content lines and backslash property lines into segments and properties of a
 * ScriptureBuilder, classifying each entry as a verse, phrase or heading reference. parse first
 * builds the verse pattern from the abbreviation list, which parseReference needs, then handles
 * lines in order and finishes the document at the end. A segment whose end equals its start takes
 * its end reference from the first field of the next content line.
 */
package scripture;

import util.StringUtils;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import content.ScriptureBuilder;
import content.ScriptureSegment;
import content.ReferenceLevel;

public class ReferenceParser {
    private Pattern verseRegex = null;
    private Pattern headingRegex = null;

    private void buildVerseRegex(List abbreviations) {
        StringBuilder sb = new StringBuilder();
        if (abbreviations != null) {
            for (String abbr : (List<String>)abbreviations) {
                if (this.hasNonDigit(abbr)) {
                    sb.append(abbr);
                    sb.append("|");
                }
            }
        }
        sb.append("(?:[0-9]+(?:\\-[0-9]+)?)");
        String abbreviationsPattern = sb.toString();
        // With no abbreviations, "3a_2," gives group 1 "3", sub-verse "a", occurrence "2" and
        // punctuation ","; every part is optional, so an empty entry or a bare word like "intro"
        // also matches.
        verseRegex = Pattern.compile("^(" + abbreviationsPattern + ")?(?:=?)([a-z]*)(?:_([0-9]+))?([,.!?:;-]*)$");
    }

    /**
     * Digits and hyphens alone, as in "12" or "3-5", return false and are left to the numeric
     * branch; an empty string also returns false.
     */
    private boolean hasNonDigit(String str) {
        boolean foundLetter = false;
        char ch;

        for (int idx = 0; idx < str.length(); idx++) {
            ch = str.charAt(idx);
            if (!Character.isDigit(ch) && ch != '-') {
                foundLetter = true;
                break;
            }
        }
        return foundLetter;
    }

    private Pattern getHeadingPattern() {
        if (headingRegex == null) {
            headingRegex = Pattern.compile("^([0-9]*)([a-z]+)([0-9]+)$");
        }
        return headingRegex;
    }

    private void parseReference(ScriptureSegment segment, String entry) {
        entry = StringUtils.normalize(entry);

        String abbr = "";
        String sub = "";
        String occurrence = "";
        String punct = "";
        ReferenceLevel level = ReferenceLevel.NONE;

        Matcher matches = verseRegex.matcher(entry);
        if (matches.find()) {
            if (matches.group(1) != null) {
                abbr = matches.group(1);
            }
            if (matches.group(2) != null) {
                sub = matches.group(2);
            }
            if (matches.group(3) != null) {
                occurrence = matches.group(3);
            }
            if (matches.group(4) != null) {
                punct = matches.group(4);
            }
            if (StringUtils.isNotEmpty(punct)) {
                segment.setPunctuation(punct);
            }
            // So "3a_2," becomes a phrase-level reference "3" with sub-verse "a" and occurrence 2,
            // while "3," becomes a verse-level reference "3".
            if (StringUtils.isNotEmpty(occurrence)) {
                level = ReferenceLevel.PHRASE_LEVEL;
                segment.setReference(abbr);
                segment.setSubVerse(sub);
                int occurrenceNum = StringUtils.toInt(occurrence);
                // An occurrence of 0 or 1 is not stored; "_2" sets 2.
                if (occurrenceNum > 1) {
                    segment.setOccurrence(occurrenceNum);
                }
            }
            else if (StringUtils.isNotEmpty(sub)) {
                level = ReferenceLevel.PHRASE_LEVEL;
                segment.setReference(abbr);
                segment.setSubVerse(sub);
            }
            else {
                level = ReferenceLevel.VERSE_LEVEL;
                segment.setReference(abbr);
            }
        }
        else {
            // Reached only when the verse pattern fails; e.g. "1intro2" fails it, since a digit
            // cannot follow the letters there, and here gives reference "1" with the whole entry
            // as heading.
            matches = this.getHeadingPattern().matcher(entry);
            if (matches.find()) {
                if (matches.group(1) != null) {
                    abbr = matches.group(1);
                }
                segment.setReference(abbr);
                segment.setHeading(entry);
                level = ReferenceLevel.HEADING_LEVEL;
            }
        }
        segment.setLevel(level);
    }

    public void parse(List lines, ScriptureBuilder scriptureBldr, List abbrs) {
        boolean first = true;
        boolean continuation = false;
        ScriptureSegment segment = null;

        // Build the verse-level regex once.
        this.buildVerseRegex(abbrs);

        for (String line : (List<String>)lines) {
            if (first) {
                line = StringUtils.removeBom(line);
                first = false;
            }
            if (line.startsWith("\\")) {
                // A backslash tag with optional value
                int idx = line.indexOf(" ");
                // A tag needs a space after it; "\title My text" adds tag "title" with value "My
                // text", while a tag alone on its line adds nothing.
                if (idx > 0) {
                    String tag = line.substring(1, idx);
                    String value = line.substring(idx + 1);
                    scriptureBldr.getDocument().getProperties().add(tag, value);
                }
            }
            else {
                // A content record with tab-separated fields
                int idx = line.indexOf("\t");
                // The first field is the start and must be non-empty; with fields 10, 20 and 3a, a
                // segment is added for start 10 and the second field 20, and the trimmed rest, 3a,
                // is parsed.
                if (idx > 0) {
                    String start = line.substring(0, idx);
                    String entry;

                    if (continuation) {
                        segment.setEndReference(start);
                    }

                    idx += 1;
                    int idx2 = line.indexOf("\t", idx);
                    if (idx2 > 0) {
                        entry = line.substring(idx2 + 1).trim();
                        // "-" and "." add no segment and leave continuation as it was, so the next
                        // content line again sets the earlier segment's end reference.
                        if (!entry.equals("-") && !entry.equals(".")) {
                            segment = scriptureBldr.addSegment(start, line.substring(idx, idx2));
                            continuation = (segment.getEnd() == segment.getStart());
                            this.parseReference(segment, entry);
                        }
                    }
                }
            }
        }
        scriptureBldr.getDocument().finish();
    }
}
