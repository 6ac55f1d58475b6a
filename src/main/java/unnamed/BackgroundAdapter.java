/*
 * Runs in one of two modes, fixed at construction by the type of the hosting context. In theme
 * mode it shows two colour swatches, and in background mode one asset image per file.
 * selectedIndex is the one piece of state the rows share: each bind shows the check mark on the
 * matching row, and select() changes it, rebinds every row, saves the choice and then asks the
 * running service to reload.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.controller.activity.SelectBackgroundActivity;
import com.melnerix.ilockscreen.controller.activity.SelectThemeActivity;
import com.melnerix.ilockscreen.controller.service.ILockCenterService;

import java.util.ArrayList;

/**
 * The horizontal picker of SelectBackgroundActivity and SelectThemeActivity. For the background
 * screen it lists the images in assets/background; a tap stores the file's index under
 * "background_default_index" and switches "background_selected" to the default image (0). For the
 * theme screen it lists the light (0) and dark (1) themes; a tap stores the index under
 * "APP_THEME_NOTY". Either way the running service, if any, reloads what changed.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {
    public Context context;
    public AppDataHelper prefs;
    /**
     * In theme mode fileNames is never loaded and stays null, so each use of it is behind a
     * themeMode check.
     */
    public boolean themeMode;
    public ArrayList fileNames;
    public int selectedIndex;

    public BackgroundAdapter(Context context) {
        this.context = context;
        this.prefs = new AppDataHelper(context);
        this.themeMode = context instanceof SelectThemeActivity;
        if (themeMode) {
            // Any stored value other than 0 maps to 1, so in theme mode selectedIndex is always 0
            // or 1; for example, a stored 3 becomes 1.
            selectedIndex = PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) == 0 ? 0 : 1;
        } else {
            fileNames = AppUtils.listAssetFiles(context, "background");
            // Not checked against the file count; if it is out of range, no row shows the mark.
            selectedIndex = prefs.getInt("background_default_index", 0);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_background, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (themeMode) {
            // Theme rows are plain swatches: white for index 0 (light), black for 1 (dark).
            holder.image.setImageDrawable(new ColorDrawable(position == 0 ? Color.WHITE : Color.BLACK));
        } else {
            // The bitmap is decoded from assets again on every bind.
            holder.image.setImageBitmap(AppUtils.loadAssetBitmap(context, "background/" + fileNames.get(position)));
        }
        holder.selected.setVisibility(position == selectedIndex ? View.VISIBLE : View.GONE);
        // The position is read when the tap happens, not when the row is bound, so the tap follows
        // the row if positions move; NO_POSITION is ignored by select.
        holder.itemView.setOnClickListener(v -> select(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return themeMode ? 2 : fileNames.size();
    }

    public void select(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        selectedIndex = position;
        // A full rebind clears the mark on the old row and sets it on the new one.
        notifyDataSetChanged();
        ILockCenterService service = ILockCenterService.getInstance();
        if (themeMode) {
            // Saved through PreferencesHelper, the same store the constructor reads the theme
            // from.
            PreferencesHelper.getInstance(context).putInt("APP_THEME_NOTY", position);
            if (service != null) {
                service.resetNotices();
            }
            // Returns early so that choosing a theme leaves the background keys alone.
            return;
        }
        prefs.putInt("background_default_index", position);
        // Both keys are written before the activity and the service are told, so what they read is
        // already the new choice.
        prefs.putInt("background_selected", 0);
        if (context instanceof SelectBackgroundActivity) {
            ((SelectBackgroundActivity) context).updateSelection(0);
        }
        if (service != null) {
            service.loadBackground();
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView selected;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(ViewIds.imgBackground);
            selected = itemView.findViewById(ViewIds.im_selected);
        }
    }
}
