/*
 * Holds an int favorites type and a list of StoreListEntity rows, where each row carries a store's
 * ID, name, two double scores, address and number text.
 */
package mtel.wacow.parse;

import java.util.List;

public class CollectStoreListParse {
	/**
	 * An int here, whereas PocketParse.MyPacketInfoEntity stores a field of the same name as a
	 * String.
	 */
	private int favoritesType;
	private List<StoreListEntity> storeList;

	public void setFavoritesType(int favoritesType) {
		this.favoritesType = favoritesType;
	}

	public void setStoreList(List<StoreListEntity> storeList) {
		this.storeList = storeList;
	}

	public int getFavoritesType() {
		return favoritesType;
	}

	public List<StoreListEntity> getStoreList() {
		return storeList;
	}

	/**
	 * Static nested, so rows can be created without an enclosing CollectStoreListParse instance.
	 */
	public static class StoreListEntity {
		private int storeID;
		private String storeName;
		/**
		 * Both scores default to 0.0 when never set.
		 */
		private double score;
		private double priceScore;
		private String address;
		private String number;

		public void setStoreID(int storeID) {
			this.storeID = storeID;
		}

		public void setStoreName(String storeName) {
			this.storeName = storeName;
		}

		public void setScore(double score) {
			this.score = score;
		}

		public void setPriceScore(double priceScore) {
			this.priceScore = priceScore;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public int getStoreID() {
			return storeID;
		}

		public String getStoreName() {
			return storeName;
		}

		public double getScore() {
			return score;
		}

		public double getPriceScore() {
			return priceScore;
		}

		public String getAddress() {
			return address;
		}

		public String getNumber() {
			return number;
		}
	}
}
