package unnamed;

public abstract class StringBuilderFactory {
  // Eight characters per element, capped at 2^30
  public static StringBuilder newSizedStringBuilder(int n) {
    ArgumentChecks.checkNonNegative(n, "size");
    return new StringBuilder((int)Math.min(n * 8L, (long)1073741824L));
  }
}
