/*
 * Shows a list of image file paths as rows, loading each file with Glide and giving each row a
 * remove button. The adapter and its creator share the same photoPaths list. A removal takes the
 * entry out of that list, passes the removed path to AppUtils.removePhotoUri, and only then tells
 * the RecyclerView which row went.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The photos picked for the gallery background (the paths AppUtils keeps under
 * "uri_photo_list_db"). Each row shows its photo with a remove button that takes the path out of
 * the list and out of the store.
 */
public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.ViewHolder> {
    public Context context;
    /**
     * A raw list: each element is cast to String on bind and on remove, so any other element type
     * throws ClassCastException there.
     */
    public ArrayList photoPaths;

    public PhotoAdapter(Context context, ArrayList photoPaths) {
        this.context = context;
        this.photoPaths = photoPaths;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_select_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Glide.with(context).load(new File((String) photoPaths.get(position))).into(holder.photo);
        // The position is read when the button is clicked, not taken from this bind, because
        // removing an earlier row shifts later rows without rebinding them. For example, after row
        // 0 is removed, the holder bound at position 2 reports 1.
        holder.remove.setOnClickListener(v -> remove(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return photoPaths.size();
    }

    public void remove(int position) {
        // The holder reports NO_POSITION once its row is gone or a layout is pending, and
        // list.remove(-1) would throw.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The list shrinks before notifyItemRemoved, so getItemCount already matches the new row
        // count when RecyclerView asks for it.
        AppUtils.removePhotoUri(context, (String) photoPaths.remove(position));
        notifyItemRemoved(position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView photo;
        public ImageView remove;

        public ViewHolder(View itemView) {
            super(itemView);
            photo = itemView.findViewById(ViewIds.photo_view);
            remove = itemView.findViewById(ViewIds.bt_remove_photo);
        }
    }
}
