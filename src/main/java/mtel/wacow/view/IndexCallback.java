package mtel.wacow.view;

public interface IndexCallback {
	/**
	 * Called with the position that was selected.
	 */
	void onIndexSelected(int position);
}
