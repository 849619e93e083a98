/*
 * One menu category holding its products. ProductEntity is a static nested class, so it can be
 * created without a MenuParse instance.
 */
package mtel.wacow.parse;

import java.util.List;

/**
 * One menu category and its products.
 */
public class MenuParse {
    private String categoryName;
    private List<ProductEntity> product;

    public String getCategoryName() {
        return categoryName;
    }

    public List<ProductEntity> getProduct() {
        return product;
    }

    public static class ProductEntity {
        private int productID;
        private String name;
        /**
         * price is text, so it must be parsed before any arithmetic.
         */
        private String price;
        private String picture;
        private boolean favorites;

        public int getProductID() {
            return productID;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getPicture() {
            return picture;
        }

        public boolean isFavorites() {
            return favorites;
        }

        /**
         * The only setter on a product, so the favorite flag is the one value that can change
         * after loading.
         */
        public void setFavorites(boolean favorites) {
            this.favorites = favorites;
        }
    }
}
