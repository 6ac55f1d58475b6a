package unnamed;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class WeakAdClickListener implements AdEventListener {
  public final WeakReference ownerRef;

  @Override
  public final void handleEvent(Object owner, Map params) {
    AdHost host = (AdHost) this.ownerRef.get();
        if (host != null
            && "".equals(params.get("eventName"))) {
          host.clickListener.onAdClicked();

          BooleanFlag adClickFlag = Flags.RECORD_CLICK_ENABLED;
          if (((Boolean) zzba.zzc().a(adClickFlag)).booleanValue()) {
            host.ad.recordClick();
            if (!TextUtils.isEmpty((CharSequence) params.get(""))) {
              host.ad.recordInteraction();
            }
        }
    }
  }

  public WeakAdClickListener(AdHost host, AdBuilder builder) {
        this.ownerRef = new WeakReference(host);
  }
}
