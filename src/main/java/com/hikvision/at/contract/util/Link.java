/*
 * Immutable chain segment: a list of elements plus a tail Node that identifies the last element by
 * Id, so a later page can continue after it. The factories keep one rule: empty data has no tail,
 * and non-empty data always has one. The shared EMPTY instance is the only link with a null tail.
 * link appends another link's data and takes over its tail. The static to* methods wrap getters
 * and node builders as CompositeFunctions that pass null through, so they can be chained, as
 * toGetTailId does.
 */
package com.hikvision.at.contract.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.hikvision.at.idea.Id;
import com.hikvision.util.Collections;
import com.hikvision.util.Exceptions;
import com.hikvision.util.Objects;
import com.hikvision.util.Optional;
import com.hikvision.util.function.CompositeFunction;
import com.hikvision.util.function.DefaultFunction;

import java.util.List;

public final class Link<E> {

    /**
     * One instance serves every element type because it holds no elements and no tail; empty()
     * casts it to the requested type.
     */
    @NonNull
    private static final Link<?> EMPTY = new Link<>(com.hikvision.util.Collections.<Object>emptyList(),
            null);

    @NonNull
    private final List<E> mData;

    @Nullable
    private final Node<E> mTail;

    private Link(@NonNull List<E> data, @Nullable Node<E> tail) {
        mData = com.hikvision.util.Collections.unmodifiableList(data);
        mTail = tail;
    }

    @NonNull
    public List<E> getData() {
        return mData;
    }

    public boolean isEmpty() {
        return mData.isEmpty();
    }

    @NonNull
    public Node<E> getTail() {
        // Throws UnsupportedOperationException for an empty link, since an empty link is the only
        // kind without a tail; optTail lets callers test first.
        return optTail().orThrowFrom(Exceptions.toSupplyUnsupportedOperationException(
                "Empty link has no tail node."));
    }

    @NonNull
    public Link<E> link(@NonNull Link<E> link) {
        Link<E> ret = this;
        // An empty argument returns this link unchanged and keeps its tail; the check also avoids
        // calling getTail on a link that has none.
        if (!link.isEmpty()) {
            // The data is copied into a new list because mData was wrapped as unmodifiable. For
            // example, [a, b] linked with [c] gives [a, b, c] with c's tail, and neither source
            // link changes.
            List<E> newData = com.hikvision.util.Collections.modifiableList(mData);
            newData.addAll(link.mData);
            Node<E> newTail = link.getTail();
            ret = of(newData, newTail);
        }
        return ret;
    }

    @NonNull
    public List<E> asList() {
        return getData();
    }

    @NonNull
    public Optional<Node<E>> optTail() {
        return com.hikvision.util.Objects.optional(mTail);
    }

    @NonNull
    public static <E> Link<E> empty() {
        //noinspection unchecked
        return (Link<E>) EMPTY;
    }

    @NonNull
    public static <E> Link<E> of(@NonNull List<E> data, @NonNull Node<E> tail) {
        com.hikvision.util.Objects.requireNonNull(data);
        com.hikvision.util.Objects.requireNonNull(tail);
        // Enforces the invariant that only non-empty data carries a tail; empty links come only
        // from empty().
        if (data.isEmpty()) {
            throw new IllegalArgumentException("Empty data should not has tail node.");
        }
        return new Link<>(data, tail);
    }

    @NonNull
    public static <E extends Id.Getter> Link<E> of(@NonNull List<E> data) {
        com.hikvision.util.Objects.requireNonNull(data);
        if (data.isEmpty()) {
            throw new IllegalArgumentException("Empty data should not has tail node.");
        }
        // The tail wraps the last element, so the tail's getId delegates to that element's id.
        Node<E> tail = com.hikvision.util.Collections.optLastFromList(data)
                .map(Link.<E>toBuildNodeOfElement()).get();
        return of(data, tail);
    }

