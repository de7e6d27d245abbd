package com.quavabex.framework.views.swipelistview;

/**
 * Receives swipe, click, list-edge and choice-mode events from a swipe list view. Every position
 * argument is an item position in the list.
 */
public interface SwipeListViewListener {

	/**
	 * Called when open animation finishes
	 * 
	 * @param position Position of the item
	 * @param toRight  If open to right
	 */
	void onOpened(int position, boolean toRight);
	
	/**
	 * Called when close animation finishes
	 * 
	 * @param position   Position of the item
	 * @param fromRight  If close from right
	 */
	void onClosed(int position, boolean fromRight);
	
	/**
	 * Called when open animation changes
	 * 
	 * @param position   Position of the item
	 * @param x          Current position of the moved view
	 */
	void onMove(int position, float x);
	
	/**
	 * Start open item
	 * 
	 * @param position Position of the item
	 * @param action   Current action
	 * @param right    If open to right
	 */
	void onStartOpen(int position, int action, boolean right);
	
	/**
	 * Start close item
	 * 
	 * @param position Position of the item
	 * @param right    If open from right
	 */
	void onStartClose(int position, boolean right);
	
	/**
	 * Called when all pending actions finished
	 * and receives an array containing reverse sorted positions of View
	 * 
	 * @param reverseSortedPositions All dismissed positions in list view
	 */
	void onDismiss(int[] reverseSortedPositions);
	
	/**
	 * Called when the user clicks on the front view
	 * 
	 * @param position The position clicked
	 */ 
	void onClickFrontView(int position);
	
	/**
	 * Called when the user clicks on the back view
	 * 
	 * @param position The position clicked
	 */ 
	void onClickBackView(int position);
	
	/**
	 * Call when user reach start of the list.
	 * Notice: this method may be called multiple times
	 */ 
	void onFirstListItem();
	
	/**
	 * Call when user reach end of the list.
	 * Notice: this method may be called multiple times
	 */ 
	void onLastListItem();
	
	/**
	 * Notifies list view that list changed.
	 */
	void onListChanged();
	
	/**
	 * @return new swipe mode for the given position
	 */ 
	int onChangeSwipeMode(int position);
	
	/**
	 * Called while swipe list view enter into choice mode
	 */
	void onChoiceStarted();
	
	/**
	 * Called while swipe list view exit from choice mode
	 */
	void onChoiceEnded();
	
	/**
	 * Called when the selection of a row changes.
	 * 
	 * @param position Position changed
	 * @param selected Check the position is selected
	 */
	void onChoiceChanged(int position, boolean selected);
	
}
