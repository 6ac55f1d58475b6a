package unnamed;

public final class SingletonHolder implements Provider2 {
    public static final SingletonHolder INSTANCE = new SingletonHolder();
}
