package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.melnerix.ilockscreen.view.melnerix.NoticeCenterView;
import com.melnerix.ilockscreen.view.melnerix.notify.NoticeView;
import com.melnerix.ilockscreen.view.melnerix.widget.WidgetView;

/**
 * The notice center's three pages: 0 the widgets page, 1 the notifications page, 2 the camera
 * page (settling on it opens the camera). The pages are built once and NoticeCenterView reaches
 * them through the calls below.
 */
public class NoticePagerAdapter extends PagerAdapter {
    public Context context;
    public NoticeCenterView noticeCenterView;
    public Callback callback;
    public WidgetView widgetView;
    public NoticeView noticeView;
    /**
     * The three pages live as long as the adapter, so their state survives paging away and back.
     */
    public View cameraView;

    public NoticePagerAdapter(Context context, NoticeCenterView noticeCenterView, Callback callback) {
        this.context = context;
        this.noticeCenterView = noticeCenterView;
        this.callback = callback;
        this.widgetView = new WidgetView(context);
        this.widgetView.setViewGroup(noticeCenterView);
        // While the app search is open the panel's close strip ignores touches.
        this.widgetView.setOnWidgetListener(new WidgetView.WidgetListener() {
            @Override
            public void onSearchOpened() {
                NoticePagerAdapter.this.callback.onShow();
            }

            @Override
            public void onSearchClosed() {
                NoticePagerAdapter.this.callback.onHide();
            }
        });
        this.noticeView = new NoticeView(context);
        this.noticeView.setViewGroup(noticeCenterView);
        // Inflated without a parent; the pager supplies one when the page is added.
        this.cameraView = LayoutInflater.from(context).inflate(LayoutResources.layout_camera, null);
    }

    /**
     * Any position other than 0 or 1 gives the camera page.
     */
    public View getPage(int position) {
        if (position == 0) {
            return widgetView;
        }
        return position == 1 ? noticeView : cameraView;
    }

    @Override
    public int getCount() {
        // Fixed at three, matching getPage.
        return 3;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = getPage(position);
        // Pages are built once and may still be attached; adding a view that already has a parent
        // throws IllegalStateException.
        if (page.getParent() == null) {
            container.addView(page);
        }
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detached only, not discarded; instantiateItem adds the same view back later.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself serves as the key object.
        return view == object;
    }

    /** The panel has opened: the notifications page reloads the notices and the music card. */
    public void onShown() {
        noticeView.setupFirstUse();
    }

    /** The pager came to rest: the widgets page reloads suggestions and the next event. */
    public void refreshPage() {
        widgetView.onSearchRequested();
        widgetView.loadNextEvent();
    }

    /** The theme setting changed: every page repaints in it. */
    public void refresh() {
        noticeView.onPause();
        noticeView.refreshNotices();
        widgetView.pauseViews();
    }

    public void updateTheme(boolean isTopDark, boolean isMiddleDark, boolean isBottomDark) {
        noticeView.updateTextColor(false, isTopDark, false);
    }

    public void updateTimeFont() {
        noticeView.setTimeFont();
    }

    public void updateTimeColor() {
        noticeView.setTimeColor();
    }

    /** The panel's blurred background changed: the blurred cards take their new crops. */
    public void applyBlur() {
        noticeView.refreshBlur();
        widgetView.updateBlurBitmaps();
    }

    public void setBackgroundBitmap(Bitmap bitmap) {
        widgetView.setBackgroundSearch(bitmap);
    }

    /** The panel has closed: an open app search is put away. */
    public void reset() {
        widgetView.resetSearch();
    }

    /** Page 0 moves out by offset pixels; its blurred cards keep their crops still. */
    public void onPageScrolled(int offset) {
        widgetView.translateViews(offset);
    }

    public void resetScroll() {
        // Puts page 0's views back at offset 0.
        widgetView.translateViews(0);
    }

    /** A notice was tapped while the panel was locked and the passcode is now in. */
    public void openAppNotice() {
        noticeView.sendPendingIntent();
    }

    public void release() {
        // Stops the notifications page's broadcast receivers; call this when the panel goes away.
        noticeView.unregisterReceivers();
        widgetView.release();
    }

    /**
     * onShow and onHide follow the widgets page's app search opening and closing.
     */
    public interface Callback {
        void onShow();

        void onHide();
    }
}
