package cyroro.cyroro;

/**
 * Handler used to remove an individual item from the list view.
 */
public interface RandomOpponentListViewHandler
{
    /**
     * Removes the row at selectedPosition. screenId is passed along with it.
     */
    void removeView( int selectedPosition, int screenId );
}
