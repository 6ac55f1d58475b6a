package unnamed;

import android.os.RemoteException;
import android.util.Pair;

import com.google.android.gms.ads.internal.client.zzcb;

/**
 * Hands the stored pair to the received object as two strings, first then second.
 */
public final class PairCallback implements ValueConsumer {
    public final Pair pair;

    public PairCallback(Pair pair) {
        this.pair = pair;
    }

    @Override
    public final void accept(Object obj) throws RemoteException {
        // Both pair members must be strings or null, or the casts throw.
        Pair pair = this.pair;
        ((zzcb) obj).zzc((String) pair.first, (String) pair.second);
    }
}
