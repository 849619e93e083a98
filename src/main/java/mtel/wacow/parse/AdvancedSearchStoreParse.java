package mtel.wacow.parse;

import java.util.List;

/**
 * One page of search results of one kind.
 */
public class AdvancedSearchStoreParse {
    private List<SearchResultStoreParse> data;

    public List<SearchResultStoreParse> getData() {
        return data;
    }
}
