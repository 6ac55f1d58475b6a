/*
 * Declares callbacks, each given a Context, for create, start and stop events.
 */
package unnamed;

import android.content.Context;

public interface ContextLifecycle {

    void onCreate(Context context);

    void onStop(Context context);

    void onStart(Context context);
}
