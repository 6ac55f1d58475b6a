// Stand-in for Firebase Remote Config's settings (FirebaseRemoteConfigSettings, not served by any
// registry; the code imports it from package unnamed): the minimum fetch interval in seconds.
package unnamed;

public class RemoteConfigSettings {

    final long minimumFetchIntervalInSeconds;

    private RemoteConfigSettings(Builder builder) {
        minimumFetchIntervalInSeconds = builder.minimumFetchIntervalInSeconds;
    }

    public static class Builder {
        private long minimumFetchIntervalInSeconds;

        public Builder setMinimumFetchInterval(long seconds) {
            minimumFetchIntervalInSeconds = seconds;
            return this;
        }

        public RemoteConfigSettings build() {
            return new RemoteConfigSettings(this);
        }
    }
}
