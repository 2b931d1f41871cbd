/*
 * Pairs a category name with its list of games; being Serializable, serializing it also serializes
 * every GameModel in that list.
 */
package cyroro.Model;

import java.io.Serializable;
import java.util.ArrayList;

public class GameCategoryModel implements Serializable {

    private String categoryName;
    private ArrayList<GameModel> games;

    public GameCategoryModel(String categoryName, ArrayList<GameModel> games) {
        // This empty list is overwritten two lines below, so the field ends up holding the
        // caller's list, null included.
        this.games = new ArrayList<>();
        this.categoryName=categoryName;
        this.games=games;
    }


    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public ArrayList<GameModel> getGames() {
        return games;
    }

    public void setGames(ArrayList<GameModel> gamesList) {
        this.games = gamesList;
    }


    public String getCategoryName() {

        return categoryName;
    }

}
