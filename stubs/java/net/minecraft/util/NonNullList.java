// Stand-in for the game's NonNullList (headless; not the real code).
package net.minecraft.util;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> delegate;
    private final E fill;

    protected NonNullList(List<E> delegate, E fill) {
        this.delegate = delegate;
        this.fill = fill;
    }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }

    public static <E> NonNullList<E> withSize(int size, E fill) {
        Objects.requireNonNull(fill);
        Object[] a = new Object[size];
        Arrays.fill(a, fill);
        @SuppressWarnings("unchecked") List<E> list = (List<E>) Arrays.asList(a);
        return new NonNullList<>(list, fill);
    }

    /**
     * Copies the elements into a new list, so a null element or fill throws NullPointerException;
     * the game's version wraps the array without checking it.
     */
    @SafeVarargs
    public static <E> NonNullList<E> from(E fill, E... elements) {
        NonNullList<E> l = withSize(elements.length, fill);
        for (int i = 0; i < elements.length; i++) l.set(i, elements[i]);
        return l;
    }

    @Override public E get(int index) { return delegate.get(index); }

    @Override public E set(int index, E element) { return delegate.set(index, Objects.requireNonNull(element)); }

    @Override public void add(int index, E element) { delegate.add(index, Objects.requireNonNull(element)); }

    @Override public E remove(int index) { return delegate.remove(index); }

    @Override public int size() { return delegate.size(); }

    @Override
    public void clear() {
        if (fill == null) delegate.clear();
        else for (int i = 0; i < size(); i++) set(i, fill);
    }
}
