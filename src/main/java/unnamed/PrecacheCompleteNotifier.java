/*
 * Carries one precache-complete event, for a given source, its cached source and a byte count, to
 * a JsBridge. When run, it packs the values into a string map and passes it to
 * JsBridge.dispatchEvent as "onPrecacheEvent".
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

// Notifies a JsBridge component that precache has completed.
public final class PrecacheCompleteNotifier implements Runnable {
  public final JsBridge target;
  public final String src;
  public final String cachedSrc;
  public final int totalBytes;

  @Override
  public final void run() {
        Map params = new HashMap();
        params.put("event", "precacheComplete");
        params.put("src", this.src);
        params.put("cachedSrc", this.cachedSrc);
        // Every map value is a string, so the count is sent as decimal text; for example, 2048
        // becomes "2048".
        params.put("totalBytes", Integer.toString(this.totalBytes));
        JsBridge.dispatchEvent(this.target, "onPrecacheEvent", params);
  }

  /**
   * Only stores the values. Nothing is dispatched until run is called, for instance by whatever
   * thread or queue the instance is posted to.
   */
  public PrecacheCompleteNotifier(JsBridge target, String src, String cachedSrc, int totalBytes) {
    this.target = target;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.totalBytes = totalBytes;
  }
}
