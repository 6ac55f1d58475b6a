package unnamed;

import java.util.AbstractCollection;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;

public abstract class WrappedCollection extends AbstractCollection {
    public final WrappedCollection ancestor;
    public final Collection ancestorDelegate;
    public Collection delegate;
    public final Object key;
    public final AbstractMultimap multimap;

    public WrappedCollection(final AbstractMultimap multimap, final Object key, final Collection delegate, final WrappedCollection ancestor) {
        this.multimap = multimap;
        this.key = key;
        this.delegate = delegate;
        this.ancestor = ancestor;
        Collection wrappedCollection;
        if (ancestor == null) {
            wrappedCollection = null;
        }
        else {
            wrappedCollection = ancestor.delegate;
        }
        this.ancestorDelegate = wrappedCollection;
    }

    @Override
    public final boolean add(final Object o) {
        this.refreshIfEmpty();
        final boolean empty = this.delegate.isEmpty();
        final boolean add = this.delegate.add(o);
        if (add) {
            AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) + 1);
            if (empty) {
                this.addToMap();
                return true;
            }
        }
        return add;
    }

    @Override
    public final boolean addAll(final Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        final int size = this.size();
        final boolean addAll = this.delegate.addAll(collection);
        if (addAll) {
            AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) + (this.delegate.size() - size));
            if (size == 0) {
                this.addToMap();
                return true;
            }
        }
        return addAll;
    }

    final void addToMap() {
        final WrappedCollection ancestor = this.ancestor;
        if (ancestor != null) {
            ancestor.addToMap();
        }
        else {
            AbstractMultimap.l(this.multimap).put(this.key, this.delegate);
        }
    }

    @Override
    public final void clear() {
        final int size = this.size();
        if (size == 0) {
            return;
        }
        this.delegate.clear();
        AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) - size);
        this.removeIfEmpty();
    }

    @Override
    public final boolean contains(final Object o) {
        this.refreshIfEmpty();
        return this.delegate.contains(o);
    }

    @Override
    public final boolean containsAll(final Collection collection) {
        this.refreshIfEmpty();
        return this.delegate.containsAll(collection);
    }

    @Override
    public final boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        this.refreshIfEmpty();
        return this.delegate.equals(o);
    }

    final void removeIfEmpty() {
        final WrappedCollection ancestor = this.ancestor;
        if (ancestor != null) {
            ancestor.removeIfEmpty();
        }
        else if (this.delegate.isEmpty()) {
            AbstractMultimap.l(this.multimap).remove(this.key);
        }
    }

    @Override
    public final int hashCode() {
        this.refreshIfEmpty();
        return this.delegate.hashCode();
    }

    @Override
    public final Iterator iterator() {
        this.refreshIfEmpty();
        return new WrappedIterator(this);
    }

    @Override
    public final boolean remove(final Object o) {
        this.refreshIfEmpty();
        final boolean remove = this.delegate.remove(o);
        if (remove) {
            AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) - 1);
            this.removeIfEmpty();
        }
        return remove;
    }

    @Override
    public final boolean removeAll(final Collection collection) {
        if (collection.isEmpty()) {
            return false;
        }
        final int size = this.size();
        final boolean removeAll = this.delegate.removeAll(collection);
        if (removeAll) {
            AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) + (this.delegate.size() - size));
            this.removeIfEmpty();
        }
        return removeAll;
    }

    @Override
    public final boolean retainAll(final Collection collection) {
        collection.getClass();
        final int size = this.size();
        final boolean retainAll = this.delegate.retainAll(collection);
        if (retainAll) {
            AbstractMultimap.o(this.multimap, AbstractMultimap.j(this.multimap) + (this.delegate.size() - size));
            this.removeIfEmpty();
        }
        return retainAll;
    }

    @Override
    public final int size() {
        this.refreshIfEmpty();
        return this.delegate.size();
    }

    @Override
    public final String toString() {
        this.refreshIfEmpty();
        return this.delegate.toString();
    }

    final void refreshIfEmpty() {
        final WrappedCollection ancestor = this.ancestor;
        if (ancestor != null) {
            ancestor.refreshIfEmpty();
            if (this.ancestor.delegate != this.ancestorDelegate) {
                throw new ConcurrentModificationException();
            }
        }
        else if (this.delegate.isEmpty()) {
            final Collection collection = (Collection)AbstractMultimap.l(this.multimap).get(this.key);
            if (collection != null) {
                this.delegate = collection;
            }
        }
    }
}
