/*
 * Gathers a store's detail into one object: a StoreInfoParse, a StoreSummaryParse, a PointParse,
 * arrays of coupons, comments, pictures, articles and features, a partner flag and a share URL
 * string. Each part is stored and returned by reference through its own setter and getter, with no
 * checks across parts.
 */
package mtel.wacow.parse;

public class StoreDetailParse {
	private StoreInfoParse storeInfo;
	private StoreSummaryParse storeSummary;
	private PointParse point;
	/**
	 * Arrays rather than Lists; each stays null until set.
	 */
	private CouponParse[] coupons;
	private CommentParse[] comment;
	private StorePictures[] storePictures;
	private boolean isPartner;
	/**
	 * Separate from the shareURL inside StoreInfoParse; the two are never synced here.
	 */
	private String shareURL;
	private EventParse[] article;
	private StoreFeature[] features;
	

	public StoreFeature[] getFeatures() {
		return features;
	}

	public void setFeatures(StoreFeature[] features) {
		this.features = features;
	}

	public StoreInfoParse getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(StoreInfoParse storeInfo) {
		this.storeInfo = storeInfo;
	}

	public StoreSummaryParse getStoreSummary() {
		return storeSummary;
	}

	public void setStoreSummary(StoreSummaryParse storeSummary) {
		this.storeSummary = storeSummary;
	}

	public PointParse getPoint() {
		return point;
	}

	public void setPoint(PointParse point) {
		this.point = point;
	}

	public CouponParse[] getCoupons() {
		return coupons;
	}

	public void setCoupons(CouponParse[] coupons) {
		this.coupons = coupons;
	}

	public CommentParse[] getComment() {
		return comment;
	}

	public void setComment(CommentParse[] comment) {
		this.comment = comment;
	}

	public StorePictures[] getStorePictures() {
		return storePictures;
	}

	public void setStorePictures(StorePictures[] storePictures) {
		this.storePictures = storePictures;
	}

	public boolean isPartner() {
		return isPartner;
	}

	/**
	 * Setter is setPartner while the field and getter use isPartner.
	 */
	public void setPartner(boolean isPartner) {
		this.isPartner = isPartner;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public EventParse[] getArticle() {
		return article;
	}

	public void setArticle(EventParse[] article) {
		this.article = article;
	}

}
