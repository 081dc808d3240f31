/*
 * Static helpers for lists, sets, maps and iterators. Most methods forward straight to
 * java.util.Collections; the rest copy or build lists, read an element or a size into an Optional,
 * or return Function objects for use in Optional and function chains. The list-building and
 * emptiness helpers treat a null argument as empty, while methods marked @NonNull expect a real
 * object. The reading helpers are built on each other: optFromList wraps toGetFromList, and
 * toGetLastFromList unwraps optLastFromList. The empty-iterator methods pick either the platform
 * objects or the private singleton classes at run time, based on the Android API level.
 */
package com.hikvision.util;

import android.os.Build;
import android.support.annotation.CheckResult;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.lang.CloneException;
import com.hikvision.lang.UnsupportedInstantiationException;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;
import com.hikvision.util.function.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Deque;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Queue;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.SortedSet;

/**
 * 此类获得的集合类一定不为空
 */
public abstract class Collections {

    /**
     * Throws on every call, so together with the abstract modifier the class can never be
     * instantiated, not even through reflection.
     */
    private Collections() throws UnsupportedInstantiationException {
        throw new UnsupportedInstantiationException(getClass() + " Cannot be instantiated.");
    }


    @SafeVarargs
    @NonNull
    public static <E> ArrayList<E> arrayList(@NonNull E... elements) {
        // Presizes the backing array to the argument count so the addAll below never has to grow
        // it.
        ArrayList<E> list = new ArrayList<>(elements.length);
        Collections.addAll(list, elements);
        return list;
    }


    @NonNull
    public static <T, U> List<U> listOfEachElementFrom(@NonNull Iterable<T> iterable,
                                                       @NonNull Function<? super T, ? extends U> function) {
        // Elements are mapped in iteration order, and a null returned by the function is added as
        // is.
        List<U> list = new ArrayList<>();
        for (T t : iterable) {
            list.add(function.apply(t));
        }
        return list;
    }


    /**
     * Always returns a new list, never the argument itself, so the caller may change it freely; a
     * null argument yields an empty list.
     */
    @NonNull
    public static <E, T extends E> ArrayList<E> newArrayList(@Nullable Iterable<T> elements) {
        ArrayList<E> list;
        if (elements instanceof Collection) {
            // A Collection goes through the copy constructor, which copies it in one pass at its
            // known size; the raw cast only satisfies the compiler's generic checks.
            list = new ArrayList<>((Collection) elements);
        } else {
            list = new ArrayList<>();
            if (elements != null) {
                for (T each : elements) {
                    list.add(each);
                }
            }
        }
        return list;
    }


    @NonNull
    public static <E> ArrayList<E> castArrayListFrom(@Nullable Iterable<E> elements) {
        // An ArrayList argument is returned as the same instance, so changes made through the
        // result also change the caller's list; anything else is copied by newArrayList, and null
        // becomes an empty list.
        return elements instanceof ArrayList ? (ArrayList<E>) elements : newArrayList(elements);
    }


    @CheckResult
    @NonNull
    public static <E> List<E> nonNullList(@Nullable Iterable<E> elements) {
        // Like castArrayListFrom, but any List implementation, including unmodifiable ones, is
        // returned unchanged; only null and non-List iterables are copied.
        return elements instanceof List ? (List<E>) elements : newArrayList(elements);
    }


