/*
 * Parses a link string with a regex into scheme, host and path, then derives its type from the
 * scheme: http or https gives URL, any other scheme gives CUSTOM_URI, and a string with no scheme
 * keeps NONE. setType can overwrite the derived type afterwards.
 */
package deeplink;

import util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeepLink {
    private LinkType type;
    private String uri;
    private String scheme;
    private String host;
    private String path;

    public DeepLink(String uri) {
        this.uri = uri;
        this.type = LinkType.NONE;

        // Parse the uri into scheme, host and path.
        String regex = "([a-z][a-z0-9-.+]*)://([\\w-.]*)(/.*)?";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher matches = p.matcher(uri);
        if (matches.find()) {
            this.scheme = matches.group(1);
            this.host = matches.group(2);
            this.path = matches.group(3);
        }

        if (this.hasScheme()) {
            // Figure out the link type.
            if (this.scheme.equalsIgnoreCase("http") || this.scheme.equalsIgnoreCase("https")) {
                this.type = LinkType.URL;
            }
            else {
                this.type = LinkType.CUSTOM_URI;
            }
        }
    }

    public LinkType getType() { return this.type; }
    public String getUri() { return this.uri; }
    public boolean hasScheme() { return StringUtils.isNotEmpty(scheme); }

    public void setType(LinkType type) { this.type = type; }
}
