package unnamed;

import com.google.android.gms.ads.internal.client.zze;

import java.util.Set;

/**
 * Relays each ad callback to every listener in the set passed to the constructor, wrapping the
 * call in a notifier object before dispatching.
 */
public final class AdListenerBroadcaster extends ListenerSetBase implements AdListener
{
    public AdListenerBroadcaster(final Set set) {
        super(set);
    }
    
    @Override
    public final void onAdError(final zze error) {
        this.dispatch(new AdErrorNotifier(error));
    }
    
    @Override
    public final void onAdEvent(final Target target) {
        this.dispatch(new EventNotifier(target));
    }
    
    @Override
    public final void onAdClicked() {
        // A click carries no data, so the one shared notifier instance is reused for every click.
        this.dispatch(ClickNotifier.INSTANCE);
    }
}
