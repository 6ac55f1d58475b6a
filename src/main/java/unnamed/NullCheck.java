/*
 * Rejects any non-null argument with ClassCastException; null returns normally.
 */
package unnamed;

public abstract class NullCheck {
  public static void requireNull(Object value) {
    if (value != null) {
      throw new ClassCastException();
    }
  }
}
