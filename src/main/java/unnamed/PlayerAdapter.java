/*
 * Lists PlayerApp entries as rows, each with the app icon and label that PackageManager gives for
 * its package name. Tapping a row starts that package's launcher activity. If the package cannot
 * be found, the row still shows the raw package name with no icon.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The music players found by SelectPlayerActivity, each with its app icon and label. A tap opens
 * that player, so its media session is the one the music tiles then control.
 */
public class PlayerAdapter extends RecyclerView.Adapter<PlayerAdapter.ViewHolder> {
    public Context context;
    /**
     * A raw list whose elements are cast to PlayerApp on bind.
     */
    public ArrayList players;

    public PlayerAdapter(Context context, ArrayList players) {
        this.context = context;
        this.players = players;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_music_player, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PlayerApp player = (PlayerApp) players.get(position);
        PackageManager pm = context.getPackageManager();
        try {
            // Only the package name is looked up here. The PlayerApp's class name plays no part in
            // display or launch.
            ApplicationInfo info = pm.getApplicationInfo(player.getPackageName(), 0);
            holder.icon.setImageDrawable(pm.getApplicationIcon(info));
            holder.name.setText(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
            holder.name.setText(player.getPackageName());
        }
        holder.itemView.setOnClickListener(v -> {
            // The intent is fetched at tap time and is null for a package with no launcher
            // activity; the tap then does nothing.
            Intent intent = pm.getLaunchIntentForPackage(player.getPackageName());
            if (intent != null) {
                // The adapter's context need not be an Activity, and starting an activity from a
                // non-Activity context without FLAG_ACTIVITY_NEW_TASK throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return players.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(ViewIds.player_icon);
            name = itemView.findViewById(ViewIds.tv_app_name);
        }
    }
}
