/*
 * Reports a changed AdvancedFilter, changed text, or a text toggle's checked state.
 */
package mtel.wacow.listener;

import mtel.wacow.parse.AdvancedFilter;

public interface FilterListener {
    void onFilterChanged(AdvancedFilter filter);
    void onTextChanged(String text);
    void onTextToggled(String text, boolean isChecked);
}
