/*
 * Binds each NoticeInfo to a card with the app icon and label looked up by package, title and
 * content, relative post time, and theme colors. The theme is read from APP_THEME_NOTY on every
 * bind. setNotices swaps the list, the owning NoticeCenterView and the listener together, then
 * rebinds everything. A tap or Clear hands the bound notice to the listener; the adapter itself
 * never removes rows.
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

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;

import java.util.ArrayList;

/**
 * The notices of one expanded group, one row each: tapping a row opens it, its Clear button
 * dismisses it.
 */
public class NoticeItemAdapter extends RecyclerView.Adapter<NoticeItemAdapter.ItemHolder> {
    public Context context;
    /**
     * Starts empty so counting works before setNotices; setNotices may later pass null, which
     * getItemCount treats as zero.
     */
    public ArrayList notices = new ArrayList();
    public NoticeCenterView noticeCenterView;
    public NoticeItemListener listener;

    public NoticeItemAdapter(Context context) {
        this.context = context;
    }

    public void setNotices(ArrayList notices, NoticeCenterView noticeCenterView, NoticeItemListener listener) {
        // The reference is kept, not copied; after changing that list the caller must notify or
        // call setNotices again.
        this.notices = notices;
        this.noticeCenterView = noticeCenterView;
        this.listener = listener;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolder(LayoutInflater.from(context).inflate(LayoutResources.item_notice, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        // Captured by the click listeners, which are replaced on every bind, so a recycled row
        // always reports the notice it currently shows.
        final NoticeInfo notice = (NoticeInfo) notices.get(position);
        holder.icon.setImageDrawable(AppUtils.getAppIcon(context, notice.getPackageName()));
        holder.appName.setText(AppUtils.getAppLabel(context, notice.getPackageName()));
        holder.title.setText(notice.getTitle());
        // A null or empty title hides the view, so the row collapses instead of leaving a blank
        // line; content follows the same rule.
        holder.title.setVisibility(notice.getTitle() == null || notice.getTitle().isEmpty() ? View.GONE : View.VISIBLE);
        holder.content.setText(notice.getContent());
        holder.content.setVisibility(notice.getContent() == null || notice.getContent().isEmpty() ? View.GONE : View.VISIBLE);
        holder.time.setText(AppUtils.formatTimeAgo(notice.getPostTime()));
        int textColor = context.getResources().getColor(ColorRes.color_black);
        int background = context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1);
        // Any non-zero value selects the dark look: white text on the dark background. Unset or 0
        // gives black text on white. Colors are reset on each bind because holders are reused
        // across theme changes.
        if (PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) != 0) {
            textColor = context.getResources().getColor(ColorRes.color_white);
            background = context.getResources().getColor(ColorRes.colorBackgroundRadiusDark);
        }
        holder.card.setBackgroundColor(background);
        holder.appName.setTextColor(textColor);
        holder.title.setTextColor(textColor);
        holder.content.setTextColor(textColor);
        holder.time.setTextColor(textColor);
        holder.delete.setTextColor(textColor);
        holder.card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is null until setNotices runs; taps before that do nothing.
                if (listener != null) {
                    listener.onNoticeClick(notice);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onNoticeDismiss(notice);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices == null ? 0 : notices.size();
    }

    public interface NoticeItemListener {
        void onNoticeClick(NoticeInfo notice);

        void onNoticeDismiss(NoticeInfo notice);
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public View card;
        public ImageView icon;
        public TextView appName, title, content, time, delete;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(ViewIds.blur_view_item_notice);
            icon = itemView.findViewById(ViewIds.im_icon_app);
            appName = itemView.findViewById(ViewIds.txt_app_name);
            title = itemView.findViewById(ViewIds.tv_title_notice);
            content = itemView.findViewById(ViewIds.tv_content_notice);
            time = itemView.findViewById(ViewIds.tv_time_notice);
            delete = itemView.findViewById(ViewIds.tv_delete_notification);
        }
    }
}
