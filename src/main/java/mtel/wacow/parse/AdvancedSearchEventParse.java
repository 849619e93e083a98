package mtel.wacow.parse;

import java.util.List;

/**
 * One page of search results of one kind.
 */
public class AdvancedSearchEventParse {
    private List<SearchResultInfoParse> data;

    public List<SearchResultInfoParse> getData() {
        return data;
    }
}
