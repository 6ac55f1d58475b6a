package unnamed;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzdp;
import com.google.android.gms.ads.internal.client.zzdq;

import java.util.ArrayList;
import java.util.List;

/**
 * Binder proxy for the remote native content ad mapper. Each method is one transaction with a
 * fixed code, and the codes must match the remote side.
 */
public final class NativeContentAdMapperProxy extends BaseBinderProxy {
    public NativeContentAdMapperProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.ads.internal.mediation.client.INativeContentAdMapper");
    }

    public final AdContent getAdContent() throws RemoteException {
        // Every read from the reply happens before recycle(). After that the parcel must not be
        // touched.
        Parcel reply = transactForReply(5, obtainRequest());
        AdContent content = AdContentStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return content;
    }

    public final MediaViewHandle getMediaView() throws RemoteException {
        Parcel reply = transactForReply(19, obtainRequest());
        MediaViewHandle mediaView = MediaViewHandleStub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return mediaView;
    }

    public final ObjectWrapper getAdvertiserView() throws RemoteException {
        Parcel reply = transactForReply(20, obtainRequest());
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    public final ObjectWrapper getCallToActionView() throws RemoteException {
        Parcel reply = transactForReply(21, obtainRequest());
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    public final boolean getOverrideClickHandling() throws RemoteException {
        Parcel reply = transactForReply(12, obtainRequest());
        // The boolean is read in the same form and order the remote side writes it.
        boolean value = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return value;
    }

    public final boolean getOverrideImpressionRecording() throws RemoteException {
        Parcel reply = transactForReply(11, obtainRequest());
        boolean value = ParcelHelper.readBoolean(reply);
        reply.recycle();
        return value;
    }

    public final ObjectWrapper getExtraView() throws RemoteException {
        Parcel reply = transactForReply(15, obtainRequest());
        ObjectWrapper wrapper = ObjectWrapper.Stub.asInterface(reply.readStrongBinder());
        reply.recycle();
        return wrapper;
    }

    public final zzdq getVideoController() throws RemoteException {
        Parcel reply = transactForReply(16, obtainRequest());
        zzdq controller = zzdp.zzb(reply.readStrongBinder());
        reply.recycle();
        return controller;
    }

    public final void submitView(ObjectWrapper objectWrapper) throws RemoteException {
        Parcel request = obtainRequest();
        ParcelHelper.writeInterface(request, objectWrapper);
        // One wrapper is written, with no reply read. The request is handed to transactVoid and
        // not recycled here.
        transactVoid(9, request);
    }

    public final void registerView(ObjectWrapper objectWrapper) throws RemoteException {
        Parcel request = obtainRequest();
        ParcelHelper.writeInterface(request, objectWrapper);
        transactVoid(10, request);
    }

    public final void unregisterView(ObjectWrapper objectWrapper) throws RemoteException {
        Parcel request = obtainRequest();
        ParcelHelper.writeInterface(request, objectWrapper);
        transactVoid(14, request);
    }

    public final void registerViews(ObjectWrapper objectWrapper, ObjectWrapper objectWrapper2, ObjectWrapper objectWrapper3) throws RemoteException {
        Parcel request = obtainRequest();
        // The three wrappers are written in a fixed order, and the remote side reads them in that
        // order.
        ParcelHelper.writeInterface(request, objectWrapper);
        ParcelHelper.writeInterface(request, objectWrapper2);
        ParcelHelper.writeInterface(request, objectWrapper3);
        transactVoid(22, request);
    }

    public final List getImages() throws RemoteException {
        Parcel reply = transactForReply(3, obtainRequest());
        // The image list is read before the reply is recycled.
        ArrayList images = ParcelHelper.readArrayList(reply);
        reply.recycle();
        return images;
    }

    public final Bundle getExtras() throws RemoteException {
        Parcel reply = transactForReply(13, obtainRequest());
        // The bundle is read with Bundle.CREATOR before the reply is recycled.
        Bundle bundle = (Bundle) ParcelHelper.readParcelable(reply, Bundle.CREATOR);
        reply.recycle();
        return bundle;
    }

    public final String getSourceText() throws RemoteException {
        Parcel reply = transactForReply(7, obtainRequest());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    public final String getBodyText() throws RemoteException {
        Parcel reply = transactForReply(4, obtainRequest());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    public final String getActionText() throws RemoteException {
        Parcel reply = transactForReply(6, obtainRequest());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    public final String getTitleText() throws RemoteException {
        Parcel reply = transactForReply(2, obtainRequest());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }

    public final void reportImpression() throws RemoteException {
        // No arguments and no reply are read.
        transactVoid(8, obtainRequest());
    }
}
