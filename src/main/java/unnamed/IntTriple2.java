package unnamed;

public final class IntTriple2 {
    public final int first;
    public final int second;
    public final int third;

    /**
     * Only the last three ints are kept. The other arguments are not stored.
     */
    public IntTriple2(int i, int j, int first, int second, int third, ConfigBuilder builder) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
