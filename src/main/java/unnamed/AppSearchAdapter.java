/*
 * Shows each AppInfo of the caller's list as a row with its icon and label, colours every label
 * with one shared text colour, and passes taps to an optional listener. The adapter keeps a
 * reference to the list it is given, not a copy, so the row count and each binding come from that
 * list when RecyclerView asks. The text colour starts as the colorWhite resource, and setTextColor
 * rebinds every row with the new colour.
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

/**
 * Grid of apps (icon and label) for the search results and the suggestions card. It shows the
 * list it was given, so the owner changes that same list and calls notifyDataSetChanged.
 */
public class AppSearchAdapter extends RecyclerView.Adapter<AppSearchAdapter.AppHolder> {
    public Context context;
    public ArrayList<AppInfo> apps;
    public OnAppClickListener listener;
    /**
     * Read only in onBindViewHolder, so a new colour shows only on rows that are bound again.
     */
    public int textColor;

    public AppSearchAdapter(Context context, ArrayList<AppInfo> apps, OnAppClickListener listener) {
        this.context = context;
        this.apps = apps;
        this.listener = listener;
        // Gives labels a colour before any setTextColor call.
        this.textColor = context.getResources().getColor(ColorRes.colorWhite);
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        // Rebinds every row, because the colour is applied only at bind time.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(LayoutResources.item_search_app, parent, false);
        return new AppHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AppHolder holder, int position) {
        // The click handler keeps this AppInfo, so a tap reports the item that was bound here,
        // even if the list changed afterwards without a rebind.
        final AppInfo info = apps.get(position);
        holder.icon.setImageDrawable(info.getIcon());
        holder.label.setText(info.getLabel());
        holder.label.setTextColor(textColor);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, taps do nothing.
                if (listener != null) listener.onAppClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Read from the shared list each time, so changes to it count once the owner notifies.
        return apps.size();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView label;

        public AppHolder(@NonNull View itemView) {
            super(itemView);
            // The two views are looked up once per inflated row and reused on every rebind.
            icon = itemView.findViewById(ViewIds.img_app_install);
            label = itemView.findViewById(ViewIds.tv_name_app_install);
        }
    }

    public interface OnAppClickListener {
        void onAppClick(AppInfo info);
    }
}
