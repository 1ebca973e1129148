/*
 * A raw list of DeepLink objects: addLink forces the given type over the one parsed from the uri,
 * and findByType returns the earliest added link of that type, or null if there is none.
 */
package deeplink;

import java.util.ArrayList;

public class DeepLinkList extends ArrayList {

    public void addLink(String uri, LinkType type) {
        DeepLink link = new DeepLink(uri);
        link.setType(type);
        this.add(link);
    }

    public DeepLink findByType(LinkType type) {
        for (Object item : this) {
            DeepLink link = (DeepLink)item;
            if (link.getType() == type)
                return link;
        }
        return null;
    }
}
