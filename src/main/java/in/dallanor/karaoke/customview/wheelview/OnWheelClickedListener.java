package in.dallanor.karaoke.customview.wheelview;

/**
 * Interface for listener that will be called when user click to item
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when item clicked
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
