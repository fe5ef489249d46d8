/*
 * Bundles a list of icon items with the available base and color strings. The getters return the
 * very list objects passed to the constructor, so any change a caller makes is shared.
 */
package com.galderia.tracker.datatypes;

import java.util.ArrayList;

public class IconCreatorResponse {
    private final ArrayList<String> bases, colors;
    private final ArrayList<IconCreatorItem> icons;

    public IconCreatorResponse(ArrayList<IconCreatorItem> icons, ArrayList<String> bases, ArrayList<String> colors) {
        this.icons = icons;
        this.bases = bases;
        this.colors = colors;
    }

    public ArrayList<String> getBases() {
        return bases;
    }

    public ArrayList<String> getColors() {
        return colors;
    }

    public ArrayList<IconCreatorItem> getIcons() {
        return icons;
    }
}
