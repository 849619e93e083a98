package mtel.wacow.parse;

/**
 * One store feature and whether the store has it.
 */
public class StoreFeature {
    private String title;
    private boolean enabled;

    public String getTitle() {
        return title;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
