/*
 * Static hooks for enable, disable and reset events, each taking the same counters argument; every
 * body is empty, so calls do nothing.
 */
package unnamed;

public abstract class PlayerEventListeners {

    public static void onEnabled(com.applovin.exoplayer2.j.d decoderCounters, boolean flag) {
    }

    public static void onDisabled(com.applovin.exoplayer2.j.d decoderCounters) {
    }

    public static void onReset(com.applovin.exoplayer2.j.d decoderCounters) {
    }

}
