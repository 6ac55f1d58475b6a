package unnamed;

/**
 * One control offered on the customize screen: a built-in control (type 1, with its icon resource)
 * or an installed app (type 0, icon 0, its package name as id). The id is what ControlSettings
 * stores.
 */
public class ControlItem {
    /**
     * 1 for a built-in control, 0 for an app.
     */
    public int type;
    public String name;
    /**
     * A drawable resource id; 0 for apps, which have no icon resource.
     */
    public int icon;
    public String id;

    public ControlItem(int type, String name, int icon, String id) {
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }
}
