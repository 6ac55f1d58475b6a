package unnamed;

/**
 * The kind of passcode a lock pad takes. The pads offer a digit keypad.
 */
public enum PasswordType {
    /**
     * Listeners receive this constant's ordinal, 0, so new constants go after it.
     */
    NUMBER
}
