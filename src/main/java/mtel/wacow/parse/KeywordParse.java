/*
 * Wraps a single keyword string in a package-private field.
 */
package mtel.wacow.parse;

public class KeywordParse {
    String keyword;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
