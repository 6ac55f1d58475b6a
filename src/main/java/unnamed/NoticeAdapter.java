/*
 * Shows notices grouped by app as rows of a RecyclerView, each row a collapsed card built from the
 * group's first notice with stacked cards behind it for the rest, plus an expandable section
 * holding an inner RecyclerView fed by a NoticeItemAdapter. Which group is open is tracked in
 * three places: expandedPosition, expandedHolder and each group's ExpandState. The click handlers
 * set in bindItem change these, and the posted or delayed runnables finish the job after the
 * animations. attachRecyclerView and setViewGroup have to be called before rows are bound, because
 * every bind reads the outer list's tree observer and the center view's blur bitmap. User actions
 * go out through Listener, and the light or dark colours come from a stored preference.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerix.ilockscreen.view.SwipeMenuLayout;
import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;
import com.melnerix.ilockscreen.view.melnerix.base.ImageBackgroundItemView;
import com.melnerix.ilockscreen.view.melnerix.base.MaskItemNoticeView;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw types are used throughout: items is expected to hold NoticeGroup objects and every bind
 * casts them, so any other element makes that row's bind throw inside its try block.
 */
public class NoticeAdapter extends RecyclerView.Adapter {
    public Context context;
    public ArrayList items;
    public NoticeCenterView noticeCenterView;
    public Listener listener;
    public int bottomPadding = 0;
    /**
     * -1 when no group is open, otherwise the index of the open group; expandedHolder is the
     * holder that was bound at that index when it opened.
     */
    public int expandedPosition;
    public NoticeViewHolder expandedHolder;
    /**
     * Both layout animations are played on a row's inner notice list, never on this adapter's own
     * list.
     */
    public LayoutAnimationController showAnimation;
    public LayoutAnimationController hideAnimation;
    /**
     * The outer list, set only by attachRecyclerView; bindItem and scheduleDelayedAnimation both
     * dereference it.
     */
    public RecyclerView recyclerView;

    /**
     * Every row is rebound because only the last row's bind applies bottomPadding, so a single row
     * refresh would not move it.
     */
    public void setPaddingBottom(int bottomPadding) {
        this.bottomPadding = bottomPadding;
        notifyDataSetChanged();
    }

    public NoticeAdapter(Context context, ArrayList items, Listener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.expandedPosition = -1;

        showAnimation = AnimationUtils.loadLayoutAnimation(context, AnimRes.layout_anim_show_noti);
        hideAnimation = AnimationUtils.loadLayoutAnimation(context, AnimRes.layout_anim_hide_noti);
    }

    /**
     * The list is stored by reference, so removeGroup and the state changes made by click handlers
     * act on the caller's list too.
     */
    public void setItems(ArrayList items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Shows the notices grouped by app, newest first; a group that was open stays open.
     */
    public void setNotices(ArrayList<NoticeInfo> notices) {
        // The current list goes in as the second argument, and the list that comes back replaces
        // it through setItems, which rebinds every row.
        setItems(NoticeGroup.groupByApp(notices, this.items));
    }

    /**
     * Drops the row at position; any other value leaves the list as it is.
     */
    public void removeGroup(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            // Removing the open group also forgets its holder, so a later tap does not try to
            // collapse a row that is gone.
            if (expandedPosition == position) {
                expandedPosition = -1;
                expandedHolder = null;
            }
            notifyDataSetChanged();
        }
    }

    public void setViewGroup(ViewGroup viewGroup) {
        // The cast throws ClassCastException for any other ViewGroup type; bindItem takes its blur
        // bitmap from this view, so it must be set before rows bind.
        this.noticeCenterView = (NoticeCenterView) viewGroup;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NoticeAdapter.NoticeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is still passed so the row gets proper layout params.
        View view = LayoutInflater.from(context).inflate(LayoutResources.item_notice_group, parent, false);

        return new NoticeAdapter.NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
       bindItem((NoticeAdapter.NoticeViewHolder) holder, position);
    }

