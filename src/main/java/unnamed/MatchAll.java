package unnamed;

/**
 * Accepts an int when IntFlags.get returns a nonzero value for it, and rejects it when the value
 * is zero.
 */
public final class MatchAll implements IntPredicate
{
    /**
     * Shared single instance. The class has no fields, so one object can serve every caller.
     */
    public static final IntPredicate INSTANCE;
    
    @Override
    public final boolean test(final int n) {
        return IntFlags.get(n) != 0;
    }
    
    static {
        INSTANCE = new MatchAll();
    }
}
