package unnamed;

public abstract class NullCheck {
  public static void requireNull(Object obj) {
    if (obj != null) {
      throw new ClassCastException();
    }
  }
}
