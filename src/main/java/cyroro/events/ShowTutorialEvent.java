package cyroro.events;

/**
 * Tutorial step for the screens subscribed on EventBus, e.g. 7 the games list, 2 the profile, 4
 * the end of the game-view tutorial. The action code has no setter and cannot change after
 * construction.
 */
public class ShowTutorialEvent {
    private int action;

    public ShowTutorialEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
