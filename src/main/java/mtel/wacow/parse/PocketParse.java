/*
 * Holds three int counters and two lists of MyPacketInfoEntity, one paired with the collect store
 * count and one with the critic count. Both lists share one nested entity type, so a row carries
 * store ID, store name, scores, a commend ID and a favorites type whichever list it sits in.
 */
package mtel.wacow.parse;

import java.util.List;

public class PocketParse  {
	/**
	 * Counts are stored separately from the lists; nothing here keeps collectStore equal to
	 * collectStoreInfo.size() or myCritic equal to myCriticInfo.size().
	 */
	private int collectStore;
	private int myPoint;
	private int myCritic;
	private List<MyPacketInfoEntity> collectStoreInfo;
	private List<MyPacketInfoEntity> myCriticInfo;

	public void setCollectStore(int collectStore) {
		this.collectStore = collectStore;
	}

	public void setMyPoint(int myPoint) {
		this.myPoint = myPoint;
	}



	public void setMyCritic(int myCritic) {
		this.myCritic = myCritic;
	}

	public void setCollectStoreInfo(List<MyPacketInfoEntity> collectStoreInfo) {
		this.collectStoreInfo = collectStoreInfo;
	}

	public void setMyCriticInfo(List<MyPacketInfoEntity> myCriticInfo) {
		this.myCriticInfo = myCriticInfo;
	}


	public int getCollectStore() {
		return collectStore;
	}

	public int getMyPoint() {
		return myPoint;
	}

	public int getMyCritic() {
		return myCritic;
	}

	public List<MyPacketInfoEntity> getCollectStoreInfo() {
		return collectStoreInfo;
	}

	public List<MyPacketInfoEntity> getMyCriticInfo() {
		return myCriticInfo;
	}

	public static class MyPacketInfoEntity {
		/**
		 * Named commendID, with accessors getCommendID and setCommendID to match.
		 */
		private int commendID;
		private int storeID;
		private String storeName;
		private double score;
		private double priceScore;
		/**
		 * A String here, while CollectStoreListParse keeps favoritesType as an int.
		 */
		private String favoritesType;

		public int getCommendID() {
			return commendID;
		}

		public void setCommendID(int commendID) {
			this.commendID = commendID;
		}

		public int getStoreID() {
			return storeID;
		}

		public void setStoreID(int storeID) {
			this.storeID = storeID;
		}

		public String getStoreName() {
			return storeName;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public double getScore() {
			return score;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public double getPriceScore() {
			return priceScore;
		}

		public void setPriceScore(double priceScore) {
			this.priceScore = priceScore;
		}

		public String getFavoritesType() {
			return favoritesType;
		}

		public void setFavoritesType(String favoritesType) {
			this.favoritesType = favoritesType;
		}
	}
}
