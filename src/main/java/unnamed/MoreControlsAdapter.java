/*
 * Shows ControlItem rows, each with an add button. Drawing the icon and name is delegated to
 * SelectedControlsAdapter.bindControl, so this list renders a control the same way that helper
 * does. The add button reports the row's current position to the listener. The adapter itself
 * never changes items.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/** The controls not in the control center yet; tapping a row's add button hands its index on. */
public class MoreControlsAdapter extends RecyclerView.Adapter<MoreControlsAdapter.ViewHolder> {

    public interface ControlClickListener {
        void onItemClick(int position);
    }

    public Context context;
    /**
     * Untyped list; each element is cast to ControlItem at bind time. The caller's reference is
     * stored, so the caller must notify the adapter after changing it.
     */
    public ArrayList items;
    public ControlClickListener listener;

    public MoreControlsAdapter(Context context, ArrayList items, ControlClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_more_control_custom, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SelectedControlsAdapter.bindControl(context, (ControlItem) items.get(position), holder.icon, holder.name);
        holder.add.setOnClickListener(v -> {
            // Taken at tap time, so a row that moved after binding reports its current index; taps
            // on a detached holder are dropped.
            int index = holder.getAdapterPosition();
            if (index != RecyclerView.NO_POSITION) {
                listener.onItemClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView add;
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            add = itemView.findViewById(ViewIds.add);
            icon = itemView.findViewById(ViewIds.icon);
            name = itemView.findViewById(ViewIds.name);
        }
    }
}
