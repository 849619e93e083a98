package mtel.wacow.parse;

/**
 * A dish tag (productID, name) and, once a photo is attached, the photo: photoUri for a new local
 * photo, or url and pictureID for one already on the server.
 */
public class FoodPhotoAndTagParse {
    private Integer productID;
    private String name;
    private Integer pictureID;
    private String url;
    private String photoUri;

    /**
     * Copies a server picture of a comment: its id, url and tag.
     */
    public void putAll(CommentaryDetailParse.Picture picture) {
        this.pictureID = picture.getPictureID();
        this.productID = picture.getProductID();
        this.name = picture.getName();
        this.url = picture.getUrl();
    }

    public Integer getProductID() {
        return productID;
    }

    public void setProductID(Integer productID) {
        this.productID = productID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPictureID() {
        return pictureID;
    }

    public String getUrl() {
        return url;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
