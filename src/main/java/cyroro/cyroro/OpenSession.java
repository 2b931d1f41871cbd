package cyroro.cyroro;

/**
 * Interface that interprete openSession method.
 */
public interface OpenSession
{
    /**
     * Called with the list position of the session to open.
     */
    void openSession(int position);
}
