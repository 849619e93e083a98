/*
 * Holds one order record: an int ID, names in three locale-suffixed fields and a validity flag,
 * read and written through plain accessors.
 */
package mtel.wacow.parse;

public class OrderParse {
	private int orderID;
	private String orderName_en_US;
	private String orderName_zh_CN;
	private String orderName_zh_TW;
	/**
	 * False until setIsVaild(true) is called; the getter is isVaild() and the setter setIsVaild,
	 * as in CategoryParse.
	 */
	private boolean isVaild;
	public boolean isVaild() {
		return isVaild;
	}
	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}
	public int getOrderID() {
		return orderID;
	}
	public void setOrderID(int orderID) {
		this.orderID = orderID;
	}
	public String getOrderName_en_US() {
		return orderName_en_US;
	}
	public void setOrderName_en_US(String orderName_en_US) {
		this.orderName_en_US = orderName_en_US;
	}
	public String getOrderName_zh_CN() {
		return orderName_zh_CN;
	}
	public void setOrderName_zh_CN(String orderName_zh_CN) {
		this.orderName_zh_CN = orderName_zh_CN;
	}
	public String getOrderName_zh_TW() {
		return orderName_zh_TW;
	}
	public void setOrderName_zh_TW(String orderName_zh_TW) {
		this.orderName_zh_TW = orderName_zh_TW;
	}
}
