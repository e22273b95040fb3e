/*
 * Groups one guide channel's id, display name and icon with the list of its programmes. Callers
 * fill the list in place through getEntries.
 */
package com.brivetor.player.data.epg;

import java.util.LinkedList;

/** One channel of the guide and its programmes. */
public class EpgChannel {
    private String id;
    private String displayName;
    private String icon;
    /**
     * Created with the object and never replaced. getEntries returns this same list, so additions
     * by callers are kept here.
     */
    private LinkedList<EpgEntry> entries = new LinkedList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public LinkedList<EpgEntry> getEntries() {
        return entries;
    }
}
