/*
 * Checks the deeplink classes: the type DeepLink gives from a link's scheme, lookup by type in the
 * list a DeepLinkState holds, and the round trip between LinkType and its label.
 */
package deeplink;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DeepLinkTest {

    @Test
    void classifiesLinkByScheme() {
        assertEquals(LinkType.URL, new DeepLink("http://example.org/path").getType());
        // Scheme matching ignores case, as the upper-case and mixed-case https lines show.
        assertEquals(LinkType.URL, new DeepLink("HTTPS://Example.org/").getType());
        assertEquals(LinkType.URL, new DeepLink("Https://example.org").getType());
        assertEquals(LinkType.CUSTOM_URI, new DeepLink("myapp://open/page").getType());
        // Text with no scheme gives NONE rather than URL.
        assertEquals(LinkType.NONE, new DeepLink("example.org/path").getType());
    }

    @Test
    void stateListAddsAndFindsLinksByType() {
        DeepLinkList links = new DeepLinkState().getLinks();
        links.addLink("https://example.org/a", LinkType.BRANCH_LINK_DOMAIN);
        links.addLink("myapp://first", LinkType.CUSTOM_URI);
        links.addLink("myapp://second", LinkType.CUSTOM_URI);

        assertEquals("https://example.org/a", links.findByType(LinkType.BRANCH_LINK_DOMAIN).getUri());
        assertNull(links.findByType(LinkType.URL));
        // With two links of one type, findByType gives the one added first.
        assertEquals("myapp://first", links.findByType(LinkType.CUSTOM_URI).getUri());
        assertNull(links.findByType(LinkType.NONE));
    }

    @Test
    void mapsLabelsToTypes() {
        for (LinkType type : LinkType.values()) {
            assertSame(type, LinkType.fromLabel(type.getLabel()));
        }
        assertNull(LinkType.fromLabel("unknown"));
        // fromLabel matches labels exactly, so the constant's name URL does not map back, and null
        // gives null rather than throwing.
        assertNull(LinkType.fromLabel("URL"));
        assertNull(LinkType.fromLabel(null));
    }
}
