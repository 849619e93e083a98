/*
 * Holds one popular category name, which can be read and replaced through its getter and setter.
 */
package mtel.wacow.parse;

/**
 * One popular category name.
 */
public class PopularCategoryParse {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
