/*
 * Moves to a Screen, optionally passing a Bundle of extras along.
 */
package mtel.wacow.listener;

import android.os.Bundle;

public interface ScreenNavigator {

    void navigate(Screen screen);

    void navigateWithArgs(Screen screen, Bundle extras);

}
