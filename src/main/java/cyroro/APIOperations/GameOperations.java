/*
 * Loads game data from the server and keeps a copy of each reply in the app's default
 * SharedPreferences. getGameList fetches all categories and stores the raw array under one key.
 * getGameById stores one game under its id plus a suffix and reads that copy back when present.
 * Both turn JSON into models through parseGame, which returns null for a game missing any required
 * field; parseGameCategories drops such games. getViewers fetches one page of a session's viewers
 * and caches nothing.
 */
package cyroro.APIOperations;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Global;
import cyroro.Model.GameCategoryModel;
import cyroro.Model.GameModel;
import cyroro.Model.UserModel;
import cyroro.cyroro.ApplicationGlobals;
import cyroro.cyroro.AsyncResponse;
import cyroro.cyroro.ServerRequest;
import cyroro.cyroro.ServerResponse;

public class GameOperations {

    /**
     * Delivers the game categories to the delegate. A failed request delivers an empty list.
     */
    public static void getGameList(final Context _con, final AsyncResponse delegate){
        final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_con);
        if (sharedPref != null){
            sharedPref.edit().remove(Global.CACHED_GAMES).commit();
        }
        if(sharedPref !=null && sharedPref.contains(Global.CACHED_GAMES)) {
            try {
                // The stored string is the array exactly as the server sent it, so it goes through
                // the same parser as a fresh reply.
                delegate.processFinish(parseGameCategories(new JSONArray(sharedPref.getString(Global.CACHED_GAMES,"[]"))));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            ServerRequest serverRequest = new ServerRequest();
            serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "gameCategories", nameValuePairs, "GET", new AsyncResponse() {
                @Override
                public void processFinish(Object output) {
                    ServerResponse response = (ServerResponse) output;
                    if (response.getJsonResponse() != null) {
                        try {
                            // Categories come from the "Array" key. Without it the catch below
                            // delivers an empty list and nothing is written to preferences.
                            JSONArray categoriesJson = response.getJsonResponse().getJSONArray("Array");
                            ArrayList<GameCategoryModel> gameCategories= parseGameCategories(categoriesJson);
                            // Storing happens only after parsing succeeds, and commit writes
                            // synchronously. The stored value is the whole array from the reply,
                            // including any games that parseGame dropped.
                            if(sharedPref !=null ) {
                                SharedPreferences.Editor edit = sharedPref.edit();
                                edit.remove(Global.CACHED_GAMES).commit();
                                edit.putString(Global.CACHED_GAMES, categoriesJson.toString());
                                edit.commit();
                            }
                            // This is empty when a category lacks "games" or "category".
                            delegate.processFinish(gameCategories);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            delegate.processFinish(new ArrayList<GameCategoryModel>());
                        }
                    } else {
                        try {
                            throw new Exception("Internal Server Error");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        delegate.processFinish(new ArrayList<GameCategoryModel>());
                    }
                }
            });

        }

    }
    /**
     * id is both a path segment and the prefix of the cache key, so id "7" fetches games/7 and is
     * cached under "7_CACHED_GAME". A stored copy is used without any age check, so once a game is
     * cached this method does not fetch it again.
     */
    public static void getGameById(final String id,Context _con, final AsyncResponse delegate){
        final SharedPreferences pSharedPref = PreferenceManager.getDefaultSharedPreferences(_con);

        if (pSharedPref != null) {
            try {

                if (pSharedPref.contains(id+Global.CACHED_GAME)) {
                    // The cached copy goes through parseGame too, so a stored game that lacks a
                    // field reaches the delegate as null.
                    delegate.processFinish(parseGame(new JSONObject(pSharedPref.getString(id+Global.CACHED_GAME, ""))));
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    ServerRequest serverRequest = new ServerRequest();
                    serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "games/" + id, nameValuePairs, "GET", new AsyncResponse() {
                        @Override
                        public void processFinish(Object output) {
                            ServerResponse response = (ServerResponse) output;
                            // Stays null on any failure. As in getGameList, this delegate is
                            // always called.
                            GameModel gameModel=null;
                            if (response.getJsonResponse() != null) {
                                try {
                                    JSONObject object = response.getJsonResponse();
                                    // parseGame returns null instead of throwing when a field is
                                    // missing, so the raw object below is stored even when the
                                    // model is null.
                                    gameModel = parseGame(object);
                                    if(pSharedPref !=null ) {
                                        SharedPreferences.Editor edit = pSharedPref.edit();
                                        edit.remove(id+Global.CACHED_GAME).commit();
                                        edit.putString(id+Global.CACHED_GAME, object.toString());
                                        edit.commit();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    throw new Exception("Internal Server Error");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            delegate.processFinish(gameModel);
                        }
                    });
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }
    /**
     * The page index goes into the path, not the parameters, so session "s1" and page 2 give
     * sessions/s1/2/viewers.
     */
    public static void getViewers(final int pageIndex,String sessionId,final AsyncResponse delegate){
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        ServerRequest serverRequest = new ServerRequest();
        serverRequest.getAsyncJSON(ApplicationGlobals.ServerRoot + "sessions/" + sessionId + "/"+pageIndex+"/viewers", nameValuePairs, "GET", new AsyncResponse() {
            @Override
            public void processFinish(Object output) {
                ArrayList<UserModel> users = new ArrayList<UserModel>();
                ServerResponse response = (ServerResponse) output;
                // Logged at error level on every reply, including successful ones.
                Log.e("Viewers", response.toString());
                if (response.getJsonResponse() != null) {
                    try {
                        JSONArray viewersJson = response.getJsonResponse().getJSONArray("Array");
                        for (int i = 0; i < viewersJson.length(); i++) {
                            JSONObject profile=viewersJson.getJSONObject(i);
                            // Viewer entries use "_id" for the user id, where friend lists use
                            // "userId". An entry missing a field stops the loop, but users parsed
                            // before it are still delivered: with four entries and a bad third,
                            // the delegate gets two.
                            users.add(new UserModel(profile.getString("_id"), profile.getString("name"), profile.getString("imageUrl")));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        throw new Exception("Internal Server Error");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                delegate.processFinish(users);
            }
        });
    }
    /**
     * Needs name, description, icon, gameId, playerCount, basicIcon and playerIcons. If any one is
     * missing, or playerCount is not a number, it returns null rather than a partial game.
     */
    private static GameModel parseGame(JSONObject object){
        GameModel game=null;
        try {
            game = new GameModel(object.getString("name"),object.getString("description"), object.getString("icon"), object.getString("gameId"), object.getInt("playerCount"));
            game.setBasicIcon(object.getString("basicIcon"));
            // playerIcons is a template whose "{n}" is replaced by the player number, so
            // "icons/p{n}.png" gives "icons/p1.png" and "icons/p2.png". A template without "{n}"
            // gives both players the same icon.
            String icon = object.getString("playerIcons");
            game.setPlayer1Icon(icon.replace("{n}", "1"));
            game.setPlayer2Icon(icon.replace("{n}", "2"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return game;

    }
    /**
     * A game that fails to parse is skipped. A category missing "games" or "category" makes the
     * whole result empty.
     */
    private static ArrayList<GameCategoryModel> parseGameCategories(JSONArray categoriesJson){
        ArrayList<GameCategoryModel> gameCategories=new ArrayList<>();
        try {
            for (int i=0; i < categoriesJson.length();i++){
                // Each category is read by index twice, once for its games and once for its name.
                // A category whose games all fail to parse is still added, with an empty game
                // list.
                JSONArray gamesJson=categoriesJson.getJSONObject(i).getJSONArray("games");
                ArrayList<GameModel> games=new ArrayList<>();
                for (int j=0;j<gamesJson.length(); j++){
                    GameModel gameModel=parseGame(gamesJson.getJSONObject(j));
                    if(gameModel !=null){
                        games.add(gameModel);
                    }
                }
                gameCategories.add(new GameCategoryModel(categoriesJson.getJSONObject(i).getString("category"),games));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
        return gameCategories;

    }
}
