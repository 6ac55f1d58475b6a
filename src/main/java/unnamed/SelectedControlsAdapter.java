/*
 * Shows the ordered list of chosen ControlItems, each row with a delete button and a drag handle.
 * Deleting does not change the list here; it only reports the row's index to
 * SelectedControlListener, which owns the removal. A touch on the handle hands the holder to
 * DragStartListener. onItemMove reorders the items list this adapter shares with its owner, then
 * notifies the RecyclerView and the listener in that order.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The controls shown in the control center, in their order. Each row has a remove button (the
 * listener moves the control back to the more list) and a drag handle that starts a reorder.
 */
public class SelectedControlsAdapter extends RecyclerView.Adapter<SelectedControlsAdapter.ViewHolder> {

    /**
     * Both callbacks run after the change has been applied to items: from and to are positions in
     * the list as it was before the move.
     */
    public interface SelectedControlListener {
        void onItemMoved(int from, int to);

        /**
         * Receives the row's current adapter position. Removing the item and notifying the adapter
         * are left to the listener.
         */
        void onItemRemoved(int position);
    }

    public Context context;
    public ArrayList items;
    public DragStartListener dragStartListener;
    public SelectedControlListener listener;

    public SelectedControlsAdapter(Context context, ArrayList items, DragStartListener dragStartListener,
                                   SelectedControlListener listener) {
        this.context = context;
        this.items = items;
        this.dragStartListener = dragStartListener;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_control_customize, parent, false));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        bindControl(context, (ControlItem) items.get(position), holder.icon, holder.name);
        holder.delete.setOnClickListener(v -> {
            // The position is read at click time because drags reorder rows without rebinding
            // them, which makes the bind-time position stale.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                listener.onItemRemoved(index);
            }
        });
        holder.drag.setOnTouchListener((v, event) -> {
            // Only the first touch (ACTION_DOWN) starts the drag, so a drag begins at once without
            // a long press.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragStartListener.onStartDrag(holder);
            }
            // Returning false leaves the event unconsumed, so it still reaches the handle's other
            // touch handling.
            return false;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** Moves one row to another place, as a drag over the list does step by step. */
    public void onItemMove(int from, int to) {
        // Adjacent swaps shift every row in between by one place rather than exchanging the two
        // ends. For example, from 0 to 2 on [A,B,C] gives [B,C,A], the same result
        // notifyItemMoved(0, 2) shows.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(items, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(items, i, i - 1);
            }
        }
        notifyItemMoved(from, to);
        // The listener runs after the items are reordered and the RecyclerView is told, so it sees
        // the final order.
        listener.onItemMoved(from, to);
    }

    /** A built-in control shows its own icon; an app shows its launcher icon. */
    static void bindControl(Context context, ControlItem item, ImageView icon, TextView name) {
        // Type 1 means getIcon holds a drawable resource id. For any other type, getId is used as
        // a package name to look up the app icon.
        if (item.getType() == 1) {
            icon.setImageResource(item.getIcon());
        } else {
            try {
                icon.setImageDrawable(context.getPackageManager().getApplicationIcon(item.getId()));
            } catch (PackageManager.NameNotFoundException e) {
                // The icon is cleared so a recycled row does not keep the previous control's icon
                // when the package is missing.
                icon.setImageDrawable(null);
            }
        }
        name.setText(item.getName());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView delete;
        public ImageView icon;
        public TextView name;
        public ImageView drag;

        public ViewHolder(View itemView) {
            super(itemView);
            delete = itemView.findViewById(ViewIds.delete);
            icon = itemView.findViewById(ViewIds.icon);
            name = itemView.findViewById(ViewIds.name);
            drag = itemView.findViewById(ViewIds.drag);
        }
    }
}
