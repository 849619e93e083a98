package mtel.wacow.parse;

/**
 * One store in the search results: the fields of StoreListParse (whose BusinessTime it uses)
 * plus its category, mark and two scores.
 */
public class SearchResultStoreParse extends StoreListParse {
    private String categoryName;
    private int mark;
    private double score;
    private double priceScore;

    public String getCategoryName() {
        return categoryName;
    }

    public int getMark() {
        return mark;
    }

    public double getScore() {
        return score;
    }

    public double getPriceScore() {
        return priceScore;
    }
}
