/*
 * Classifies each click as single or double by the time since the last single click.
 */
package cyroro.cyroro;

import android.os.SystemClock;
import android.view.View;

public abstract class OnSingleClickListener implements View.OnClickListener
{
    private long prevClickTime = 0;

    @Override
    public void onClick( View v )
    {
        _onClick( v );
    }

    private synchronized void _onClick( View v )
    {
        // Clicks at 1000 and 1150 ms differ by 150, not over the 200 gap, so the second one is a
        // double.
        if ( SystemClock.elapsedRealtime() - prevClickTime > getGap() )
        {
            onSingleClick( v );
            prevClickTime = SystemClock.elapsedRealtime( );
        }
        else
        {
            onDoubleClick(v);
            // Zeroing makes a third quick click count as single.
            prevClickTime = 0;
        }
    }

    public abstract void onSingleClick( View v );

    public abstract void onDoubleClick( View v );

    public long getGap( )
    {
        return 200;
    }
}
