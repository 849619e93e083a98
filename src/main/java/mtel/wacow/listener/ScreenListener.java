/*
 * Receives the Screen to move to, one call per navigation.
 */
package mtel.wacow.listener;

public interface ScreenListener {
    void onNavigate(Screen s);
}
