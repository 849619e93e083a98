/*
 * Builds a staggered "waterfall" feed. Position 0 is an advert ViewPager carousel, position 1 a
 * single banner event image, and later positions are EventParse tiles in groups of four, with the
 * large and small layouts swapping sides. getItemViewType returns the position, so
 * onCreateViewHolder picks the layout from it and onBindViewHolder maps each position back to an
 * event index. A Handler-posted Runnable advances the carousel every 3000 ms between
 * startAutoScroll and stopAutoScroll and leaves the page alone while the user drags. The setters
 * only replace references.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.activity.MainActivity;
import mtel.wacow.holder.AdViewHolder;
import mtel.wacow.holder.BannerHolder;
import mtel.wacow.holder.EventInfoHolder;
import mtel.wacow.analytics.AnalyticsTracker;
import mtel.wacow.listener.Screen;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.parse.EventParse;
import mtel.wacow.storedetail.DotIndicator;

// StaggeredGridLayoutManager
public class WaterfallAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<EventParse> events = new ArrayList<EventParse>();
    private List<AdvertParse> adverts = new ArrayList<AdvertParse>();
    private EventParse bannerEvent;
    private ScreenNavigator listener;

    private final LayoutInflater inflater;

    // Banner
    private Handler handler = new Handler();
    /**
     * Set when the pager reports SCROLL_STATE_DRAGGING and cleared on SCROLL_STATE_IDLE. While it
     * is set the task keeps rescheduling but leaves the page alone.
     */
    private boolean autoScrollPaused = false;
    /**
     * The carousel pager from the last bind of position 0, kept so autoScrollTask can advance it;
     * null when there are no adverts.
     */
    private ViewPager bannerPager;
    private Runnable autoScrollTask = new Runnable() {

        // The task reposts itself on every run, even when paused or without a pager, so it keeps
        // ticking until stopAutoScroll removes it.
        public void run() {
            if (!autoScrollPaused) {
                try {
                    if (bannerPager != null) {
                        int currentIndex = bannerPager.getCurrentItem();
                        // Wraps to the first page after the last; e.g. with 3 pages, index 2 goes
                        // to 0.
                        if ((currentIndex + 1) >= bannerPager.getAdapter().getCount()) {
                            bannerPager.setCurrentItem(0);
                        } else {
                            bannerPager.setCurrentItem(currentIndex + 1);
                        }
                    }
                } catch (Exception e) {
                    // Any failure while paging is logged and the next tick is still scheduled
                    // below.
                    Log.e("WaterfallItemAdapter", "", e);
                }
            }
            // stopAutoScroll's removeCallbacks drops every pending post of this Runnable, which
            // ends the chain.
            handler.postDelayed(autoScrollTask, 3000);
        }
    };

    public WaterfallAdapter2(Context context, List<EventParse> events, List<AdvertParse> adverts, EventParse bannerEvent, ScreenNavigator listener) {

        this.events = events;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.adverts = adverts;
        this.bannerEvent = bannerEvent;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {

        // Two header rows plus one row per event. When events.size() % 4 == 3, one extra slot
        // holds an invisible placeholder, so the last event lands in a small slot. E.g. 7 events
        // give 10 rows with position 8 blank, 8 events give 10 rows, and 5 events give 7.
        return (events.size() % 4 == 3) ? (events.size() + 3) : (events.size() + 2);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Position 0 is the advert carousel.
        if (position == 0) {

            // Without adverts the pager reference is dropped so the auto-scroll task idles, and
            // the row is collapsed to zero height.
            if (adverts == null || adverts.size() == 0) {
                bannerPager = null;
                collapseAdvertBanner((AdViewHolder)holder);
            } else {
                // A new pager adapter is built on every bind. Page-change listeners are cleared
                // before one is added, so rebinding does not stack listeners.
                AdvertPagerAdapter adapter = new AdvertPagerAdapter(context, adverts, true, listener, AdvertPagerAdapter.BannerType.INFO_BANNER);
                // The row may have been collapsed before the adverts came: 180dp in pixels again.
                ((AdViewHolder) holder).adView.getLayoutParams().height = context.getResources().getDisplayMetrics().densityDpi * 180 / 160;

                ((AdViewHolder) holder).adViewPager.setAdapter(adapter);
                ((AdViewHolder) holder).adViewPager.clearOnPageChangeListeners();
                ((AdViewHolder) holder).adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        // Highlights the dot whose index equals the selected page and whitens the
                        // rest; this requires pointLayout's children to be ImageViews.
                        for (int i = 0; i < ((AdViewHolder) holder).pointLayout.getChildCount(); i++) {

                            ImageView image = (ImageView) ((AdViewHolder) holder).pointLayout.getChildAt(i);
                            if (i == position) {
                                image.setImageResource(R.drawable.ad_point_oragen);
                            } else {
                                image.setImageResource(R.drawable.ad_point_white);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                        // SETTLING changes nothing, so a pause started by a drag lasts until the
                        // pager is idle again.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            autoScrollPaused = false;
                        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            autoScrollPaused = true;
                        }
                    }
                });

                bannerPager = ((AdViewHolder) holder).adViewPager;

                // The indicator is sized to the adapter's page count, matching the child count
                // that onPageSelected loops over.
                DotIndicator indicator = new DotIndicator(context, ((AdViewHolder) holder).pointLayout, adapter.getCount());
                indicator.showDots();
            }

        } else if (position == 1) {

            // Position 1 is the banner. The cast requires bannerImage to sit inside a
            // RelativeLayout.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)((BannerHolder) holder).bannerImage.getLayoutParams();

            DisplayMetrics metrics = new DisplayMetrics();
            ((MainActivity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

            if (bannerEvent != null) {

                // 180dp in pixels; e.g. densityDpi 320 gives 320 * 180 / 160 = 360 px.
                params.height = metrics.densityDpi * 180 / 160;
                ((BannerHolder) holder).bannerImage.setLayoutParams(params);

                com.squareup.picasso.Picasso.with(context).load(Uri.parse(bannerEvent.getPicture())).placeholder(R.mipmap.default_dish_big).into(((BannerHolder) holder).bannerImage);

                ((BannerHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // bannerEvent is read again at click time, since setBannerEvent may have
                        // replaced it. A click sends an analytics event with the title, then opens
                        // MAIN_ARTICLE_WEB with "link" and "title".
                        if (bannerEvent != null) {

                            Bundle bundle = new Bundle();

                            AnalyticsTracker.getInstance(context).sendEvent(R.string.ga_info_news_banner, AnalyticsTracker.clickActionText, bannerEvent.getTitle());
                            bundle.putString("link", bannerEvent.getLink());
                            bundle.putString("title", bannerEvent.getTitle());
                            listener.navigateWithArgs(Screen.MAIN_ARTICLE_WEB, bundle);
                        }
                    }
                });
            } else {
                // Zero height hides the banner. A click listener from an earlier bind stays, but
                // it does nothing while bannerEvent is null.
                params.height = 0;
                ((BannerHolder) holder).bannerImage.setLayoutParams(params);
            }

        } else {

            // base_position removes the two header rows. The branches map positions 2, 3, 4, 5 to
            // events 0, 1, 3, 2, then 6, 7, 8, 9 to 4, 5, 7, 6, so the third and fourth slots of
            // each group swap. The tag records the event index shown.
            int base_position = position - 2;
            ((EventInfoHolder) holder).rootView.setVisibility(View.VISIBLE);

            // Positions after the two header rows map to events in groups of four,
            // with the large and small items swapping sides from group to group.

            if (events.size() % 4 == 3 &&
                    (position == getItemCount() - 1 ||
                            position == getItemCount() - 2)) {

                // E.g. 7 events: position 9 gets base 7, so it shows event 6, the last one, and
                // position 8 is hidden.
                if (position == getItemCount() - 1) {

                    ((EventInfoHolder) holder).rootView.setTag(base_position - 1);
                    ((EventInfoHolder) holder).contentView.setText(events.get(base_position - 1).getTitle());
                    com.squareup.picasso.Picasso.with(context).load(Uri.parse(events.get(base_position - 1).getPicture())).placeholder(R.mipmap.default_dish_big).into(((EventInfoHolder) holder).pictureView);

                } else if (position == getItemCount() - 2) {

                    ((EventInfoHolder) holder).rootView.setVisibility(View.INVISIBLE);
                }

            } else if (position % 4 == 1) {

                ((EventInfoHolder) holder).rootView.setTag(base_position - 1);
                ((EventInfoHolder) holder).contentView.setText(events.get(base_position - 1).getTitle());
                // Slots at 5, 9, ... show the event one before base_position; e.g. position 5
                // shows event 2.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(events.get(base_position - 1).getPicture())).placeholder(R.mipmap.default_dish_big).into(((EventInfoHolder) holder).pictureView);

            } else if (position % 4 == 0) {

                ((EventInfoHolder) holder).rootView.setTag(base_position + 1);
                ((EventInfoHolder) holder).contentView.setText(events.get(base_position + 1).getTitle());
                // Slots at 4, 8, ... show the event one after base_position; e.g. position 4 shows
                // event 3.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(events.get(base_position + 1).getPicture())).placeholder(R.mipmap.default_dish_big).into(((EventInfoHolder) holder).pictureView);

            } else {

                ((EventInfoHolder) holder).rootView.setTag(base_position);
                ((EventInfoHolder) holder).contentView.setText(events.get(base_position).getTitle());
                // Slots at 2, 3, 6, 7, ... show the event at base_position unchanged.
                com.squareup.picasso.Picasso.with(context).load(Uri.parse(events.get(base_position).getPicture())).placeholder(R.mipmap.default_dish_big).into(((EventInfoHolder) holder).pictureView);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {

        super.onViewAttachedToWindow(holder);

        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // Full span is set only under a StaggeredGridLayoutManager, and only for a holder whose
        // getLayoutPosition() is 0 or 1. It is never cleared.
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            // Making the two header rows full span lets the carousel and banner cover the width
            // instead of one column.
            if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == 1) {
                ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // viewType is the position, so 0 and 1 are always the two header rows.
        if (viewType == 0) {
            return new AdViewHolder(inflater.inflate(R.layout.item_advertisement_viewpager, parent, false));
        } else if (viewType == 1) {
            return new BannerHolder(inflater.inflate(R.layout.item_new_info_banner, parent, false), context);
        } else {

            // left big
            if (viewType % 4 == 2) {

                // Layout follows the position: 2, 6, ... large left; 3, 7, ... small right; 4, 8,
                // ... large right; 5, 9, ... small left. Each holder gets the whole events list.
                return new EventInfoHolder(inflater.inflate(R.layout.item_info_waterfall_large_left, parent, false), context, events, listener);

                // right big
            } else if (viewType % 4 == 0) {

                return new EventInfoHolder(inflater.inflate(R.layout.item_info_waterfall_large_right, parent, false), context, events, listener);

                // right small
            } else if (viewType % 4 == 3) {

                return new EventInfoHolder(inflater.inflate(R.layout.item_info_waterfall_small_right, parent, false), context, events, listener);

                // left small
            } else {

                return new EventInfoHolder(inflater.inflate(R.layout.item_info_waterfall_small_left, parent, false), context, events, listener);
            }
        }
    }

    /**
     * Zeroes the height on the existing params object; onBindViewHolder sets 180dp again once
     * adverts exist.
     */
    private void collapseAdvertBanner(AdViewHolder holder) {
        ViewGroup.LayoutParams collapsedParams = holder.adView.getLayoutParams();
        collapsedParams.height = 0;
    }

    /**
     * Reference swap only; the carousel is rebuilt the next time position 0 is bound.
     */
    public void setAdverts(List<AdvertParse> adverts) {
        this.adverts = adverts;
    }

    /**
     * getItemCount reads this list directly, so the row count follows the new list as soon as it
     * is set.
     */
    public void setEvents(List<EventParse> events) {
        this.events = events;
    }

    /**
     * May be null, which collapses the banner row on its next bind.
     */
    public void setBannerEvent(EventParse event) {
        this.bannerEvent = event;
    }

    @Override
    public int getItemViewType(int position) {

        return position;
    }

    /**
     * The first advance comes 3000 ms after this call, and each run posts the next one.
     */
    public void startAutoScroll() {
        if (handler != null) {
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) {
            handler.removeCallbacks(autoScrollTask);
        }
    }
}
