package mtel.wacow.parse;

import java.util.ArrayList;

/**
 * The search filter the member picked: sort type, opening state or time, prices, distance and
 * conditions. sortType is always sent and starts at 0, the default order.
 */
public class AdvancedFilter {
    private int sortType;
    private Boolean open;
    private String openTime;
    private ArrayList<Integer> prices;
    private Float distance;
    private ArrayList<Integer> conditions;

    public Integer getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public Boolean getOpen() {
        return open;
    }

    public void setOpen(Boolean open) {
        this.open = open;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public ArrayList<Integer> getPrices() {
        return prices;
    }

    public void setPrices(ArrayList<Integer> prices) {
        this.prices = prices;
    }

    public Float getDistance() {
        return distance;
    }

    public void setDistance(Float distance) {
        this.distance = distance;
    }

    public ArrayList<Integer> getConditions() {
        return conditions;
    }

    public void setConditions(ArrayList<Integer> conditions) {
        this.conditions = conditions;
    }
}
