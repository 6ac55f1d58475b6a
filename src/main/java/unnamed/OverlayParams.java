package unnamed;

import android.app.Activity;

import com.google.android.gms.ads.internal.overlay.zzl;

public abstract class OverlayParams {

  public static OverlayParamsBuilder create() {
    // Every call returns a new builder with no shared state between calls.
    return new DefaultOverlayParamsBuilder();
  }

  public abstract Activity getActivity();

  public abstract String getTitle();

  public abstract String getAdUrl();

  public abstract zzl getOverlayListener();
}
