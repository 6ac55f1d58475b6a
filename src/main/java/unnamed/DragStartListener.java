package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/** Told when a row's drag handle is pressed, so the owner's ItemTouchHelper can start the drag. */
public interface DragStartListener {
    /**
     * The holder is the row whose handle was pressed.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
