/*
 * Gathers elements into one list, either singly or by spreading an array, collection, iterable or
 * iterator, then copies them out with toArray. The list is public, so anything added to it
 * directly also reaches the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ArrayBuilder {

    public final ArrayList items;

    public ArrayBuilder(int capacity) {
        this.items = new ArrayList(capacity);
    }

    public void addAllSpread(Object source) {
        if (source == null) {
            return;
        }
        if (source instanceof Object[]) {
            Object[] array = (Object[]) source;
            if (array.length > 0) {
                // Growing the list once up front avoids repeated resizing while the array is
                // copied in.
                items.ensureCapacity(items.size() + array.length);
                Collections.addAll(items, array);
                return;
            }
            return;
        }
        // Collection is tested before Iterable so that collections take the bulk addAll path. A
        // null source adds nothing, and any other type throws, including a primitive array such as
        // int[], which is not an Object[].
        if (source instanceof Collection) {
            items.addAll((Collection) source);
        } else if (source instanceof Iterable) {
            for (Object element : (Iterable) source) {
                items.add(element);
            }
        } else if (source instanceof Iterator) {
            Iterator iterator = (Iterator) source;
            while (iterator.hasNext()) {
                items.add(iterator.next());
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread " + source.getClass());
        }
    }

    public void add(Object item) {
        this.items.add(item);
    }

    public int size() {
        return this.items.size();
    }

    public Object[] toArray(Object[] array) {
        return this.items.toArray(array);
    }
}
