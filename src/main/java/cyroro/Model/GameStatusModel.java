/*
 * Holds a game's status text plus its finish status and winning player index, which stay null and
 * 0 until their setters are called.
 */
package cyroro.Model;

public class GameStatusModel {

    private String finishStatus;
    private String description;
    private int wininigPlayerIndex;

    /**
     * Only the description is required up front.
     */
    public GameStatusModel(String description){
        setDescription(description);
    }

    public int getWininigPlayerIndex() {
        return wininigPlayerIndex;
    }

    public void setWininigPlayerIndex(int wininigPlayerIndex) {
        this.wininigPlayerIndex = wininigPlayerIndex;
    }

    public String getFinishStatus() {
        return finishStatus;
    }

    public void setFinishStatus(String finishStatus) {
        this.finishStatus = finishStatus;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
