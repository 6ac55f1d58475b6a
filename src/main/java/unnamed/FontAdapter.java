/*
 * Lists the clock fonts as sample rows and tracks which one is highlighted. The constructor reads
 * the saved index once. Each bind loads that row's typeface from assets and paints either the
 * selected or the gray background. A tap updates selectedIndex, rebinds every row and then reports
 * the index. The adapter itself never writes the index back to storage.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The clock fonts of FontPaths.fontFiles, each shown as a sample time in its own typeface. The
 * saved "font_selected" starts highlighted; a tap moves the highlight and tells the listener the
 * font's index.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    public interface FontSelectListener {
        void onFontSelected(int fontIndex);
    }

    public Context context;
    public FontSelectListener listener;
    public int selectedIndex;

    public FontAdapter(Context context, FontSelectListener listener) {
        this.context = context;
        this.listener = listener;
        // Defaults to 0, the first font, when nothing is saved; an index outside the list's range
        // leaves every row gray.
        this.selectedIndex = new AppDataHelper(context).getInt("font_selected", 0);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(LayoutResources.item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A new Typeface is created on each bind; position indexes FontPaths.fontFiles directly,
        // which getItemCount keeps within bounds.
        holder.text.setTypeface(Typeface.createFromAsset(context.getAssets(), FontPaths.fontFiles[position]));
        holder.itemView.setBackgroundResource(position == selectedIndex
                ? DrawableRes.background_boder_radius_select_50 : DrawableRes.background_boder_radius_gray_50);
        holder.itemView.setOnClickListener(v -> {
            // The position is read when the tap happens rather than captured at bind, because rows
            // can shift after binding; NO_POSITION means the holder is no longer laid out.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            selectedIndex = index;
            // A full rebind is needed so the previously highlighted row switches back to the gray
            // background.
            notifyDataSetChanged();
            listener.onFontSelected(index);
        });
    }

    @Override
    public int getItemCount() {
        return FontPaths.fontFiles.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(ViewIds.text);
        }
    }
}
