/*
 * Holds one cheer: the user who gave it, when, and an id that the constructor leaves null until
 * setCheerId is called.
 */
package cyroro.Model;

import java.util.Date;

public class CheerModel {
    private String cheerId;
    private UserModel cheerOwnerInfo;
    private Date cheerDate;

    /**
     * Takes only owner and date; cheerId is assigned later through its setter.
     */
    public CheerModel(UserModel cheerOwnerInfo, Date cheerDate) {
        this.cheerOwnerInfo = cheerOwnerInfo;
        this.cheerDate = cheerDate;
    }

    public UserModel getCheerOwnerInfo() {
        return cheerOwnerInfo;
    }

    public void setcheerOwnerInfo(UserModel cheerOwnerInfo) {
        this.cheerOwnerInfo = cheerOwnerInfo;
    }

    public Date getcheerDate() {
        return cheerDate;
    }

    public void setcheerDate(Date cheerDate) {
        this.cheerDate = cheerDate;
    }

    public String getCheerId() {
        return cheerId;
    }

    public void setCheerId(String cheerId) {
        this.cheerId = cheerId;
    }
}
