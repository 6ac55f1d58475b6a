package unnamed;

/**
 * Combines a name with a string value, and re-declares hashCode so implementations must supply
 * their own.
 */
public interface NamedValue extends Named {
     String value();

     @Override
     int hashCode();
}