    /**
     * @throws CloneException if {@code T} does not implement {@link Cloneable}
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public static <T extends List<?>> T cloneList(@NonNull T list) {
        // Checked up front so the caller gets a CloneException naming the offending class instead
        // of a failure inside Objects.clone.
        if (!(list instanceof Cloneable))
            throw new CloneException(list.getClass() + " does not implement " + Cloneable.class);

        return (T) Objects.clone((Cloneable) list);
    }


    @NonNull
    public static Optional<Integer> sizeOf(@Nullable Collection<?> collection) {
        // Wraps the possibly null collection with Optionals.optional and maps it through
        // sizeOfCollection, whose apply calls size() directly.
        return Optionals.optional(collection).map(sizeOfCollection());
    }


    @NonNull
    public static Optional<Integer> sizeOf(@Nullable Map<?, ?> map) {
        return Optionals.optional(map).map(sizeOfMap());
    }


    public static boolean isEmpty(@Nullable Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return collection == null || collection.isEmpty();
    }


    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }


    @NonNull
    public static <E> Optional<E> optFromList(@Nullable List<? extends E> list, int index) {
        // The getter returns null for a null list or an index outside 0..size-1. For example,
        // index 3 on a three-element list gives null instead of an IndexOutOfBoundsException.
        Function<List<? extends E>, E> toGetFromList = toGetFromList(index);
        return Optionals.optional(list).map(toGetFromList);
    }


    @NonNull
    public static <E> Optional<E> optLastFromList(@Nullable List<? extends E> list) {
        // A null or empty list gives absent; otherwise the element at size-1 is read, for example
        // index 2 of [a, b, c].
        return list != null && !list.isEmpty() ? Optionals.present(list.get(list.size() - 1)) : Optionals.<E>absent();
    }


    @NonNull
    public static <K, V> Optional<V> optFromMap(@Nullable Map<? super K, ? extends V> map, @Nullable K key) {
        // Lookup uses the map's own get, so the key's equality and whether a null key is allowed
        // follow that map.
        Function<Map<? super K, ? extends V>, V> toGetFromMap = toGetFromMap(key);
        return Optionals.optional(map).map(toGetFromMap);
    }


    public static <E extends Comparable<? super E>> void sort(@NonNull List<E> list) {
        java.util.Collections.sort(list);
    }


    public static <E> void sort(@NonNull List<E> list, @NonNull Comparator<? super E> comparator) {
        java.util.Collections.sort(list, comparator);
    }


    @NonNull
    public static <E> List<E> sortedList(@NonNull Iterable<? extends E> elements,
                                         @NonNull Comparator<? super E> comparator) {
        // Sorting a fresh copy leaves the caller's iterable untouched, and the returned list is
        // new and modifiable.
        List<E> list = newArrayList(elements);
        sort(list, comparator);
        return list;
    }


    /**
     * The list must already be sorted in natural order. A missing key gives -(insertion point) -
     * 1, so any negative result means the key is absent.
     */
    public static <E> int binarySearch(@NonNull List<? extends Comparable<? super E>> list, @Nullable E key) {
        return java.util.Collections.binarySearch(list, key);
    }


    /**
     * Same contract as above, but the list must be sorted by the same comparator that is passed
     * in.
     */
    public static <E> int binarySearch(@NonNull List<? extends E> list, @Nullable E key,
                                       @NonNull Comparator<? super E> comparator) {
        return java.util.Collections.binarySearch(list, key, comparator);
    }


    public static void reverse(@NonNull List<?> list) {
        java.util.Collections.reverse(list);
    }


    public static void shuffle(@NonNull List<?> list) {
        // Uses the platform's default random source; pass a Random to the overload below for a
        // repeatable order.
        java.util.Collections.shuffle(list);
    }


    public static void shuffle(@NonNull List<?> list, @NonNull Random random) {
        java.util.Collections.shuffle(list, random);
    }


    public static void swap(@NonNull List<?> list, int i, int j) {
        // Either index outside 0..size-1 throws IndexOutOfBoundsException.
        java.util.Collections.swap(list, i, j);
    }


    public static <E> void fill(@NonNull List<? super E> list, @Nullable E e) {
        java.util.Collections.fill(list, e);
    }


    public static <E> void copy(@NonNull List<? super E> dest, @NonNull List<? extends E> src) {
        // dest must already be at least as long as src; elements past src's length in dest are
        // left as they were.
        java.util.Collections.copy(dest, src);
    }


    public static <E extends Object & Comparable<? super E>> E min(@NonNull Collection<? extends E> coll) {
        // Throws NoSuchElementException on an empty collection; the max methods below do the same.
        return java.util.Collections.min(coll);
    }


    public static <E> E min(@NonNull Collection<? extends E> coll, @Nullable Comparator<? super E> comp) {
        // A null comparator falls back to the elements' natural ordering.
        return java.util.Collections.min(coll, comp);
    }


    public static <T extends Object & Comparable<? super T>> T max(@NonNull Collection<? extends T> coll) {
        return java.util.Collections.max(coll);
    }


    public static <T> T max(@NonNull Collection<? extends T> coll, @Nullable Comparator<? super T> comp) {
        return java.util.Collections.max(coll, comp);
    }


    public static void rotate(@NonNull List<?> list, int distance) {
        // The distance may be negative or larger than the size. For example, rotating [a, b, c, d]
        // by 1 gives [d, a, b, c], and by -1 gives [b, c, d, a].
        java.util.Collections.rotate(list, distance);
    }


