package unnamed;

import com.google.android.gms.ads.internal.client.zzay;
import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.zzt;

/**
 * Sends the URL from a successful result, either queued or pinged at once. Failures are dropped.
 */
public final class AdUrlCallback implements ResultCallback {
    public final AdWebViewHost adWebView;
    public final UrlPinger fallbackSender;
    public final UrlReporter reporter;
    public final PingQueue eventHandler;

    @Override
    public final void onFailure(Throwable th) {
    }

    @Override
    public final void onSuccess(Object obj) {
        String str = (String) obj;
        // Queued path. Ping type is 2 when the context check passes, or when both the flag and the
        // ad config force it. Otherwise it is 1.
        if (this.adWebView.getAdConfig().queuePings) {
            long elapsedRealtime = zzt.zzB().a();
            String str2 = this.adWebView.getRequestInfo().requestId;
            AdWebViewHost webView = this.adWebView;
            int i = 2;
            if (!zzt.zzo().z(webView.getContext())) {
                if (!((Boolean) zzba.zzc().a(Flags.forcePingTypeEnabled)).booleanValue() || !this.adWebView.getAdConfig().forcePingType) {
                    i = 1;
                }
            }
            QueuedPing event = new QueuedPing(elapsedRealtime, str2, str, i);
            this.eventHandler.enqueue(event);
        } else if (((Boolean) zzba.zzc().a(Flags.urlReporterEnabled)).booleanValue()) {
            UrlReporter reporter = this.reporter;
            if (reporter != null) {
                reporter.report(str, this.fallbackSender, zzay.zze());
            } else {
                this.fallbackSender.ping(str, null);
            }
        } else {
            this.fallbackSender.ping(str, null);
        }
    }

    public AdUrlCallback(AdWebViewHost webView, UrlReporter reporter, UrlPinger pinger, PingQueue handler) {
        this.adWebView = webView;
        this.reporter = reporter;
        this.fallbackSender = pinger;
        this.eventHandler = handler;
    }
}
