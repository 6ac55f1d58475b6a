package unnamed;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.RemoteException;

import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdImage extends NativeAd.Image {

    public final AdContent delegate;
    public final Drawable drawable;
    public final Uri uri;
    public final double scale;

    public NativeAdImage(AdContent delegate) {
        this.delegate = delegate;

        Drawable drawable2;
        try {
            drawable2 = null;
            ObjectWrapper wrapper = this.delegate.getDrawableWrapper();
            if (wrapper != null) {
                drawable2 = (Drawable) ObjectWrapperUtil.unwrap(wrapper);
            }
        } catch (RemoteException e) {
            AdLog.logException("", e);
            drawable2 = null;
        }
        drawable = drawable2;

        Uri uri;
        try {
            uri = this.delegate.getUri();
        } catch (RemoteException e) {
            AdLog.logException("", e);
            uri = null;
        }
        this.uri = uri;

        double scale;
        try {
            scale = this.delegate.getScale();
        } catch (RemoteException e) {
            AdLog.logException("", e);
            scale = 1.0;
        }
        this.scale = scale;

        try {
            this.delegate.getHeight();
        } catch (RemoteException e) {
            AdLog.logException("", e);
        }

        try {
            this.delegate.getWidth();
        } catch (RemoteException e) {
            AdLog.logException("", e);
        }
    }

    @Override
    public final Drawable getDrawable() {
        return this.drawable;
    }

    @Override
    public final double getScale() {
        return this.scale;
    }

    @Override
    public final Uri getUri() {
        return this.uri;
    }
}