    /**
     * 用新元素替换所有匹配的{@code oldElements}
     */
    public static <E> boolean replaceAll(@NonNull List<E> list, @Nullable E oldElements, @Nullable E newElements) {
        // Matches by equals and returns true if at least one element was replaced.
        return java.util.Collections.replaceAll(list, oldElements, newElements);
    }


    public static int indexOfSubList(@NonNull List<?> source, @NonNull List<?> target) {
        // Returns the start index of the first occurrence of target as a contiguous run, or -1 if
        // there is none.
        return java.util.Collections.indexOfSubList(source, target);
    }


    public static int lastIndexOfSubList(@NonNull List<?> source, @NonNull List<?> target) {
        return java.util.Collections.lastIndexOfSubList(source, target);
    }


    @NonNull
    public static <T> Collection<T> unmodifiableCollection(@Nullable Collection<? extends T> collection) {
        // A null or empty argument returns the shared empty list rather than a view. Unlike a
        // view, that result does not reflect elements added to the source later.
        return isEmpty(collection) ? Collections.<T>emptyList() : java.util.Collections.unmodifiableCollection(collection);
    }


    @NonNull
    public static <T> Set<T> unmodifiableSet(@Nullable Set<? extends T> set) {
        // Same rule as unmodifiableCollection: null or empty gives the shared empty set, not a
        // live view.
        return isEmpty(set) ? Collections.<T>emptySet() : java.util.Collections.unmodifiableSet(set);
    }


    @NonNull
    public static <T> SortedSet<T> unmodifiableSortedSet(@NonNull SortedSet<T> s) {
        return java.util.Collections.unmodifiableSortedSet(s);
    }


    /**
     * 如果不是ArrayList或LinkedList，则构建一个ArrayList返回
     */
    @NonNull
    public static <E> List<E> modifiableList(@NonNull List<E> list) {
        // Compares the exact runtime class, so subclasses of ArrayList or LinkedList are still
        // copied. Only those two classes are returned as the same instance.
        Class<? extends List> type = list.getClass();
        return type != ArrayList.class && type != LinkedList.class ? Collections.newArrayList(list) : list;
    }


    /**
     * @param list 必须不为空
     * @return 返回的一定不为空
     */
    @NonNull
    public static <E> List<E> unmodifiableList(@NonNull List<? extends E> list) {
        // An empty list is swapped for the shared empty list, so later additions to the argument
        // are not seen; a non-empty list is wrapped as a read-only live view.
        return list.isEmpty() ? Collections.<E>emptyList() : java.util.Collections.unmodifiableList(list);
    }


    @NonNull
    public static <E> List<E> nonNullElementList(@NonNull List<? extends E> src) {
        // Presized to the source length, since at most every element is kept; order is preserved
        // and nulls are dropped.
        List<E> targetList = new ArrayList<>(src.size());
        for (E e : src) {
            if (e != null) {
                targetList.add(e);
            }
        }
        return targetList;
    }


    @NonNull
    public static <K, V> Map<K, V> unmodifiableMap(@NonNull Map<? extends K, ? extends V> map) {
        // The result is a read-only live view of the argument and, unlike unmodifiableList, does
        // not substitute an empty map.
        return java.util.Collections.unmodifiableMap(map);
    }


    /**
     * @param map 必须不为空
     * @return 返回的一定不为空
     */
    @NonNull
    public static <K, V> SortedMap<K, V> unmodifiableSortedMap(@NonNull SortedMap<K, ? extends V> map) {
        return java.util.Collections.unmodifiableSortedMap(map);
    }


    @NonNull
    public static <T> Collection<T> synchronizedCollection(@NonNull Collection<T> collection) {
        // Iterating the returned wrapper still requires the caller to synchronize on it manually;
        // the same holds for all synchronized wrappers below.
        return java.util.Collections.synchronizedCollection(collection);
    }


    @NonNull
    public static <T> Set<T> synchronizedSet(@NonNull Set<T> set) {
        return java.util.Collections.synchronizedSet(set);
    }


    @NonNull
    public static <T> SortedSet<T> synchronizedSortedSet(@NonNull SortedSet<T> s) {
        return java.util.Collections.synchronizedSortedSet(s);
    }


    @NonNull
    public static <T> List<T> synchronizedList(@NonNull List<T> list) {
        return java.util.Collections.synchronizedList(list);
    }


    @NonNull
    public static <K, V> Map<K, V> synchronizedMap(@NonNull Map<K, V> map) {
        return java.util.Collections.synchronizedMap(map);
    }


