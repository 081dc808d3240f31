/*
 * Flattens an insertion-ordered map of group keys to element lists into one index space, where
 * each group key is followed by its elements. Example: A:[a1,a2], B:[b1] gives 0=A, 1=a1, 2=a2,
 * 3=B, 4=b1, and size() is 5. isGroup and get walk the entries the same way to resolve an index.
 */
package com.hikvision.at.dvr.fi.general;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.util.Collections;
import com.hikvision.util.Condition;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class GroupedList<G, E> {

    @NonNull
    private final Map<G, List<E>> mMap;

    private GroupedList() {
        mMap = new LinkedHashMap<>();
    }

    private GroupedList(@NonNull Map<G, List<E>> map) {
        mMap = new LinkedHashMap<>(map);
    }

    public int size() {
        return groupSize() + elementsSize();
    }

    public int groupSize() {
        return mMap.size();
    }

    public void clear() {
        mMap.clear();
    }

    /**
     * An index at or beyond the end matches nothing and yields false.
     */
    public boolean isGroup(int index) {
        boolean group = false;
        for (Map.Entry<G, List<E>> entry : mMap.entrySet()) {
            if (index == 0) {
                group = true;
                break;
            } else {
                index--;
                List<E> elements = entry.getValue();
                if (index < elements.size()) {
                    break;
                } else {
                    index -= elements.size();
                }
            }
        }
        return group;
    }

    @Nullable
    public G getGroup(int index) {
        // The cast is unchecked against an erased type, so asking for a group at an element index
        // does not fail here.
        return (G) get(index);
    }

    public boolean isElements(int index) {
        return Condition.of(isGroup(index)).isInvalid();
    }

    @Nullable
    public E getElement(int index) {
        return (E) get(index);
    }

    public int elementsSize() {
        int size = 0;
        for (List<E> elements : mMap.values()) {
            size += Collections.sizeOf(elements).or(0);
        }
        return size;
    }

    public void add(@NonNull G group, @NonNull List<E> elements) {
        mMap.put(group, elements);
    }

    public void add(@NonNull G group, @NonNull E element) {
        List<E> elements = Collections.castArrayListFrom(mMap.get(group));
        elements.add(element);
        // Putting an existing key keeps its position in the LinkedHashMap; new groups go to the
        // end.
        mMap.put(group, elements);
    }

    @Nullable
    private Object get(int index) {
        for (Map.Entry<G, List<E>> entry : mMap.entrySet()) {
            if (index == 0) {
                return entry.getKey();
            } else {
                index--;
                List<E> elements = entry.getValue();
                if (index < elements.size()) {
                    return elements.get(index);
                } else {
                    index -= elements.size();
                }
            }
        }
        // Reached when the index is at or beyond size().
        return null;
    }

    @NonNull
    public static <G, E> GroupedList<G, E> newInstance() {
        return new GroupedList<>();
    }

    @NonNull
    public static <G, E> GroupedList of(@NonNull Map<G, List<E>> map) {
        return new GroupedList<>(map);
    }
}
