package unnamed;

/**
 * Told when a control-center slider is held, to open its expanded view.
 */
public interface OnLongClickSeekBarListener {
    /**
     * Called on a long press of a slider; the receiver opens its expanded view.
     */
    void onLongClickSeekBar();
}