    @NonNull
    public static <K, V> SortedMap<K, V> synchronizedSortedMap(@NonNull SortedMap<K, V> m) {
        return java.util.Collections.synchronizedSortedMap(m);
    }


    @NonNull
    public static <E> Collection<E> checkedCollection(@NonNull Collection<E> collection, @NonNull Class<E> type) {
        // Adding an element that is not of the given type throws ClassCastException at insertion
        // time rather than later on read.
        return java.util.Collections.checkedCollection(collection, type);
    }


    @NonNull
    public static <E> Set<E> checkedSet(@NonNull Set<E> set, @NonNull Class<E> type) {
        return java.util.Collections.checkedSet(set, type);
    }


    @NonNull
    public static <E> SortedSet<E> checkedSortedSet(SortedSet<E> set, Class<E> type) {
        return java.util.Collections.checkedSortedSet(set, type);
    }


    @NonNull
    public static <E> List<E> checkedList(@NonNull List<E> list, @NonNull Class<E> type) {
        return java.util.Collections.checkedList(list, type);
    }


    @NonNull
    public static <K, V> Map<K, V> checkedMap(@NonNull Map<K, V> map, @NonNull Class<K> keyType,
                                              @NonNull Class<V> valueType) {
        return java.util.Collections.checkedMap(map, keyType, valueType);
    }


