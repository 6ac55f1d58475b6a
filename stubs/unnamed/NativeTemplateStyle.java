// Stand-in for the style class of Google's native-ads templates (not served by any registry; the
// code imports it from package unnamed): built empty, it keeps the template's own look.
package unnamed;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
