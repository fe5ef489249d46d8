/*
 * Cursor over a list of history routes, starting at -1 before the first route. next and previous
 * step one place and return the route there, or null past an end. hasChanged records a move until
 * getActualPosition is read. The guards let the cursor stop one past either end, at the size or at
 * -1, where further calls return null without moving it.
 */
package com.galderia.tracker.utils;

import com.galderia.tracker.datatypes.HistoryItem;

import java.util.ArrayList;

public class RoutesIterator {
    private ArrayList<HistoryItem> routes;
    private int actualPosition = -1;
    private boolean hasChanged;

    public RoutesIterator(ArrayList<HistoryItem> routes) { this.routes = routes; }

    public int getActualPosition() {
        hasChanged = false;
        return actualPosition;
    }

    public int getLastPositionIndex() {
        if (routes != null) {
            return routes.size()-1;
        }
        return -1;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public boolean hasNext() {
        return actualPosition+1 < routes.size();
    }
    public boolean hasPrevious() {
        return actualPosition-1 >= 0 && routes.size()>0;
    }

    public HistoryItem next() {
        if (routes == null)
            return null;
        // The first check skips the increment once the cursor equals the size, so repeated calls
        // past the end leave it there instead of counting upward.
        if (actualPosition < routes.size() && ++actualPosition < routes.size()) {
            hasChanged = true;
            return routes.get(actualPosition);
        }
        return null;
    }

    public HistoryItem previous() {
        if (routes==null  || routes.size() == 0)
            return null;
        // From 0 the decrement reaches -1 and returns null; after that the first check keeps the
        // cursor at -1.
        if (actualPosition > -1 && --actualPosition >= 0) {
            hasChanged = true;
            return routes.get(actualPosition);
        }
        return null;
    }

    public void setActualPosition(int position) {
        if (actualPosition != position){
            if (position >= 0 && position < routes.size()) {
                hasChanged = true;
                this.actualPosition = position;
            }

        }
        else {
            hasChanged = false;
        }
    }
}
