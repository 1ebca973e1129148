/*
 * Keeps each tag's value in the order first read; adding a tag again replaces its value but keeps
 * its first place in the order.
 */
package content;

import java.util.LinkedHashMap;

/**
 * A document's "\tag value" properties, tag to value, in the order read.
 */
public class DocumentProperties extends LinkedHashMap<String, String> {
    public void add(String name, String value) {
        this.put(name, value);
    }
}
