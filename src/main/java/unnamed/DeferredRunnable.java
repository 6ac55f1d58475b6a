package unnamed;

import com.google.android.gms.internal.ads.zzcda;

public final class DeferredRunnable implements Runnable {
    public final zzcda target;

    public DeferredRunnable(zzcda target) {
        this.target = target;
    }

    @Override
    public final void run() {
        zzcda target = this.target;
        if (zzcda.H(target) != null) {
            zzcda.H(target).zzh();
        }
    }
}
