package unnamed;

import android.os.Bundle;

public final class SessionStatusListener extends BaseCallback {
    public final StatusListener resultListener;
    public final SessionStore sessionStore;

    public SessionStatusListener(StatusListener resultListener, SessionStore sessionStore) {
        this.resultListener = resultListener;
        this.sessionStore = sessionStore;
    }

    @Override
    public final void onStatusChanged(Bundle bundle) {
        // A missing status code defaults to 8150; the token is set only when present.
        int statusCode = bundle.getInt("statusCode", 8150);
        String sessionToken = bundle.getString("sessionToken");
        SessionBuilder consentRequest = SessionManager.newBuilder();
        consentRequest.setStatusCode(statusCode);
        if (sessionToken != null) {
            consentRequest.setSessionToken(sessionToken);
        }
        sessionStore.setResult(consentRequest.build());
        // The result is stored first, so the listener is called only for 8157 and sees it already
        // saved.
        if (statusCode == 8157) {
            resultListener.handleStatus();
        }
    }
}
