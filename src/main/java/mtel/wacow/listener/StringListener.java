/*
 * Delivers a single String result through one callback method.
 */
package mtel.wacow.listener;

public interface StringListener {
    void onStringResult(String s);
}
