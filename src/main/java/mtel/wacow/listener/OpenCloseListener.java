/*
 * Reports two argument-free events, one for opening and one for closing.
 */
package mtel.wacow.listener;

public interface OpenCloseListener {
    void onOpen();
    void onClose();
}
