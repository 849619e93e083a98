/*
 * Bundles a sync date string with four lists of AreaParse, ProductParse, CategoryParse and
 * OrderParse records.
 */
package mtel.wacow.parse;

import java.util.List;

public class FilterParse {
	/**
	 * Kept as raw text; nothing here parses or compares it as a date.
	 */
	private String syncDate;
	private List<AreaParse> area;
	private List<ProductParse> product;
	private List<CategoryParse> category;
	private List<OrderParse> order;
	
	/**
	 * Each list setter stores the reference given, and each getter returns that same list, so
	 * edits made through either side are shared.
	 */
	public void setArea(List<AreaParse> area) {
		this.area = area;
	}
	public void setCategory(List<CategoryParse> category) {
		this.category = category;
	}
	public void setOrder(List<OrderParse> order) {
		this.order = order;
	}
	public void setSyncDate(String syncDate) {
		this.syncDate = syncDate;
	}
	public String getSyncDate() {
		return syncDate;
	}
	public List<AreaParse> getArea() {
		return area;
	}
	public List<ProductParse> getProduct() {
		return product;
	}
	public void setProduct(List<ProductParse> product) {
		this.product = product;
	}
	public List<CategoryParse> getCategory() {
		return category;
	}
	public List<OrderParse> getOrder() {
		return order;
	}
}