    /**
     * The nested adapter is refreshed so all its children are laid out again, and
     * scheduleLayoutAnimation plays the animation on that next layout; the delayed step then
     * closes a swipe menu. Any exception, such as a null adapter or an unset recyclerView, is
     * printed and swallowed, so the animation can be skipped without the caller knowing.
     */
    public final void playHideAnimation(RecyclerView noticeList) {
        try {
            noticeList.setLayoutAnimation(hideAnimation);
            noticeList.getAdapter().notifyDataSetChanged();
            noticeList.scheduleLayoutAnimation();
            scheduleDelayedAnimation(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as playHideAnimation with the show animation; here the delayed step closes the
     * swipe menu of the row below the open one.
     */
    public final void playShowAnimation(RecyclerView noticeList) {
        try {
            noticeList.setLayoutAnimation(showAnimation);
            noticeList.getAdapter().notifyDataSetChanged();
            noticeList.scheduleLayoutAnimation();
            scheduleDelayedAnimation(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * expandedPosition is reset only when it names this row; the group's ExpandState and
     * expandedHolder are left as they are, and all rows are rebound either way.
     */
    public void collapsePosition(int position){
        if(this.expandedPosition == position && this.expandedPosition != -1){
            this.expandedPosition = -1;
        }

        notifyDataSetChanged();
    }

    /**
     * Binds one group row from scratch on every call: it fills the collapsed card from the first
     * notice, sets the stacked cards and expand state, installs all click handlers and the inner
     * list, and then applies the theme colours. Everything up to the inner list runs in one try
     * block. An exception there, such as an empty group or an unset noticeCenterView or
     * recyclerView, is printed and skips the remaining steps, but the theme colours are still
     * applied.
     */
    public void bindItem(NoticeViewHolder holder, int position){
        try {
            final NoticeGroup noticeGroup = (NoticeGroup) items.get(position);
            if (noticeGroup != null) {
                // get(0) throws for an empty group; the catch then leaves a recycled row showing
                // whatever its previous bind set.
                NoticeInfo notice = noticeGroup.getNotices().get(0); // Lấy thông báo đầu tiên trong nhóm
                if (notice != null) {
                    Bitmap bitmapBlur = noticeCenterView.getBitmapBlur();
                    Resources resources = context.getResources();
                    Configuration configuration = resources.getConfiguration();
                    int orientation = configuration.orientation;
                    if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape the right half of the blur is used; for a 2000 px wide
                        // bitmap that is the crop starting at x=1000, 1000 px wide. This needs
                        // setViewGroup to have been called with a view whose blur bitmap
                        // exists.
                        bitmapBlur = Bitmap.createBitmap(bitmapBlur, bitmapBlur.getWidth() / 2, 0, bitmapBlur.getWidth() / 2, bitmapBlur.getHeight());
                    }

                    // The background gets the blur bitmap (cropped in landscape) and the row it
                    // sits in; the scroll listener below then keeps its visible area current.
                    holder.background.setBitmap(bitmapBlur);
                    holder.background.setItemView(holder.itemView);
                    // Cấu hình mask view
                    holder.maskView.setCard(holder.card1, holder.card2);
                    // The mask gets the two stacked cards and the group's notice count.
                    holder.maskView.setMoreNoty(noticeGroup.getNotices().size());
                    // The menu width is read in a posted runnable that runs after this bind
                    // returns, so it is taken once the row has been through layout instead of
                    // while it is being bound.
                    holder.maskView.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.maskView.setWidthLayout(holder.swipeLayout.getRightMenuWidths());
                        }
                    });
                    // updateMask is deferred the same way, until after the background has its
                    // bitmap and row.
                    holder.background.post(new Runnable() {
                        @Override
                        public void run() {
                            holder.maskView.updateMask();
                        }
                    });
                    // The listener of the row's earlier bind is taken off the window (or off the
                    // row, while it is detached) first, so each row keeps one.
                    recyclerView.getViewTreeObserver().removeOnScrollChangedListener(holder.scrollListener);
                    holder.itemView.getViewTreeObserver().removeOnScrollChangedListener(holder.scrollListener);
                    // Example: a row at window x=24 gets the background translated to -24 and the
                    // swipe layout to +24. When x is 0 or less, both translations keep the values
                    // they already had.
                    holder.scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
                        @Override
                        public void onScrollChanged() {
                            int[] location = new int[2];
                            holder.itemView.getLocationInWindow(location); // Lấy vị trí tuyệt đối của ItemView trên màn hình
                            holder.background.updateVisibleRect(false); // Cập nhật lại vùng hiển thị
                            int x = location[0];
                            if (x > 0) {
                                holder.background.setTranslationX(-x); // Dịch ImageView sang trái
                                holder.swipeLayout.setTranslationX(location[0]);
                            }
                        }
                    };
                    holder.itemView.getViewTreeObserver().addOnScrollChangedListener(holder.scrollListener);


                    // The mask follows the swipe: each offset the swipe layout reports becomes the
                    // mask's X translation.
                    holder.swipeLayout.setOnSwipeListener(new SwipeMenuLayout.OnSwipeListener() {
                        @Override
                        public void onSwipe(int x) {
                            holder.maskView.setTranslationX(x);
                        }
                    });

                    // Hiển thị biểu tượng ứng dụng
                    holder.icon.setImageDrawable(AppUtils.getAppIcon(context, notice.getPackageName()));
                    // One label lookup serves both the collapsed header and the expanded header.
                    String appName = AppUtils.getAppLabel(context, notice.getPackageName());

                    holder.appName.setText(appName);
                    holder.expandAppName.setText(appName);

                    // Hiển thị tiêu đề thông báo
                    if (notice.getTitle() != null && !notice.getTitle().isEmpty()) {
                        holder.title.setText(notice.getTitle());
                        holder.title.setVisibility(View.VISIBLE);
                    } else {
                        holder.title.setVisibility(View.GONE);
                    }

                    // Hiển thị nội dung thông báo
                    if (notice.getContent() != null && !notice.getContent().isEmpty()) {
                        holder.content.setText(notice.getContent());
                        holder.content.setVisibility(View.VISIBLE);
                    } else {
                        holder.content.setVisibility(View.GONE);
                    }

                    // Hiển thị thời gian đăng bài
                    holder.postTime.setText(AppUtils.formatTimeAgo(notice.getPostTime()));

                    // Hiển thị số lượng thông báo trong nhóm
                    int noticeCount = ((NoticeGroup) items.get(position)).getNotices().size();
                    // Example: 2 notices show card1 only with an 8 dp margin, while 5 notices show
                    // both cards with 16 dp and the count text "5 " followed by the more_noty
                    // string.
                    if (noticeCount > 1) {
                        // Nếu có nhiều hơn 1 thông báo, hiển thị số lượng thông báo và các card
                        holder.deleteAllButton.setText(StringResourceIds.clear_all_noty);
                        holder.moreNoticeCount.setVisibility(View.VISIBLE);
                        holder.moreNoticeCount.setText(noticeCount + " " + context.getString(StringResourceIds.more_noty));
                        holder.moreNoticeLayout.setVisibility(View.VISIBLE);

                        // Điều chỉnh margin và hiển thị các card dựa trên số lượng thông báo
                        if (noticeCount == 2) {
                            holder.card1.setVisibility(View.VISIBLE);
                            holder.card2.setVisibility(View.GONE);
                            holder.cardLayoutParams.bottomMargin = AppUtils.dpToPx(context, 8); // 8dp
                        } else {
                            holder.card1.setVisibility(View.VISIBLE);
                            holder.card2.setVisibility(View.VISIBLE);
                            holder.cardLayoutParams.bottomMargin = AppUtils.dpToPx(context, 16); // 16dp
                        }
                    } else {
                        // Nếu chỉ có 1 thông báo, ẩn số lượng thông báo và bỏ margin của cardSwipe
                        holder.moreNoticeCount.setVisibility(View.GONE);
                        holder.moreNoticeLayout.setVisibility(View.GONE);
                        // A zero margin also undoes the 8 or 16 dp that a recycled row may still
                        // carry.
                        holder.cardLayoutParams.bottomMargin = 0;
                        holder.deleteAllButton.setText(StringResourceIds.delete_noty);
                    }
                    holder.cardSwipe.requestLayout(); // Yêu cầu cập nhật lại giao diện

                    // NONE shows the collapsed mask and EXPANDED shows the open section without
                    // animating. EXPAND is a one-shot request: it plays the show animation once,
                    // turns into EXPANDED, and posts a rebind.
                    if(noticeGroup.getExpandState() == NoticeGroup.ExpandState.NONE){
                        holder.maskView.setVisibility(View.VISIBLE);
                        holder.expandContainer.setVisibility(View.GONE);
                    }else if(noticeGroup.getExpandState() == NoticeGroup.ExpandState.EXPANDED) {
                        holder.maskView.setVisibility(View.GONE);
                        holder.expandContainer.setVisibility(View.VISIBLE);
                    }else if(noticeGroup.getExpandState() == NoticeGroup.ExpandState.EXPAND) {
                        holder.maskView.clearAnimation();
                        holder.maskView.setVisibility(View.GONE);
                        holder.expandContainer.setVisibility(View.VISIBLE);
                        playShowAnimation(holder.noticeList);
                        noticeGroup.setExpandState(NoticeGroup.ExpandState.EXPANDED);
                        // The notify is posted because RecyclerView rejects notify calls made
                        // while it computes a layout, which is when binds run; the later rebind
                        // finds EXPANDED and does not animate again.
                        holder.noticeList.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyItemChanged(position);
                            }
                        });
                    }

                    // For a group of more than one, a tap while any group is open only closes that
                    // group, even when the tapped row is a different one, so a second tap is
                    // needed to open this row. For a single notice, the tap closes an open group
                    // with an animation, or reports the notice when nothing is open.
                    holder.expandLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // position is the one captured at this bind; the group read is
                            // whatever sits at that index when the tap happens.
                            if (((NoticeGroup) items.get(position)).getNotices().size() > 1) {
                                if (expandedHolder != null && expandedPosition >= 0) {
                                    expandedHolder.maskView.setVisibility(View.VISIBLE);
                                    expandedHolder.expandContainer.setVisibility(View.GONE);
                                    // The rebind runs on a later layout pass, after this handler
                                    // returns, so it already sees the NONE state set just below.
                                    notifyItemChanged(expandedPosition);
                                    ((NoticeGroup) items.get(expandedPosition)).setExpandState(NoticeGroup.ExpandState.NONE);
                                    expandedPosition = -1;
                                    final NoticeViewHolder collapsedHolder = expandedHolder;
                                    // The swipe menu closes 350 ms later. expandedHolder is
                                    // cleared then only if no other row has become the open one
                                    // during the wait.
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            collapsedHolder.swipeLayout.closeMenu();
                                            if (expandedHolder == collapsedHolder) expandedHolder = null;
                                        }
                                    }, 350);
                                } else {
                                    expandedPosition = position;
                                    holder.maskView.clearAnimation();
                                    holder.maskView.setVisibility(View.GONE);
                                    holder.topLayout.clearAnimation();
                                    // The top slides in from 100 px above over 300 ms.
                                    // setListener(null) drops an end listener that an earlier
                                    // collapse left on this view's animator, because a
                                    // ViewPropertyAnimator keeps its listener for later
                                    // animations.
                                    holder.topLayout.setTranslationY(-100);
                                    holder.topLayout.animate().translationY(0).setDuration(300).setListener(null).start();
                                    holder.expandContainer.setVisibility(View.VISIBLE);
                                    expandedHolder = holder;
                                    notifyItemChanged(position);

                                    // The delayed step of playShowAnimation closes the swipe menu
                                    // of row expandedPosition + 1.
                                    playShowAnimation(holder.noticeList);

                                    ((NoticeGroup) items.get(position)).setExpandState(NoticeGroup.ExpandState.EXPANDED);
                                }
                            } else {
                                if (expandedHolder != null) {
                                    expandedHolder.maskView.clearAnimation();
                                    // The mask starts 30 dp low and rises to 0 while the top moves
                                    // up 100 px, both over 300 ms. The expanded section stays
                                    // visible during the motion and is hidden only in
                                    // onAnimationEnd.
                                    expandedHolder.maskView.setTranslationY(AppUtils.dpToPx(context, 30));
                                    expandedHolder.maskView.setVisibility(View.VISIBLE);
                                    expandedHolder.expandContainer.setVisibility(View.VISIBLE);
                                    expandedHolder.topLayout.clearAnimation();
                                    expandedHolder.topLayout.setTranslationY(0);
                                    expandedHolder.topLayout.animate().translationY(-100).setDuration(300).start();
                                    expandedHolder.maskView.animate()
                                            .alpha(1f).translationY(0)
                                            .setDuration(300)
                                            .setListener(new Animator.AnimatorListener() {
                                                @Override
                                                public void onAnimationStart(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationEnd(Animator animator) {
                                                    // expandedHolder and expandedPosition are read when
                                                    // the animation ends, not when it started; if either
                                                    // was cleared within those 300 ms the call throws,
                                                    // and the exception is printed.
                                                    try {
                                                        expandedHolder.maskView.setVisibility(View.VISIBLE);
                                                        expandedHolder.expandContainer.setVisibility(View.GONE);
                                                        ((NoticeGroup) items.get(expandedPosition)).setExpandState(NoticeGroup.ExpandState.NONE);
                                                        expandedHolder.topLayout.setTranslationY(0);
                                                        expandedPosition = -1;
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                    }

                                                }

                                                @Override
                                                public void onAnimationCancel(Animator animator) {

                                                }

                                                @Override
                                                public void onAnimationRepeat(Animator animator) {

                                                }
                                            })
                                            .start();
                                    // The hide step clears expandedHolder 350 ms from now, after
                                    // this 300 ms animation, while the rebind below is requested
                                    // at once with expandedPosition still set.
                                    playHideAnimation(expandedHolder.noticeList);
                                    notifyItemChanged(expandedPosition);
                                } else {
                                    if(listener != null){
                                        // With nothing open, a tap on a single-notice row reports
                                        // that notice, which is the group's first.
                                        listener.onNoticeClick(notice);
                                    }
                                }
                            }
                        }
                    });

                    holder.hideGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // expandedPosition is cleared at once; expandedHolder is cleared later
                            // by the delayed step that playHideAnimation schedules.
                            expandedPosition = -1;
                            holder.maskView.clearAnimation();
                            // The mask is put 30 dp low and made transparent so it can fade and
                            // rise into place over 300 ms, while the top moves up 100 px and then
                            // snaps back to 0 in its end listener.
                            holder.maskView.setTranslationY(AppUtils.dpToPx(context, 30));
                            holder.maskView.setAlpha(0);
                            holder.maskView.setVisibility(View.VISIBLE);
                            holder.expandContainer.setVisibility(View.VISIBLE);

                            // Đẩy layout notice container lên
                            holder.topLayout.clearAnimation();
                            holder.topLayout.setTranslationY(0);
                            holder.topLayout.animate().translationY(-100).setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            holder.topLayout.setTranslationY(0);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    }).start();

                            // Hiện lại mask item view
                            holder.maskView.animate()
                                    .alpha(1f).translationY(0)
                                    .setDuration(300)
                                    .setListener(new Animator.AnimatorListener() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // The expanded section is hidden only after the fade,
                                            // so the inner list stays on screen until the mask is
                                            // fully in place.
                                            holder.expandContainer.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onAnimationCancel(Animator animation) {

                                        }

                                        @Override
                                        public void onAnimationRepeat(Animator animation) {

                                        }
                                    })
                                    .start();
                            playHideAnimation(holder.noticeList);
                            // As in the expand path, the rebind happens after this handler returns
                            // and so sees the NONE state set on the next line.
                            notifyItemChanged(position);
                            ((NoticeGroup) items.get(position)).setExpandState(NoticeGroup.ExpandState.NONE);
                        }
                    });

                    // set padding cho item cuối
                    if (position == items.size() - 1){
                        // Only the last row gets bottomPadding; the other rows are set back to 0
                        // because a recycled row may carry padding from an earlier last position.
                        holder.itemView.setPadding(0,0,0, bottomPadding);
                    }else{
                        holder.itemView.setPadding(0,0,0, 0);
                    }

                    // The View button always reports the group's first notice, the one captured at
                    // bind time.
                    holder.viewNoticeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onNoticeClick(notice);
                            }
                        }
                    });

                    // The delete button and the clear-all icon both pass the group's full notice
                    // list, read at click time, to the listener; the adapter does not remove the
                    // row itself.
                    holder.deleteAllButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onGroupDismiss(((NoticeGroup) items.get(position)).getNotices());
                            }
                        }
                    });

                    holder.clearAllIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onGroupDismiss(((NoticeGroup) items.get(position)).getNotices());
                            }
                        }
                    });

                    // Nested scrolling is disabled so the inner list does not pass nested scroll
                    // events up to the outer list.
                    holder.noticeList.setNestedScrollingEnabled(false);
                    // Each bind hands the inner adapter the group's list, the center view and a
                    // new listener that forwards to this adapter's listener; when listener is null
                    // the events are dropped.
                    holder.noticeListAdapter.setNotices(((NoticeGroup) items.get(position)).getNotices(), noticeCenterView, new NoticeItemAdapter.NoticeItemListener() {
                        @Override
                        public void onNoticeClick(NoticeInfo notice) {
                            if (listener != null) listener.onNoticeClick(notice);
                        }

                        @Override
                        public void onNoticeDismiss(NoticeInfo notice) {
                            if (listener != null) listener.onNoticeDismiss(notice);
                        }
                    });

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An int preference picks the theme. 0, which is also the value when it is unset, gives
        // white backgrounds with black text, and any other value gives the dark set. This runs
        // outside the try block, so the colours are applied even when the bind above failed.
        if(PreferencesHelper.getInstance(context).getInt("APP_THEME_NOTY", 0) == 0){
            holder.expandLayout.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
            holder.cardSwipe.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite1));
            holder.card1.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite2));
            holder.card2.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusWhite3));

            holder.moreNoticeCount.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.appName.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.postTime.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.title.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.content.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.viewNoticeButton.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.deleteAllButton.setTextColor(context.getResources().getColor(ColorRes.color_black));
            holder.expandAppName.setTextColor(context.getResources().getColor(ColorRes.color_black));

            holder.hideGroup.setBackground(context.getResources().getDrawable(DrawableRes.background_hide_group_white));
            holder.hideListIcon.setImageResource(DrawableRes.ic_hide_list_noty);
            holder.hideListNotice.setTextColor(context.getResources().getColor(ColorRes.color_black));

            holder.clearAllIcon.setBackground(context.getResources().getDrawable(DrawableRes.background_gray_circle_noty_white));
            holder.clearAllIcon.setImageResource(DrawableRes.ic_clear_all_noti_dark);
        }else{
            holder.expandLayout.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            holder.cardSwipe.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark));
            holder.card1.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark1));
            holder.card2.setBackgroundColor(context.getResources().getColor(ColorRes.colorBackgroundRadiusDark2));

            holder.moreNoticeCount.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.appName.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.postTime.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.title.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.content.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.viewNoticeButton.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.deleteAllButton.setTextColor(context.getResources().getColor(ColorRes.color_white));
            holder.expandAppName.setTextColor(context.getResources().getColor(ColorRes.color_white));

            holder.hideGroup.setBackground(context.getResources().getDrawable(DrawableRes.background_hide_group));
            holder.hideListIcon.setImageResource(DrawableRes.ic_up);
            holder.hideListNotice.setTextColor(context.getResources().getColor(ColorRes.color_white));

            holder.clearAllIcon.setBackground(context.getResources().getDrawable(DrawableRes.background_gray_circle_noty));
            holder.clearAllIcon.setImageResource(DrawableRes.ic_clear_all_noti);
        }
    }

    /**
     * Payloads are not read: the row is bound in full, then the base call forwards to the
     * two-argument onBindViewHolder, which runs bindItem again.
     */
    public void bindItemWithPayloads(NoticeViewHolder holder, int position, List payloads) {
        bindItem(holder, position);
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItemWithPayloads((NoticeViewHolder) holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // One row per group.
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The base implementation returns 0 for every position, so all rows share one view type
        // and one row layout.
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so a group's id changes when a row above it is removed.
        return position;
    }

    /**
     * onNoticeClick comes from a single-notice row tap, the View button and the inner list;
     * onNoticeDismiss comes only from the inner list; onGroupDismiss comes from the delete button
     * and the clear-all icon.
     */
    public interface Listener {
        void onNoticeClick(NoticeInfo notice);
        void onNoticeDismiss(NoticeInfo notice);
        void onGroupDismiss(ArrayList<NoticeInfo> noticesInGroup);
    }

    /**
     * This is an inner (non-static) class, so holders are created through an adapter and use its
     * context. Each holder builds its own inner list, with a linear layout manager and a
     * NoticeItemAdapter, which bindItem fills on every bind.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder {
        public ImageBackgroundItemView background;
        public MaskItemNoticeView maskView;
        public LinearLayout topLayout;
        public SwipeMenuLayout swipeLayout;
        public LinearLayout expandLayout;
        public ImageView icon;
        public TextView appName, postTime, title, content, moreNoticeCount;
        public LinearLayout moreNoticeLayout;
        public View card1, card2;
        public LinearLayout cardSwipe;
        /**
         * This is the same object as cardSwipe's layout params, so bindItem can change its margin
         * directly; the cast requires cardSwipe's parent to be a LinearLayout.
         */
        public LinearLayout.LayoutParams cardLayoutParams;
        public TextView viewNoticeButton, deleteAllButton;
        public ConstraintLayout expandContainer;
        public TextView expandAppName;
        public LinearLayout hideGroup;
        public TextView hideListNotice;
        public ImageView hideListIcon, clearAllIcon;
        public RecyclerView noticeList;
        public NoticeItemAdapter noticeListAdapter;
        /**
         * The scroll listener registered by the latest bind, kept so the next bind can unregister
         * it; it is null before the first bind.
         */
        public ViewTreeObserver.OnScrollChangedListener scrollListener;

        public NoticeViewHolder(@NonNull View itemView) {
            super(itemView);
            background = itemView.findViewById(ViewIds.background);
            maskView = itemView.findViewById(ViewIds.mask_item_notice_view);
            topLayout = itemView.findViewById(ViewIds.llTop);
            swipeLayout = itemView.findViewById(ViewIds.swipe_layout);
            expandLayout = itemView.findViewById(ViewIds.expand);
            icon = itemView.findViewById(ViewIds.icon);
            appName = itemView.findViewById(ViewIds.tv_app_name);
            postTime = itemView.findViewById(ViewIds.tv_post_time);
            title = itemView.findViewById(ViewIds.tv_title);
            content = itemView.findViewById(ViewIds.tv_content);
            moreNoticeCount = itemView.findViewById(ViewIds.tv_number_notice);
            moreNoticeLayout = itemView.findViewById(ViewIds.layout_more_notice);
            card1 = itemView.findViewById(ViewIds.card1);
            card2 = itemView.findViewById(ViewIds.card2);
            cardSwipe = itemView.findViewById(ViewIds.card_swipe);
            cardLayoutParams = (LinearLayout.LayoutParams) cardSwipe.getLayoutParams();
            viewNoticeButton = itemView.findViewById(ViewIds.tv_view_notice);
            deleteAllButton = itemView.findViewById(ViewIds.tv_delete_all);
            expandContainer = itemView.findViewById(ViewIds.layout_expand);
            expandAppName = itemView.findViewById(ViewIds.tv_app_name_expand);
            hideGroup = itemView.findViewById(ViewIds.hide_group);
            hideListNotice = itemView.findViewById(ViewIds.tv_hide_list_notice);
            clearAllIcon = itemView.findViewById(ViewIds.im_clear_all_notice);
            hideListIcon = itemView.findViewById(ViewIds.im_hide_list_notice);
            noticeList = itemView.findViewById(ViewIds.list_notice);
            noticeList.setLayoutManager(new LinearLayoutManager(context));
            noticeListAdapter = new NoticeItemAdapter(context);
            noticeList.setAdapter(noticeListAdapter);
        }
    }

    /**
     * This must be called before the first bind and before any show or hide animation, since both
     * dereference recyclerView.
     */
    public void attachRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * With true, after 350 ms it closes the swipe menu of the row below the expanded one, unless
     * the expanded row is the last. With expandedPosition -1 that is row 0. With false, it closes
     * the menu of the row expanded at the call and clears expandedHolder if it is still that row.
     * attachRecyclerView must be called before this runs.
     */
    public final void scheduleDelayedAnimation(boolean show) {
        // The holder is captured now, so a holder stored as expandedHolder during the 350 ms wait
        // is not the one closed.
        final NoticeViewHolder hiddenHolder = getExpandedHolder();
        recyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!show){
                    NoticeViewHolder holder = hiddenHolder;
                    if (holder != null) {
                        holder.swipeLayout.closeMenu();
                        if (expandedHolder == holder) expandedHolder = null;
                    }
                }else{
                    if(expandedPosition < items.size() - 1){
                        // Example: with group 2 open among 5 rows, row 3's menu is closed.
                        // findViewHolderForAdapterPosition returns null when that row is not laid
                        // out, and then nothing is closed.
                        NoticeViewHolder holder = (NoticeViewHolder) recyclerView.findViewHolderForAdapterPosition(expandedPosition + 1);
                        if(holder != null) {
                            holder.swipeLayout.closeMenu();
                        }
                    }
                }
            }
        }, 350);
    }

    public NoticeViewHolder getExpandedHolder() {
        // Null before any group opens, after removeGroup drops the open row, and after a delayed
        // clear has run.
        return expandedHolder;
    }
}
