/*
 * Enumerates link kinds, each with a text label; a static map filled once when the enum loads lets
 * fromLabel turn a label back into its constant, returning null for null or an unknown label.
 */
package deeplink;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

public enum LinkType {
    NONE("none"),
    CUSTOM_URI("custom"),
    URL("url"),
    BRANCH_LINK_DOMAIN("branch-link");

    private static final Map LABEL_MAP = new HashMap<>();

    static {
        for (LinkType type : EnumSet.allOf(LinkType.class)) {
            LABEL_MAP.put(type.getLabel(), type);
        }
    }

    private String label;

    LinkType(String label) {
        this.label = label;
    }

    public static LinkType fromLabel(String label) {
        return label != null ? (LinkType)LABEL_MAP.get(label) : null;
    }

    public String getLabel() {
        return this.label;
    }
}
