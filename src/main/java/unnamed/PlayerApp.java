package unnamed;

/** A component that receives ACTION_MEDIA_BUTTON: the music player's package and its class. */
public class PlayerApp {
    public String packageName;
    public String className;

    /**
     * Neither value is checked here; PlayerAdapter reads only packageName.
     */
    public PlayerApp(String packageName, String className) {
        this.packageName = packageName;
        this.className = className;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getClassName() {
        return className;
    }
}
