package unnamed;

import com.google.android.gms.ads.internal.util.zzg;

public final class MessageTask extends MessageBase {

    public MessageTask(MessageHost messageHost, zzg googleApi) {
        super(messageHost, googleApi);
    }
}
