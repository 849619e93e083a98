package mtel.wacow.view;

public interface IndexCallback {
	/**
	 * Called with the visibility, View.VISIBLE or View.INVISIBLE, that the image's info should take.
	 */
	void onIndexSelected(int visibility);
}
