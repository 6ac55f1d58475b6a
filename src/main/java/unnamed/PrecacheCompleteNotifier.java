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
        Map hashMap = new HashMap();
        hashMap.put("event", "precacheComplete");
        hashMap.put("src", this.src);
        hashMap.put("cachedSrc", this.cachedSrc);
        hashMap.put("totalBytes", Integer.toString(this.totalBytes));
        JsBridge.dispatchEvent(this.target, "onPrecacheEvent", hashMap);
  }

  public PrecacheCompleteNotifier(JsBridge jsBridge, String src, String cachedSrc, int totalBytes) {
    this.target = jsBridge;
        this.src = src;
        this.cachedSrc = cachedSrc;
        this.totalBytes = totalBytes;
  }
}
