/*
 * Lays out a store's detail screen as a fixed list of eight sections, one per RecyclerView
 * position, each filled from the shared StoreDetailParse. onBindViewHolder picks the section by
 * position, clears the holder's content layout and adds the view built by the matching section
 * class. When a section's data is absent or empty, it collapses the row through hideSection
 * instead. Partner status, read through isPartnerStore, decides whether the point, coupon and
 * partner sections appear. Because getItemViewType returns the position, each row gets its own
 * holder and layout, so a row collapsed for one section is never reused for another.
 */
package mtel.wacow.adapter;

import android.app.Fragment;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import mtel.wacow.R;
import mtel.wacow.holder.StoreDetailViewHolder;
import mtel.wacow.listener.ScreenNavigator;
import mtel.wacow.parse.CommentParse;
import mtel.wacow.parse.CouponParse;
import mtel.wacow.parse.EventParse;
import mtel.wacow.parse.PointParse;
import mtel.wacow.parse.StoreDetailParse;
import mtel.wacow.parse.StorePictures;
import mtel.wacow.parse.StoreSummaryParse;
import mtel.wacow.storedetail.ArticleListHolder;
import mtel.wacow.storedetail.CommentSection;
import mtel.wacow.storedetail.CouponSection;
import mtel.wacow.storedetail.ErrorSection;
import mtel.wacow.storedetail.ImageSection;
import mtel.wacow.storedetail.PartnerSection;
import mtel.wacow.storedetail.PointSection;
import mtel.wacow.storedetail.StoreInfoSection;

public class StoreDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ScreenNavigator callback;

    private Context context;
    private final LayoutInflater inflater;
    /**
     * May be null; then onBindViewHolder leaves every row unbound and isPartnerStore reports
     * false.
     */
    private StoreDetailParse storeDetail;
    /**
     * Passed through to the section classes that take a fragment.
     */
    private Fragment fragment;

    public StoreDetailAdapter(Context context, ScreenNavigator callback, StoreDetailParse storeDetail, Fragment fragment) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.callback = callback;
        this.storeDetail = storeDetail;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StoreDetailViewHolder(inflater.inflate(R.layout.item_store_detail_parent, parent, false), context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With no detail data nothing is set, so rows keep whatever their freshly inflated layout
        // shows.
        if (storeDetail != null) {
            // getStoreInfo() is dereferenced without a null check, so it must be present whenever
            // storeDetail is set; its ID and name feed several sections below.
            final int storeID = storeDetail.getStoreInfo().getStoreID();
            final String storeName = storeDetail.getStoreInfo().getStoreName();

            // Position 0 is the store summary with its features, shown only when the summary
            // exists and its isNull() reports false. In every shown branch the title is set and
            // the content layout emptied before the new section view is added, so rebinding a
            // holder replaces its section instead of stacking a second one.
            if (position == 0) {
                if (storeDetail.getStoreSummary() != null) {
                    final StoreSummaryParse storeSummary = storeDetail.getStoreSummary();

                    if (!storeSummary.isNull()) {

                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.store_summary);
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new StoreInfoSection(context, storeSummary, storeID, callback, fragment, storeName, storeDetail.getFeatures()).createView());

                    } else {
                        hideSection(holder);
                    }
                } else {
                    hideSection(holder);
                }

            } else if (position == 1) {

                if (storeDetail.getPoint() != null) {
                    final PointParse point = storeDetail.getPoint();
                    // Position 1 holds points, which appear only for partner stores with non-null
                    // point data; for example, a non-partner store that has points still gets a
                    // collapsed row.
                    if (!point.isNull() && isPartnerStore()) {
                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.my_point);
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new PointSection(context, point, storeID, callback, fragment, storeName).createView());
                    } else {
                        hideSection(holder);
                    }
                } else {
                    hideSection(holder);
                }
            } else if (position == 2) {
                if (storeDetail.getCoupons() != null) {
                    final CouponParse[] coupons = storeDetail.getCoupons();
                    // Position 2 holds coupons, which need both a non-empty array and a partner
                    // store.
                    if (coupons.length != 0 && isPartnerStore()) {
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.coupons);
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new CouponSection(context, coupons, callback, fragment).createView());
                    } else {
                        hideSection(holder);
                    }

                } else {
                    hideSection(holder);
                }
            } else if (position == 3) {
                // Position 3 holds pictures; a null or zero-length array collapses the row.
                if (storeDetail.getStorePictures() != null) {
                    final StorePictures[] picture = storeDetail.getStorePictures();
                    if (picture.length == 0) {
                        hideSection(holder);
                    } else {
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.store_pictures);
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new ImageSection(context, picture, callback).createView());
                    }
                } else {
                    hideSection(holder);
                }
            } else if (position == 4) {
                // Position 4 holds comments, with the same null and empty handling as pictures.
                if (storeDetail.getComment() != null) {
                    final CommentParse[] commentParses = storeDetail.getComment();
                    if (commentParses.length == 0) {
                        hideSection(holder);
                    } else {
                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.store_comment);
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new CommentSection(context, commentParses, callback, storeID, storeName).createView());
                    }
                } else {
                    hideSection(holder);
                }
            } else if (position == 5) {
                // Position 5 holds articles, built through ArticleListHolder.buildView rather than
                // createView.
                if (storeDetail.getArticle() != null) {
                    final EventParse[] articles = storeDetail.getArticle();
                    if (articles.length == 0) {
                        hideSection(holder);
                    } else {
                        ((StoreDetailViewHolder) holder).titleView.setText(R.string.wacow_article);
                        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                        ((StoreDetailViewHolder) holder).contentLayout.addView(new ArticleListHolder(context, articles, callback).buildView());
                    }
                } else {
                    hideSection(holder);
                }
            } else if (position == 6) {
                // Position 6 reverses the partner checks above: the partner section is shown only
                // when isPartnerStore() is false.
                if (isPartnerStore()) {
                    hideSection(holder);
                } else {
                    ((StoreDetailViewHolder) holder).titleView.setText(R.string.store_partner);
                    ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                    ((StoreDetailViewHolder) holder).contentLayout.addView(new PartnerSection(context, storeID).createView());
                }

            } else if (position == 7) {
                ((StoreDetailViewHolder) holder).titleView.setText(R.string.store_info_is_error);
                ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
                ((StoreDetailViewHolder) holder).contentLayout.addView(new ErrorSection(context, storeID, storeName).createView());
            } else {
                hideSection(holder);
            }

        }
    }

    /**
     * Collapses a row by zeroing its item view's layout height and removing any section view added
     * earlier, so an empty section takes no space.
     */
    private void hideSection(RecyclerView.ViewHolder holder) {
        ((StoreDetailViewHolder) holder).itemView.getLayoutParams().height = 0;
        ((StoreDetailViewHolder) holder).contentLayout.removeAllViews();
    }

    /**
     * One view type per position keeps each section in its own holder pool.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // Fixed at eight, matching positions 0 to 7 in onBindViewHolder, whether or not
        // storeDetail is set.
        return 8;
    }

    /**
     * Treats missing detail data as non-partner.
     */
    private boolean isPartnerStore(){
        return storeDetail != null ?  storeDetail.isPartner() : false;
    }
}
