/*
 * Mutable holder for a group of deep links and their flags: the link list is created once and only
 * changed in place, the debug and branch flags start false, and the link string is written through
 * setLink.
 */
package deeplink;

public class DeepLinkState {
    public static final Integer DEFAULT_LIMIT = 21;

    private final DeepLinkList links = new DeepLinkList();
    private boolean debugMode = false;
    private boolean fromBranch = false;
    private String link;

    public DeepLinkList getLinks() { return this.links; }
    public boolean isDebugMode() { return debugMode; }
    public boolean isFromBranch() { return fromBranch; }

    public void setLink(String link) { this.link = link; }
    public void setDebugMode(boolean debugMode) { this.debugMode = debugMode; }
    public void setFromBranch(boolean fromBranch) { this.fromBranch = fromBranch; }
}
