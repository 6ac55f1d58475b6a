package unnamed;

/**
 * Entries are read by index; indices and size are long, beyond int range.
 */
public interface ItemSource {
    ItemEntry getEntry(long index);

    long getSize();

    boolean isReady();
}
