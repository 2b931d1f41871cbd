/*
 * Two-value choice between a grid and a linear layout.
 */
package cyroro.cyroro;

public enum  LayoutManagerType
{
    GRID_LAYOUT_MANAGER,
    LINEAR_LAYOUT_MANAGER
}