    @NonNull
    public static <K, V> SortedMap<K, V> checkedSortedMap(@NonNull SortedMap<K, V> map, @NonNull Class<K> keyType,
                                                          @NonNull Class<V> valueType) {
        return java.util.Collections.checkedSortedMap(map, keyType, valueType);
    }


    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> Iterator<T> emptyIterator() {
        // Below KITKAT the private singleton is used. The unchecked cast is harmless because that
        // iterator never yields an element.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? java.util.Collections.<T>emptyIterator() : (Iterator<T>) EmptyIterator.EMPTY_ITERATOR;
    }


    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> ListIterator<T> emptyListIterator() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? java.util.Collections.<T>emptyListIterator() : (ListIterator<T>) EmptyListIterator.EMPTY_ITERATOR;
    }


    @SuppressWarnings("unchecked")
    @NonNull
    public static <T> Enumeration<T> emptyEnumeration() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? java.util.Collections.<T>emptyEnumeration() : (Enumeration<T>) EmptyEnumeration.EMPTY_ENUMERATION;
    }


    @NonNull
    public static <T> Set<T> emptySet() {
        // The returned set is immutable and shared; it must not be modified.
        return java.util.Collections.emptySet();
    }


    @NonNull
    public static <T> List<T> emptyList() {
        return java.util.Collections.emptyList();
    }


    @NonNull
    public static <K, V> Map<K, V> emptyMap() {
        return java.util.Collections.emptyMap();
    }


    @NonNull
    public static <E> Set<E> singleton(@Nullable E o) {
        return java.util.Collections.singleton(o);
    }


    @NonNull
    public static <E> List<E> singletonList(@Nullable E e) {
        return java.util.Collections.singletonList(e);
    }


    @NonNull
    public static <K, V> Map<K, V> singletonMap(@Nullable K key, @Nullable V value) {
        return java.util.Collections.singletonMap(key, value);
    }


    @NonNull
    public static <T> List<T> nCopies(int n, @NonNull T o) {
        // The result is immutable; a negative n throws IllegalArgumentException.
        return java.util.Collections.nCopies(n, o);
    }


    @NonNull
    public static <T> Comparator<T> reverseOrder() {
        return java.util.Collections.reverseOrder();
    }


    @NonNull
    public static <T> Comparator<T> reverseOrder(@NonNull Comparator<T> comparator) {
        return java.util.Collections.reverseOrder(comparator);
    }


    @NonNull
    public static <T> Enumeration<T> enumeration(@NonNull Collection<T> collection) {
        return java.util.Collections.enumeration(collection);
    }


    @NonNull
    public static <T> ArrayList<T> list(@NonNull Enumeration<T> e) {
        // Drains the enumeration, which is exhausted afterwards.
        return java.util.Collections.list(e);
    }


    public static int frequency(@NonNull Collection<?> c, @NonNull Object o) {
        return java.util.Collections.frequency(c, o);
    }


    public static boolean disjoint(@NonNull Collection<?> c1, @NonNull Collection<?> c2) {
        // True when the two collections share no equal element.
        return java.util.Collections.disjoint(c1, c2);
    }


    @SafeVarargs
    public static <T> boolean addAll(@NonNull Collection<? super T> c, @NonNull T... elements) {
        // Returns true if the collection changed; for example, adding to a set that already holds
        // every element returns false.
        return java.util.Collections.addAll(c, elements);
    }


    @NonNull
    public static <E> Set<E> newSetFromMap(@NonNull Map<E, Boolean> map) {
        // The map must be empty when passed, and it becomes the set's backing store.
        return java.util.Collections.newSetFromMap(map);
    }


    @NonNull
    public static <T> Queue<T> asLifoQueue(@NonNull Deque<T> deque) {
        // Exposes the deque as a last-in, first-out queue: add pushes to the front and remove
        // takes from the front.
        return java.util.Collections.asLifoQueue(deque);
    }


    @NonNull
    public static Function<Collection<?>, Integer> sizeOfCollection() {
        // Unlike toGetCollectionSize, this function does not tolerate null and calls size() on its
        // argument directly.
        return new Function<Collection<?>, Integer>() {

            @Nullable
            @Override
            public Integer apply(@NonNull Collection<?> argument) {
                return argument.size();
            }
        };
    }


    @NonNull
    public static Function<Map<?, ?>, Integer> sizeOfMap() {
        // The map counterpart of sizeOfCollection, with the same non-null requirement.
        return new Function<Map<?, ?>, Integer>() {

            @Nullable
            @Override
            public Integer apply(@NonNull Map<?, ?> argument) {
                return argument.size();
            }
        };
    }


    @NonNull
    public static <E> CompositeFunction<List<? extends E>, E> toGetFromList(final int index) {
        return new DefaultFunction<List<? extends E>, E>() {

            @Nullable
            @Override
            public E apply(@Nullable List<? extends E> list) {
                // Range-checks before reading, so a null list, a negative index or an index at or
                // past the size all yield null instead of throwing.
                return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
            }
        };
    }


    @NonNull
    public static <E> CompositeFunction<List<? extends E>, E> toGetLastFromList() {
        return new DefaultFunction<List<? extends E>, E>() {

            @Nullable
            @Override
            public E apply(@Nullable List<? extends E> list) {
                // Reuses optLastFromList, so a null or empty list maps to null.
                return Collections.optLastFromList(list).orNull();
            }
        };
    }


    @NonNull
    public static <K, V> Function<Map<? super K, ? extends V>, V> toGetFromMap(@Nullable final K key) {
        return new Function<Map<? super K, ? extends V>, V>() {

            @Nullable
            @Override
            public V apply(@NonNull Map<? super K, ? extends V> argument) {
                // The key is captured once when the function is created, so each call looks up
                // that same key.
                return argument.get(key);
            }
        };
    }


    @NonNull
    public static CompositeFunction<Collection<?>, Integer> toGetCollectionSize() {
        return new DefaultFunction<Collection<?>, Integer>() {

            @Nullable
            @Override
            public Integer apply(@Nullable Collection<?> collection) {
                // The null-tolerant counterpart of sizeOfCollection: a null collection maps to
                // null.
                return collection == null ? null : collection.size();
            }
        };
    }


    @NonNull
    public static <E> CompositeFunction<List<? extends E>, List<E>> toAsUnmodifiableList() {
        return new DefaultFunction<List<? extends E>, List<E>>() {

            @Nullable
            @Override
            public List<E> apply(@Nullable List<? extends E> list) {
                // Null passes through as null; otherwise the result follows unmodifiableList,
                // including its shared empty list for an empty input.
                return list == null ? null : Collections.unmodifiableList(list);
            }
        };
    }


    @NonNull
    public static <E> CompositeFunction<List<? extends E>, List<E>> toAsNonNullElementList() {
        return new DefaultFunction<List<? extends E>, List<E>>() {

            @Nullable
            @Override
            public List<E> apply(@Nullable List<? extends E> list) {
                // Null passes through as null; otherwise a new list is returned without its null
                // elements.
                return list == null ? null : Collections.nonNullElementList(list);
            }
        };
    }


    @NonNull
    public static <T, U> CompositeFunction<List<T>, List<U>> toAsTypedList(
            @NonNull final Function<T, U> function) {
        return new DefaultFunction<List<T>, List<U>>() {

            @Nullable
            @Override
            protected List<U> applyValue(@NonNull List<T> originalList) {
                List<U> targetList = new ArrayList<>(originalList.size());
                for (T t : originalList) {
                    targetList.add(function.apply(t));
                }
                return targetList;
            }
        };
    }


    /**
     * 在特定的索引移除一个元素后, 返回{@code list}中的索引, 这个索引应该保证集合移除一个元素后不发生数组越界.
     *
     * @param list  必须不为空
     * @param index 从0开始
     * @return 返回值大于等于-1
     */
    @IntRange(from = -1)
    public static int insteadAfterRemove(@NonNull List<?> list, @IntRange(from = 0) int index) {
        // An index outside the list makes remove throw here before the clamping step below runs.
        list.remove(index);
        // Clamps to the new last index. For example, removing index 2 from three elements leaves
        // size 2, so 1 is returned; removing index 0 from a one-element list returns -1.
        return index >= list.size() ? list.size() - 1 : index;
    }


    /**
     * 避免抛出{@link IndexOutOfBoundsException}异常
     *
     * @param list 必须不为空
     */
    @NonNull
    static <E> List<E> subListIfPossible(@NonNull List<E> list, int fromIndex, int toIndex) {
        // Clamps toIndex to the size, then fromIndex into 0..toIndex. For example, with size 5,
        // (-2, 10) becomes (0, 5) and (7, 3) becomes the empty range (3, 3). The result is a live
        // view backed by the list.
        toIndex = Math.min(toIndex, list.size());
        fromIndex = Math.min(Math.max(fromIndex, 0), toIndex);
        return list.subList(fromIndex, toIndex);
    }


    /**
     * @param list       必须不为空
     * @param oldElement 若list中有多个包含有该值, 则仅替换第一次出现的元素
     * @return 是否替换成功
     */
    static <E> boolean replace(@NonNull List<E> list, @Nullable E oldElement, @Nullable E newElement) {
        // Uses indexOf, so matching is by equals and only the first match is set.
        int index = list.indexOf(oldElement);
        if (index >= 0) {
            list.set(index, newElement);
        }
        return index >= 0;
    }


    /**
     * 与{@link #replace(List, Object, Object)}等价不同的是优先替换后面的
     */
    static <E> boolean lastReplace(@NonNull List<E> list, @Nullable E oldElement, @Nullable E newElement) {
        // lastIndexOf finds the final equal element, so only that one is replaced.
        int index = list.lastIndexOf(oldElement);
        if (index >= 0) {
            list.set(index, newElement);
        }
        return index >= 0;
    }


    /**
     * 更新所有匹配的元素为{@code newElement}
     */
    static <E> boolean updateAll(@NonNull List<E> list, @NonNull E newElement) {
        // Passes newElement as both old and new value, so each element equal to it is set to that
        // exact instance. Returns true if any element matched.
        return replaceAll(list, newElement, newElement);
    }


    /**
     * A stateless iterator over nothing, used before KITKAT; its single shared instance serves
     * every element type.
     */
    private static class EmptyIterator<E> implements Iterator<E> {

        @NonNull
        static final EmptyIterator<Object> EMPTY_ITERATOR = new EmptyIterator<>();

        @Override
        public boolean hasNext() {
            return false;
        }

        @Override
        public E next() {
            throw new NoSuchElementException();
        }

        @Override
        public void remove() {
            // There is never a preceding next() call, so remove is always in an illegal state.
            throw new IllegalStateException();
        }
    }

    /**
     * Extends the empty iterator with backward moves. Its indexes describe a cursor at the start
     * of an empty list.
     */
    private static class EmptyListIterator<E> extends EmptyIterator<E> implements ListIterator<E> {

        static final EmptyListIterator<Object> EMPTY_ITERATOR = new EmptyListIterator<>();

        private EmptyListIterator() {
        }

        @Override
        public boolean hasPrevious() {
            return false;
        }

        @Override
        public E previous() {
            throw new NoSuchElementException();
        }

        @Override
        public int nextIndex() {
            // Positioned at the start of an empty list: nextIndex 0 and previousIndex -1 match
            // that cursor.
            return 0;
        }

        @Override
        public int previousIndex() {
            return -1;
        }

        @Override
        public void set(E e) {
            throw new IllegalStateException();
        }

        @Override
        public void add(E e) {
            // add is unsupported here, matching the read-only intent of an empty iterator.
            throw new UnsupportedOperationException();
        }
    }

    private static class EmptyEnumeration<E> implements Enumeration<E> {
        static final EmptyEnumeration<Object> EMPTY_ENUMERATION = new EmptyEnumeration<>();

        @Override
        public boolean hasMoreElements() {
            return false;
        }

        @Override
        public E nextElement() {
            throw new NoSuchElementException();
        }
    }
}
