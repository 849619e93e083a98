/*
 * A plain holder for one sub-category: its numeric ID, the ID of its parent category, a validity
 * flag, and its name in English, traditional Chinese and simplified Chinese, each in its own
 * field.
 */
package mtel.wacow.parse;

public class SubCategoryParse {

	/**
	 * Each locale's name has its own getter, and no method here picks a name by locale, so callers
	 * must choose the field themselves.
	 */
	private String categoryName_en_US;
	private String categoryName_zh_TW;
	private String categoryName_zh_CN;
	private int categoryID;
	private int categoryParentID;
	private boolean isVaild;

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

	public int getCategoryParentID() {
		return categoryParentID;
	}

	public void setCategoryParentID(int categoryParentID) {
		this.categoryParentID = categoryParentID;
	}
	public boolean isVaild() {
		return isVaild;
	}
	public void setIsVaild(boolean isVaild) {
		this.isVaild = isVaild;
	}

}
