// Stand-in for the style class of Google's native-ads templates (not served by any registry):
// built empty, it keeps the template's own look.
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {

    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
