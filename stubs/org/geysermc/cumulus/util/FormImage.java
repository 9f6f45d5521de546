// Stand-in for Cumulus's FormImage: only the kinds of picture a button can show.
package org.geysermc.cumulus.util;

public final class FormImage {

    private FormImage() {}

    /** A picture loaded from a URL, or from a path in the client's resource packs. */
    public enum Type { URL, PATH }
}
