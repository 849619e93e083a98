package mtel.wacow.parse;

/**
 * The search conditions the member can filter by.
 */
public class ConditionParse {
    private Condition[] condition;

    public Condition[] getCondition() {
        return condition;
    }
}
