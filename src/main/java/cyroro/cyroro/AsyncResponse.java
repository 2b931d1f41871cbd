/*
 * Callback that receives a finished operation's result as an untyped Object, which callers cast.
 */
package cyroro.cyroro;

public interface AsyncResponse {
    void processFinish(Object output);
}
