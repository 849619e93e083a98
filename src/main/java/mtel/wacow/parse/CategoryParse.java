/*
 * Holds one category with an int ID, names in three locale-suffixed fields, a validity flag and a
 * list of SubCategoryParse children, all set and read through plain accessors.
 */
package mtel.wacow.parse;

import java.util.List;

public class CategoryParse {
	private int categoryID;
	private String categoryName_en_US;
	private String categoryName_zh_CN;
	private String categoryName_zh_TW;
	/**
	 * Defaults to false until setIsVaild is called; ProductParse, shaped alike, defaults its flag
	 * to true instead.
	 */
	private boolean isVaild;
	private List<SubCategoryParse> subCategory;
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
	public List<SubCategoryParse> getSubCategory() {
		return subCategory;
	}
	public void setSubCategory(List<SubCategoryParse> subCategory) {
		// Keeps the list reference given; null is stored as is.
		this.subCategory = subCategory;
	}
}