    @NonNull
    public static <E> Link<E> ofUncertain(@NonNull List<E> data, @Nullable Node<E> tail) {
        com.hikvision.util.Objects.requireNonNull(data);
        Link<E> ret;
        // Accepts either form. For example, ([], null) gives empty(), while ([], node) throws
        // IllegalArgumentException. A non-empty list with a null tail fails in requireNonNull with
        // the name "tail".
        if (data.isEmpty()) {
            if (tail != null) {
                throw new IllegalArgumentException("Empty data should not has tail node.");
            }
            ret = empty();
        } else {
            tail = com.hikvision.util.Objects.requireNonNull(tail, "tail");
            ret = of(data, tail);
        }
        return ret;
    }

    @NonNull
    public static <E> Node<E> nodeOfId(@NonNull final Id id) {
        com.hikvision.util.Objects.requireNonNull(id);
        return new IdNode<>(id);
    }

    @NonNull
    public static <E extends Id.Getter> ElementNode<E> nodeOfElement(@NonNull E element) {
        com.hikvision.util.Objects.requireNonNull(element);
        return new ElementNode<>(element);
    }

    @NonNull
    public static <E extends Id.Getter> CompositeFunction<E, Node<E>> toBuildNodeOfElement() {
        return new DefaultFunction<E, Node<E>>() {

            @Nullable
            @Override
            public Node<E> apply(@Nullable E idAccessor) {
                // A null input yields null rather than failing, so the function can sit inside a
                // chain of optional mappings.
                return idAccessor == null ? null : nodeOfElement(idAccessor);
            }
        };
    }

    @NonNull
    public static <E> CompositeFunction<Id, Node<E>> toBuildNodeOfId() {
        return new DefaultFunction<Id, Node<E>>() {

            @Nullable
            @Override
            public Node<E> apply(@Nullable Id id) {
                return id == null ? null : nodeOfId(id);
            }
        };
    }

    @NonNull
    public static <E> CompositeFunction<Link<E>, Node<E>> toGetTail() {
        return new DefaultFunction<Link<E>, Node<E>>() {

            @Nullable
            @Override
            public Node<E> apply(@Nullable Link<E> link) {
                return link == null ? null : link.getTail();
            }
        };
    }

    @NonNull
    public static CompositeFunction<Node<?>, Id> toGetNodeId() {
        return new DefaultFunction<Node<?>, Id>() {

            @Nullable
            @Override
            public Id apply(@Nullable Node<?> node) {
                return node == null ? null : node.getId();
            }
        };
    }

    @NonNull
    public static <E> CompositeFunction<Link<E>, Long> toGetTailId() {
        // Composes link to tail, tail to Id, then Id to long through Id.toAsLong; the tail step
        // throws for an empty link, as getTail does.
        return Link.<E>toGetTail().andThen(Link.toGetNodeId().andThen(Id.toAsLong()));
    }

    @NonNull
    public static <E> CompositeFunction<Link<E>, List<E>> toGetData() {
        return new DefaultFunction<Link<E>, List<E>>() {

            @Nullable
            @Override
            public List<E> apply(@Nullable Link<E> link) {
                return link == null ? null : link.getData();
            }
        };
    }

    /**
     * The constructor is package-private, so only classes in this package can add Node kinds.
     */
    public abstract static class Node<E> implements Id.Getter {

        Node() {
        }

        @NonNull
        @Override
        public abstract Id getId();

        @NonNull
        public abstract E getElement();
    }

    /**
     * A node known only by id, such as a server-reported last id, without the element itself.
     */
    private static final class IdNode<E> extends Node<E> {

        @NonNull
        private final Id mId;

        IdNode(@NonNull Id id) {
            mId = id;
        }

        @NonNull
        @Override
        public Id getId() {
            return mId;
        }

        @NonNull
        @Override
        public E getElement() {
            throw new UnsupportedOperationException("Not element for this node.");
        }
    }

    /**
     * A node that wraps the element itself and reads its id from it on every call.
     */
    private static final class ElementNode<E extends Id.Getter> extends Node<E> {

        @NonNull
        private final E mElement;

        ElementNode(@NonNull E element) {
            mElement = element;
        }

        @NonNull
        @Override
        public Id getId() {
            return mElement.getId();
        }

        @NonNull
        @Override
        public E getElement() {
            return mElement;
        }
    }
}
