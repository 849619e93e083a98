package mtel.wacow.parse;

import java.util.List;

/**
 * One page of search results of one kind.
 */
public class AdvancedSearchMenuParse {
    private List<SearchResultMenuParse> data;

    public List<SearchResultMenuParse> getData() {
        return data;
    }
}
