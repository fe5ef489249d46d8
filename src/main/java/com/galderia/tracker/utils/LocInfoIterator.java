/*
 * Walks a list of location items back and forth with a cursor that starts at -1, just before the
 * first item. next and previous move one step and return the item there. When they run past an end
 * they return null and clamp the cursor to the list size or to -1. setActualPosition jumps to any
 * index inside the bounds. Every move sets a hasChanged flag and reading the position clears it,
 * so a caller can poll whether the cursor moved since its last read.
 */
package com.galderia.tracker.utils;

import com.galderia.tracker.datatypes.LocatorLocationItem;

import java.util.ArrayList;

public class LocInfoIterator {
    private ArrayList<LocatorLocationItem> items;
    /**
     * -1 means nothing is selected yet, so the first next() lands on index 0.
     */
    private int actualPosition = -1;
    private boolean hasChanged;

    public LocInfoIterator(ArrayList<LocatorLocationItem> items) {
        this.items = items;
    }

    public int getActualPosition() {
        hasChanged = false;
        return actualPosition;
    }

    public LocatorLocationItem getCurrent() {
        if (items != null) {
            if (actualPosition >= 0 && actualPosition < items.size()) {
                return items.get(actualPosition);
            }
            else
                return null;
        }
        return null;
    }

    public int getLastPositionIndex() {
        if (items != null) {
            return items.size()-1;
        }
        return -1;
    }

    public boolean hasChanged() {
        return hasChanged;
    }

    public boolean hasNext() {
        return actualPosition+1 < items.size();
    }
    public boolean hasPrevious() {
        return actualPosition-1 >= 0 && items.size()>0;
    }

    public LocatorLocationItem next() {
        if (items == null)
            return null;
        // The cursor moves before the bounds check; with 3 items and the cursor at 2 it becomes 3,
        // null is returned and the cursor stays parked at the size.
        if (++actualPosition < items.size()) {
            hasChanged = true;
            return items.get(actualPosition);
        }
        actualPosition = items.size();
        return null;
    }

    public LocatorLocationItem previous() {
        if (items==null  || items.size() == 0)
            return null;
        if (--actualPosition >= 0) {
            hasChanged = true;
            return items.get(actualPosition);
        }
        actualPosition = -1;
        return null;
    }

    public void setActualPosition(int position) {
        // Asking for the current position only clears hasChanged; an index outside the list is
        // ignored and the flag is left as it was.
        if (actualPosition != position){
            if (position >= 0 && position < items.size()) {
                hasChanged = true;
                this.actualPosition = position;
            }

        }
        else {
            hasChanged = false;
        }
    }
}
