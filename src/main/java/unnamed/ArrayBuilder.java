package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public class ArrayBuilder {

    public final ArrayList items;

    /**
     * The argument is only the initial capacity, not a size limit.
     */
    public ArrayBuilder(int i) {
        this.items = new ArrayList(i);
    }

    /**
     * Adds each element of an array, collection, iterable or iterator; null adds nothing, and
     * other types throw.
     */
    public void addAllSpread(Object obj) {
        if (obj == null) {
            return;
        }
        if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            if (array.length > 0) {
                // Grows capacity once so a large array does not cause repeated resizing.
                items.ensureCapacity(items.size() + array.length);
                Collections.addAll(items, array);
                return;
            }
            return;
        }
        if (obj instanceof Collection) {
            items.addAll((Collection) obj);
        } else if (obj instanceof Iterable) {
            for (Object element : (Iterable) obj) {
                items.add(element);
            }
        } else if (obj instanceof Iterator) {
            Iterator iterator = (Iterator) obj;
            while (iterator.hasNext()) {
                items.add(iterator.next());
            }
        } else {
            throw new UnsupportedOperationException("Don't know how to spread " + obj.getClass());
        }
    }

    public void add(Object obj) {
        this.items.add(obj);
    }

    public int size() {
        return this.items.size();
    }

    public Object[] toArray(Object[] array) {
        return this.items.toArray(array);
    }
}
