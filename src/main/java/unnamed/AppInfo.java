package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An app as the search grid and the suggestions card show it: its label, package and icon.
 */
public class AppInfo {
    /**
     * The fields are public as well as behind accessors. The search adapter reads them only
     * through the getters.
     */
    public String label;
    public String packageName;
    /**
     * May be null. The adapter hands it straight to setImageDrawable, which then shows no image.
     */
    public Drawable icon;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
