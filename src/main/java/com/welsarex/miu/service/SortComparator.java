/*
 * Sorts in descending order by passing the arguments to Integer.compare or Long.compare in
 * reverse. Mode 0 compares ImageSpanRange start, and every other mode compares NoteItem
 * lastModified.
 */
package com.welsarex.miu.service;

import java.util.Comparator;

/**
 * Descending comparators:
 * <ul>
 *   <li>mode 0: {@code ImageSpanRange} by {@code start}
 *   <li>other modes: {@code NotesManager.NoteItem} by {@code lastModified}
 * </ul>
 */
public final class SortComparator implements Comparator {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        switch (mode) {
            case 0: {
                ImageSpanRange spanRange = (ImageSpanRange) obj1;
                // Example: starts 5 and 9 give Integer.compare(9, 5) = 1, so the range at 9 sorts
                // before the one at 5.
                return Integer.compare(((ImageSpanRange) obj2).start, spanRange.start);
            }
            case 1: {
                NotesManager.NoteItem noteItem = (NotesManager.NoteItem) obj1;
                return Long.compare(((NotesManager.NoteItem) obj2).lastModified, noteItem.lastModified);
            }
            default: {
                NotesManager.NoteItem noteItem = (NotesManager.NoteItem) obj1;
                return Long.compare(((NotesManager.NoteItem) obj2).lastModified, noteItem.lastModified);
            }
        }
    }
}
