/*
 * Holds one product category: an int ID, names in three locale-suffixed fields and a validity
 * flag, with the same accessors as CategoryParse but no sub-list.
 */
package mtel.wacow.parse;

public class ProductParse {
	private int categoryID;
	private String categoryName_en_US;
	private String categoryName_zh_CN;
	private String categoryName_zh_TW;
	/**
	 * Starts true, so a record whose flag is never set counts as valid; AreaParse, CategoryParse
	 * and OrderParse start false.
	 */
	private boolean isVaild = true;
	public int getCategoryID() {
		return categoryID;
	}
	public void setCategoryID(int categoryID) {
		this.categoryID = categoryID;
	}
	public String getCategoryName_en_US() {
		return categoryName_en_US;
	}
	public void setCategoryName_en_US(String categoryName_en_US) {
		this.categoryName_en_US = categoryName_en_US;
	}
	public String getCategoryName_zh_CN() {
		return categoryName_zh_CN;
	}
	public void setCategoryName_zh_CN(String categoryName_zh_CN) {
		this.categoryName_zh_CN = categoryName_zh_CN;
	}
	public String getCategoryName_zh_TW() {
		return categoryName_zh_TW;
	}
	public void setCategoryName_zh_TW(String categoryName_zh_TW) {
		this.categoryName_zh_TW = categoryName_zh_TW;
	}
	public boolean isVaild() {
		return isVaild;
	}
	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}
	
}
