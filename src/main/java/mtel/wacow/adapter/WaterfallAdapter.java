/*
 * Feeds a staggered-grid store list. Position 0 is an advert pager, each store has one row after
 * it, and the last position is a progress footer, so the count is stores plus 2 and a store's
 * index is its position minus 1. Store rows cycle through four layouts by position mod 4. The
 * first and last rows span every column when they are attached. startAutoScroll starts a task that
 * moves the pager bound last to its next page every 3 seconds, wrapping to the first page, and
 * skips a turn while the user drags; stopAutoScroll cancels the task. setStores and setLoading
 * only change fields and do not notify the RecyclerView.
 */
package mtel.wacow.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import mtel.wacow.R;
import mtel.wacow.holder.AdViewHolder;
import mtel.wacow.holder.SimpleViewHolder;
import mtel.wacow.holder.StoreListViewHolder;
import mtel.wacow.format.TimeFormats;
import mtel.wacow.util2.AppHelper;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.log.LogUtils;
import mtel.wacow.parse.AdvertParse;
import mtel.wacow.parse.LocationParse;
import mtel.wacow.parse.StoreListParse;
import mtel.wacow.storedetail.DotIndicator;

public class WaterfallAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private final LayoutInflater inflater;
    /**
     * This list is also handed to each StoreListViewHolder when the holder is created.
     */
    private ArrayList<StoreListParse> stores = new ArrayList<>();
    private List<AdvertParse> adverts = new ArrayList<>();
    private ScreenNavigator listener;
    /**
     * The advert ViewPager from the most recent bind of row 0, or null when there are no adverts;
     * autoScrollTask reads it.
     */
    private ViewPager pager;
    /**
     * Created with new Handler(), so it uses the Looper of the thread that builds the adapter.
     * Auto-scroll tasks run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Set while the advert pager reports SCROLL_STATE_DRAGGING and cleared on SCROLL_STATE_IDLE,
     * so auto-scroll skips a turn instead of moving a page the user is holding.
     */
    private boolean paused = false;
    /**
     * Starts true, so the footer shows progress until setLoading(false) is called and the row is
     * rebound.
     */
    private boolean loading = true;

    public WaterfallAdapter(ArrayList<StoreListParse> stores, Context context,
                            List<AdvertParse> adverts, ScreenNavigator listener) {
        this.stores = stores;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.adverts = adverts;
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types are ViewType ordinals. Only ITEM_TYPE_PROGRESS reaches the final branch.
        if (viewType == ViewType.ITEM_VIEW_PAGER.ordinal()) {
            return new AdViewHolder(inflater.inflate(R.layout.item_advertisement_viewpager, parent, false));
        } else if (viewType == ViewType.ITEM_TYPE_LARGE_LEFT.ordinal()) {
            return new StoreListViewHolder(inflater.inflate(R.layout.item_waterfall_large_left, parent, false), context, stores, listener);
        } else if (viewType == ViewType.ITEM_TYPE_LARGE_RIGHT.ordinal()) {
            return new StoreListViewHolder(inflater.inflate(R.layout.item_waterfall_large_right, parent, false), context, stores, listener);
        } else if (viewType == ViewType.ITEM_TYPE_SMALL_LEFT.ordinal()) {
            return new StoreListViewHolder(inflater.inflate(R.layout.item_waterfall_small_left, parent, false), context, stores, listener);
        } else if (viewType == ViewType.ITEM_TYPE_SMALL_RIGHT.ordinal()) {
            return new StoreListViewHolder(inflater.inflate(R.layout.item_waterfall_small_right, parent, false), context, stores, listener);
        } else {
            return new SimpleViewHolder(inflater.inflate(R.layout.item_waterfall_progress, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AdViewHolder) {
            // With no adverts, the pager is cleared so that auto-scroll does nothing, and the
            // advert row is collapsed to zero height.
            if (adverts == null || adverts.size() == 0) {
                pager = null;
                collapseAdvert((AdViewHolder) holder);
            } else {
                // Uses MAIN_BANNER so that clicks on these pages are logged under the main-banner
                // event.
                AdvertPagerAdapter pagerAdapter = new AdvertPagerAdapter(context, adverts, true, listener, AdvertPagerAdapter.BannerType.MAIN_BANNER);
                ((AdViewHolder) holder).adViewPager.setAdapter(pagerAdapter);
                ((AdViewHolder) holder).adViewPager.clearOnPageChangeListeners();

                ((AdViewHolder) holder).adViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Highlights the dot whose index matches the selected page and whites out
                        // the rest. With three dots and page 1 selected, only child 1 turns
                        // orange.
                        for (int i = 0; i < ((AdViewHolder) holder).pointLayout.getChildCount(); i++) {
                            ImageView imageView = (ImageView) ((AdViewHolder) holder).pointLayout.getChildAt(i);
                            if (i == position) {
                                imageView.setImageResource(R.drawable.ad_point_oragen);
                            } else {
                                imageView.setImageResource(R.drawable.ad_point_white);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                        // Any other state, such as settling, leaves paused unchanged.
                        if (state == ViewPager.SCROLL_STATE_IDLE) {
                            paused = false;
                        } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                            paused = true;
                        }
                    }
                });

                DotIndicator dotIndicator = new DotIndicator(context, ((AdViewHolder) holder).pointLayout, pagerAdapter.getCount());
                dotIndicator.showDots();

                // Stored so that autoScrollTask advances this pager.
                pager = ((AdViewHolder) holder).adViewPager;
            }
        } else if (holder instanceof StoreListViewHolder) {
            // Row 0 is the advert pager, so position 5 shows stores.get(4).
            final int index = position - 1;
            ((StoreListViewHolder) holder).storeName.setText(stores.get(index).getStoreName());
            bindExchangeText(((StoreListViewHolder) holder).exchangeMessage, stores.get(index));
            bindLocation((StoreListViewHolder) holder, stores.get(index));
            ((StoreListViewHolder) holder).itemView.setTag(index);
            ((StoreListViewHolder) holder).favoriteCheckBox.setChecked(stores.get(index).isFavorites());

            // The placeholder shows until the store image loads.
            com.squareup.picasso.Picasso.with(context).load(Uri.parse(stores.get(index).getStoreImage()))
                    .placeholder(R.mipmap.default_dish_big)
                    .into(((StoreListViewHolder) holder).image);

        } else if (holder instanceof SimpleViewHolder) {
            // 只在載入中顯示進度列
            if (!loading) {
                ((SimpleViewHolder) holder).itemView.setVisibility(View.GONE);
            } else {
                ((SimpleViewHolder) holder).itemView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only the first exchange is considered. With points above zero and at least one exchange,
     * enough points give the can-exchange text and fewer give the points still needed. Otherwise a
     * non-empty coupon gives the no-point coupon text, and failing that the start-exchange text is
     * used. A null TextView skips everything.
     */
    private void bindExchangeText(TextView exchangeMessage, StoreListParse storeListParse) {
        List<StoreListParse.Exchange> exchanges = storeListParse.getExchange();
        if (exchangeMessage != null) {
            if (storeListParse.getCurrentPoint() > 0 && exchanges != null && exchanges.size() > 0) {
                if (storeListParse.getCurrentPoint() >= exchanges.get(0).getPoint()) {
                    exchangeMessage.setTextColor(context.getResources().getColor(R.color.exchange_message_can_exchange));
                    exchangeMessage.setText(String.format(context.getResources().getString(R.string.exchange_message_can_exchange), exchanges.get(0).getReward()));
                } else {
                    // For example, a first reward costing 10 with 3 points held gives needPoint 7.
                    int needPoint = exchanges.get(0).getPoint() - storeListParse.getCurrentPoint();
                    exchangeMessage.setTextColor(context.getResources().getColor(R.color.exchange_message_can_not_exchange));
                    exchangeMessage.setText(String.format(context.getResources().getString(R.string.exchange_message_can_not_exchange), "" + needPoint, exchanges.get(0).getReward()));
                }
            } else {
                // When the user has no usable points, coupon text takes precedence over the
                // start-exchange prompt.
                if (storeListParse.getCoupon() != null && !storeListParse.getCoupon().equals("")) {
                    exchangeMessage.setTextColor(context.getResources().getColor(R.color.exchange_message_no_point));
                    exchangeMessage.setText(String.format(context.getString(R.string.exchange_message_no_point), storeListParse.getCoupon()));
                } else {
                    exchangeMessage.setTextColor(context.getResources().getColor(R.color.exchange_message_can_not_exchange));
                    if (exchanges != null && exchanges.size() > 0) {
                        exchangeMessage.setText(String.format(context.getResources().getString(R.string.exchange_message_start_exchange), exchanges.get(0).getReward()));
                    } else {
                        // With no exchanges, the format string is shown as-is, without a reward
                        // filled in.
                        exchangeMessage.setText(context.getResources().getString(R.string.exchange_message_start_exchange));
                    }
                }
            }
        }
    }

    /**
     * Wraps the store's coordinates in a LocationParse for AppHelper.getDistanceText. An empty
     * result hides both the distance text and its icon.
     */
    private void bindLocation(StoreListViewHolder holder, StoreListParse storeListParse) {
        LocationParse locationParse = new LocationParse();
        locationParse.setLat(storeListParse.getLatitude());
        locationParse.setLng(storeListParse.getLongitude());

        String distanceText = AppHelper.getDistanceText(locationParse, context);
        if (!distanceText.equals("")) {
            holder.distance.setText(distanceText);
            holder.distance.setVisibility(View.VISIBLE);
            holder.distanceIcon.setVisibility(View.VISIBLE);
        } else {
            holder.distance.setVisibility(View.GONE);
            holder.distanceIcon.setVisibility(View.GONE);
        }
        // Shows the literal string "open" or "closed" produced by formatBusinessHours.
        holder.businessType.setText(formatBusinessHours(storeListParse.getBusinessTime()));
    }

    /**
     * Returns "open" as soon as one period contains the current time and lists today's weekday. It
     * returns "closed" when none matches, including for a null or empty list.
     */
    private String formatBusinessHours(List<StoreListParse.BusinessTime> businessTimes) {
        // "open" when the current time and weekday fall in one of the business periods
        if (businessTimes != null && businessTimes.size() > 0) {
            for (int i = 0; i < businessTimes.size(); i++) {
                StoreListParse.BusinessTime businessTime = businessTimes.get(i);

                // A period whose times fail to parse is skipped, and the scan goes on to the next
                // one.
                try {
                    Date startTime = TimeFormats.timeFormat.parse(businessTime.getBegin_time());
                    Date endTime = TimeFormats.timeFormat.parse(businessTime.getEnd_time());
                    // The current time is formatted and parsed again so that it shares the bounds'
                    // date part and only the time of day is compared. For example, with begin
                    // 22:00 and end 02:00, 23:00 counts as inside the overnight period.
                    Date currentTime = TimeFormats.timeFormat.parse(TimeFormats.timeFormat.format(new Date()));

                    // Both bounds are exclusive: a current time equal to the begin or end time is
                    // not inside the period. A period whose end is earlier than its start runs
                    // past midnight.
                    if (endTime.before(startTime) ? (currentTime.after(startTime) || currentTime.before(endTime)) : (currentTime.after(startTime) && currentTime.before(endTime))) {
                        // A period with no weekdays can never count as open.
                        if (businessTime.getWeekday() != null && businessTime.getWeekday().length > 0) {
                            for (int j = 0; j < businessTime.getWeekday().length; j++) {
                                GregorianCalendar gregorianCalendar = new GregorianCalendar();
                                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so day - 1
                                // gives 0 to 6. Wednesday gives 4, which matches the string "3".
                                // The after-midnight part of an overnight period is checked
                                // against today's weekday, not the weekday it began on.
                                int day = gregorianCalendar.get(Calendar.DAY_OF_WEEK);
                                if (businessTime.getWeekday()[j].equals("" + (day - 1))) {
                                    return "open";
                                }
                            }
                        }
                    }


                } catch (ParseException e) {
                }
            }


        }
        return "closed";
    }

    /**
     * Only swaps the list reference, and holders created earlier keep the list they were given.
     */
    public void setStores(ArrayList<StoreListParse> stores) {
        this.stores = stores;
    }

    private void collapseAdvert(AdViewHolder holder) {
        // Zeroes the advert row's height in its layout params.
        ViewGroup.LayoutParams params = holder.adView.getLayoutParams();
        params.height = 0;
    }


    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();

        if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
            // The advert row and the footer span every column, while store rows keep a single
            // column.
            if (holder.getLayoutPosition() == 0 || holder.getLayoutPosition() == getItemCount() - 1) {
                // set full span
                ((StaggeredGridLayoutManager.LayoutParams) lp).setFullSpan(true);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is tested before the mod 4 pattern, so the last position is always the
        // progress row. With 3 stores the count is 5: positions 1, 2 and 3 are large-left,
        // small-right and large-right, and position 4 is the footer. Position 4 would be
        // small-left if more stores followed.
        if (position == 0) {
            return ViewType.ITEM_VIEW_PAGER.ordinal();
        } else if (position == getItemCount() - 1) {
            return ViewType.ITEM_TYPE_PROGRESS.ordinal();
        } else if (position % 4 == 1) {
            return ViewType.ITEM_TYPE_LARGE_LEFT.ordinal();
        } else if (position % 4 == 3) {
            return ViewType.ITEM_TYPE_LARGE_RIGHT.ordinal();
        } else if (position % 4 == 2) {
            return ViewType.ITEM_TYPE_SMALL_RIGHT.ordinal();
        } else {
            return ViewType.ITEM_TYPE_SMALL_LEFT.ordinal();
        }
    }

    /**
     * The ordinals serve as the int view types, so reordering these constants changes which layout
     * each position gets.
     */
    public enum ViewType {
        ITEM_VIEW_PAGER,
        ITEM_TYPE_LARGE_LEFT,
        ITEM_TYPE_LARGE_RIGHT,
        ITEM_TYPE_SMALL_LEFT,
        ITEM_TYPE_SMALL_RIGHT,
        ITEM_TYPE_PROGRESS
    }

    @Override
    public int getItemCount() {
        // Adds the advert row and the footer, so an empty store list still gives 2 rows.
        return stores.size() + 2;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return this.loading;
    }

    public void startAutoScroll() {
        if (handler != null) {
            // The first advance comes 3000 ms later, and the task then reposts itself each time it
            // runs.
            handler.postDelayed(autoScrollTask, 3000);
        }
    }

    public void stopAutoScroll() {
        if (handler != null) {
            // Removes pending posts of the task, which ends the repeating cycle.
            handler.removeCallbacks(autoScrollTask);
        }
    }

    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            // While paused, the page is not advanced, but the task is still reposted below.
            if (!paused) {
                try {
                    if (pager != null) {
                        int currentPage = pager.getCurrentItem();
                        // Wraps at the end: with 3 pages, the pager goes from page 2 back to page
                        // 0.
                        if (currentPage + 1 >= pager.getAdapter().getCount()) {
                            pager.setCurrentItem(0);
                        } else {
                            pager.setCurrentItem(currentPage + 1);
                        }
                    }
                } catch (Exception e) {
                    // Any failure is only logged, and because the repost sits outside the try, the
                    // cycle keeps running.
                    LogUtils.logException("WaterfallItemAdapter", "", e);
                }
            }
            // Reposting at the end keeps the 3-second cycle going until stopAutoScroll removes it.
            handler.postDelayed(autoScrollTask, 3000);
        }
    };
}
