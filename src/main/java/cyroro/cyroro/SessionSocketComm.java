/*
 * Connects one shared Socket.IO socket to the app's session screens: init stores the socket in
 * static state and attaches one listener per server event, and each listener parses that event's
 * JSON payload into model objects and passes them to every handler in the static subscriber list,
 * in registration order. Handlers join and leave that list through register and unregister.
 * JoinSession, LeaveSession and RecoverSession send the current user, the interaction session and
 * a session id, and emit only while the socket is connected. init must run first, because every
 * other method reads the socket it stores.
 */
package cyroro.cyroro;

import android.util.Log;

import io.socket.client.Ack;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cyroro.Model.CheerModel;
import cyroro.Model.CommentModel;
import cyroro.Model.GameStatusModel;
import cyroro.Model.UserModel;

/**
 *  * Emitting Methods:
 *  * 1- JoinSession(JSON {"interactionSessionId", "sessionId", "userId"})
 *  * 2- RecoverJoinSession(JSON {"interactionSessionId", "sessionId", "userId"})
 *  * 3- LeaveSession(JSON {"interactionSessionId", "sessionId", "userId"}, bool cb())
 *
 *  Recieving Methods:
 *  1- NewCheer(JSON {"sessionId": String, "newCheer": JSON {"cheerCount": int, "cheerDate": String, "cheerId": String, "cheeredPlayerId": String, "cheeringUserSummary": JSON {"userId": String, "name": String, "imageUrl": String}}})
 *  2- CheerDeleted(JSON {"playerId": String, "sessionId": String, "cheerCount": int})
 *  3- NewComment(JSON {"sessionId": String, "newComment": JSON {"userInfo": {"userId": String, "userName": String, "imageUrl": String}, "date": String, "commentBody": String, "commentsId": String}, "ServerDateTime": String})
 *  4- NewMove (only logged)
 *  5- CurrentPlayerChanged(JSON {"sessionId": String, "playerRole": int})
 *  6- GameOver(JSON {"sessionId": String, "description": String})
 */

public class SessionSocketComm {
    /**
     * Log tag used by the listeners below.
     */
    private static final String TAG = "SessionSocketComm";

    /**
     * Static, so one socket serves every caller; it stays null until init or setmSocket assigns
     * it.
     */
    private static Socket mSocket;
    /**
     * Subscribers that each listener notifies, in insertion order; register keeps equal handlers
     * from appearing twice.
     */
    private static ArrayList<SessionSocketCommHandler> subscribedMethods = new ArrayList<>();

    /**
     * hasListeners checks for any listener on the event, not for this class's own listener, so
     * calling init again does not attach a second copy, but an event that already has some other
     * listener is skipped too. Passing a new socket attaches listeners to it and leaves the old
     * socket's listeners in place. Any exception while attaching is caught and ignored, so init
     * returns normally with only part of the listeners attached.
     */
    public static void init(Socket socket) {

        try {
            // Assigned before the checks below because getmSocket reads this field.
            mSocket = socket;

            //Receiving

            if (!getmSocket().hasListeners("NewComment"))
                getmSocket().on("NewComment", onNewCommentReceived);
            if (!getmSocket().hasListeners("NewCheer"))
                getmSocket().on("NewCheer", onNewCheer);
            if (!getmSocket().hasListeners("CheerDeleted"))
                getmSocket().on("CheerDeleted", onCheerDeleted);
            if (!getmSocket().hasListeners("NewMove"))
                getmSocket().on("NewMove", onNewMove);
            if (!getmSocket().hasListeners("CurrentPlayerChanged"))
                getmSocket().on("CurrentPlayerChanged", onCurrentPlayerIndexChanged);
            if (!getmSocket().hasListeners("GameOver"))
                getmSocket().on("GameOver", onGameOver);

            // update audience number
            if (!getmSocket().hasListeners("UpdateAudienceCount"))
                getmSocket().on("UpdateAudienceCount", onUpdateAudienceCount);

            // apply move listener
            if (!getmSocket().hasListeners("apply move"))
                getmSocket().on("apply move", onApplyMove);
            if (!getmSocket().hasListeners("invalide move"))
                getmSocket().on("invalide move", onInvalideMove);

            if (!getmSocket().hasListeners("ApplySessionUpdate"))
                getmSocket().on("ApplySessionUpdate", onApplySessionUpdate);

            if (!getmSocket().hasListeners("UserOnlineStatusChanged"))
                getmSocket().on("UserOnlineStatusChanged", onUserOnlineStatusChanged);

            // Attached to the client's connect event, so subscribers are asked to refresh on each
            // connection, reconnects included.
            if (!getmSocket().hasListeners("connect"))
                getmSocket().on("connect", onConnect);

        } catch (Exception e) {
        }


    }

    /**
     * indexOf compares with equals, so a handler equal to one already in the list is ignored; new
     * handlers go to the end and are notified last.
     */
    public static void register(SessionSocketCommHandler handler) {
        int handlerIndex = subscribedMethods.indexOf(handler);
        if (handlerIndex < 0)
            subscribedMethods.add(handler);
    }

    /**
     * Removes the first equal entry and does nothing if the handler is absent.
     */
    public static void unregister(SessionSocketCommHandler handler) {
        int handlerIndex = subscribedMethods.indexOf(handler);
        if (handlerIndex >= 0)
            subscribedMethods.remove(handlerIndex);
    }

    /**
     * The payload is built before the connection check, so getMe() is still called while offline.
     * When the socket is null or disconnected nothing is sent and the caller is not told. Any
     * exception, such as a NullPointerException from getMe() returning null, is printed and not
     * rethrown.
     */
    public static void JoinSession(String sessionId) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", ApplicationGlobals.getMe().getId());
            data.put("interactionSessionId", ApplicationGlobals.getInteractionSessionId());
            data.put("sessionId", sessionId);

            if (getmSocket() != null && getmSocket().connected())
                getmSocket().emit("JoinSession", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same three fields as JoinSession but with an acknowledgement.
     * delegate.processFinish gets the caller's own index back, so the caller can tell which
     * pending leave finished. The delegate runs only when the server acknowledges; if the socket
     * is not connected it is never called.
     */
    public static void LeaveSession(String sessionId,Integer index, AsyncResponse delegate) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", ApplicationGlobals.getMe().getId());
            data.put("interactionSessionId", ApplicationGlobals.getInteractionSessionId());
            data.put("sessionId", sessionId);

            if (getmSocket() != null && getmSocket().connected())
                getmSocket().emit("LeaveSession", data, new Ack() {
                    @Override
                    public void call(Object... args) {
                        // The acknowledgement must carry a Boolean first argument, because the
                        // cast runs before the delegate call and a failure here stops the delegate
                        // from running.
                        boolean isSuccess = (Boolean) args[0];
                        delegate.processFinish(index);
                    }
                });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same payload as JoinSession but emits the RecoverJoinSession event.
     */
    public static void RecoverSession(String sessionId) {
        JSONObject data = new JSONObject();
        try {
            data.put("userId", ApplicationGlobals.getMe().getId());
            data.put("interactionSessionId", ApplicationGlobals.getInteractionSessionId());
            data.put("sessionId", sessionId);

            if (getmSocket() != null && getmSocket().connected())
                getmSocket().emit("RecoverJoinSession", data);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /* Events */

    static Emitter.Listener onGameOver = new Emitter.Listener() {

        // Handles GameOver: it reads description and sessionId before notifying anyone, so a
        // missing key throws JSONException, is printed, and reaches no handler.
        @Override
        public void call(Object... args) {

            if (args.length > 0) {

                try {
                    JSONObject rawGameStatusObject = (JSONObject) args[0];

                    String gameDescription = rawGameStatusObject.getString("description");
                    String sessionId = rawGameStatusObject.getString("sessionId");

                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        // A new GameStatusModel is built inside the loop, so each handler gets its
                        // own instance.
                        GameStatusModel gameStatusModel = new GameStatusModel(gameDescription);
                        subscribedMethods.get(i).onGameOver(sessionId, gameStatusModel);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static Emitter.Listener onCurrentPlayerIndexChanged = new Emitter.Listener() {

        // Handles CurrentPlayerChanged: the integer playerRole goes to handlers as the new player
        // role for that session.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.d(TAG, "call: onCurrentPlayerChanged ");
                try {
                    JSONObject data = (JSONObject) args[0];
                    int currentPlayerIndex = data.getInt("playerRole");

                    String sessionId = data.getString("sessionId");

                    Log.d(TAG, "call: " + currentPlayerIndex);
                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onCurrentPlayerChanged(sessionId, currentPlayerIndex);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    static Emitter.Listener onNewCommentReceived = new Emitter.Listener() {

        // Handles NewComment: the user, the comment and both dates are parsed before dispatch, so
        // one missing field or a JSONException means no handler sees the comment.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.d(TAG, "call: onNewCommentReceived ");
                try {
                    //fetching userInfo
                    JSONObject rawObject = (JSONObject) args[0];
                    JSONObject commentObject = rawObject.getJSONObject("newComment");
                    JSONObject userInfoObject = commentObject.getJSONObject("userInfo");
                    // ServerDateTime sits at the top level of the payload, beside newComment
                    // rather than inside it.
                    String ServerDateTime = rawObject.getString("ServerDateTime");
                    UserModel userModel = new UserModel(
                            userInfoObject.getString("userId"),
                            userInfoObject.getString("userName"),
                            userInfoObject.getString("imageUrl"));

                    // Both the comment's own date and the server time go through
                    // Utitlity.DateFromISOString, so each must be in a form that method accepts.
                    CommentModel commentModel = new CommentModel(
                            commentObject.getString("commentsId"),
                            userModel,
                            Utitlity.DateFromISOString(commentObject.getString("date")),
                            commentObject.getString("commentBody"),
                            Utitlity.DateFromISOString(ServerDateTime));

                    String sessionId = rawObject.getString("sessionId");
                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onCommentReceived(sessionId, commentModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    static Emitter.Listener onNewCheer = new Emitter.Listener() {

        // Handles NewCheer: cheerCount is read from inside newCheer and passed next to the model
        // rather than stored in it. The cheering user comes from cheeringUserSummary, where the
        // name key is name, not userName as in comments.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.d(TAG, "call: onNewCheer ");
                try {
                    JSONObject data = (JSONObject) args[0];

                    JSONObject newCheer = data.getJSONObject("newCheer");
                    String sessionId = data.getString("sessionId");
                    Integer cheerCount = newCheer.getInt("cheerCount");
                    String cheeredPlayerId = newCheer.getString("cheeredPlayerId");
                    String cheerId = newCheer.getString("cheerId");
                    String cheerDate = newCheer.getString("cheerDate");
                    JSONObject userObject = newCheer.getJSONObject("cheeringUserSummary");

                    UserModel userModel = new UserModel(userObject.getString("userId"), userObject.getString("name"), userObject.getString("imageUrl"));
                    CheerModel newCheerModel = new CheerModel(userModel, Utitlity.DateFromISOString(cheerDate));
                    // The cheer id is set after construction because the CheerModel constructor
                    // used here takes only the user and the date.
                    newCheerModel.setCheerId(cheerId);
                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onCheerReceived(sessionId, cheeredPlayerId, newCheerModel, cheerCount);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static Emitter.Listener onCheerDeleted = new Emitter.Listener() {

        // Handles CheerDeleted: handlers get the player id and the new cheerCount, but no cheer
        // id.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                // PlayerId, sessionId, cheerCount
                Log.d(TAG, "call: onCheerDeleted ");
                try {
                    JSONObject data = (JSONObject) args[0];
                    Log.v("hello", "cheer json object: \n" + data);

                    Integer cheerCount = data.getInt("cheerCount");
                    String playerId = data.getString("playerId");
                    String sessionId = data.getString("sessionId");

                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onCheerDeleted(sessionId, playerId, cheerCount);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static Emitter.Listener onUpdateAudienceCount = new Emitter.Listener() {


        // Handles UpdateAudienceCount. audienceCount is read with getString and passed on as a
        // string. This listener catches every Exception, so a payload that is not a JSONObject is
        // printed instead of thrown.
        @Override
        public void call(Object... args) {
            if (args.length > 0) {
                Log.d(TAG, "call: onUpdateAudienceCount ");
                try {
                    JSONObject data = (JSONObject) args[0];

                    String userCount = data.getString("audienceCount");
                    String sessionId = data.getString("sessionId");

                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onUpdateAudienceCount(sessionId, userCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Logs NewMove and ignores its arguments.
     */
    static Emitter.Listener onNewMove = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            Log.d(TAG, "call: onNewMove ");
        }
    };

    static Emitter.Listener onApplyMove = new Emitter.Listener() {

        // Handles apply move: only sessionId is parsed here, and each handler gets the whole raw
        // payload to read the move itself.
        @Override
        public void call(Object... args) {
            if ( args.length > 0) {

                try {
                    JSONObject data = (JSONObject) args[0];
                    String sessionId = data.getString("sessionId");
                    for (int i = 0; i < subscribedMethods.size(); i++) {
                        subscribedMethods.get(i).onApplyMove(sessionId, data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static Emitter.Listener onInvalideMove = new Emitter.Listener() {

        @Override
        public void call(Object... args) {
            if ( args.length > 0) {

                try {
                    JSONObject data = (JSONObject) args[0];

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    static Emitter.Listener onApplySessionUpdate = new Emitter.Listener() {

        // Handles ApplySessionUpdate, a full snapshot of viewers, per-player cheer counts,
        // comments, next player and game status. Handlers are called only after every field
        // parses; a JSONException part way through is printed and nobody is notified.
        @Override
        public void call(Object... args) {
            String sessionId = "";
            String ServerDateTime = "";
            ArrayList<Integer> playerCheers = new ArrayList<>();
            ArrayList<CommentModel> invalidateComments = new ArrayList<>();
            Integer commentCount = 0;
            Integer nextPlayerIndex = 0;
            GameStatusModel gameStatusModel = null;
            Integer viewersCount = 0;
            JSONObject rawObject = (JSONObject) args[0];
            try {
                sessionId = rawObject.getString("sessionId");
                ServerDateTime = rawObject.getString("ServerDateTime");
                JSONObject sessionUpdate = rawObject.getJSONObject("sessionUpdate");
                viewersCount = sessionUpdate.getInt("viewersCount");
                // playerCheers keeps array order and takes only cheerCount, so a player's list
                // index is the entry's position in playersCheerCount.
                JSONArray playersCheerCount = sessionUpdate.getJSONArray("playersCheerCount");
                for (int i = 0; i < playersCheerCount.length(); i++) {
                    JSONObject cheerCountJson = (JSONObject) playersCheerCount.get(i);
                    playerCheers.add(cheerCountJson.getInt("cheerCount"));
                }

                commentCount = sessionUpdate.getInt("commentCount");
                JSONArray comments = sessionUpdate.getJSONArray("comments");
                // Walks comments from last to first, so invalidateComments is reversed: server
                // order [c0, c1, c2] becomes [c2, c1, c0].
                for (int i = comments.length() - 1; i >= 0; i--) {
                    JSONObject comment = comments.getJSONObject(i);
                    JSONObject userInfoObject = comment.getJSONObject("userInfo");
                    UserModel userModel = new UserModel(
                            userInfoObject.getString("userId"),
                            userInfoObject.getString("userName"),
                            userInfoObject.getString("imageUrl"));

                    // Every comment in the snapshot gets the same server time from the top-level
                    // ServerDateTime.
                    CommentModel comm = new CommentModel(comment.getString("commentsId"), userModel, Utitlity.DateFromISOString(comment.getString("date")), comment.getString("commentBody"), Utitlity.DateFromISOString(ServerDateTime));
                    invalidateComments.add(comm);
                }

                nextPlayerIndex = sessionUpdate.getInt("nextPlayer");

                // isNull is true for both a missing key and a JSON null, and in either case
                // gameStatusModel stays null, which handlers receive as "no game status".
                if (!sessionUpdate.isNull("description")) {
                    String gameDescription = sessionUpdate.getString("description");

                    gameStatusModel = new GameStatusModel(gameDescription);
                }

                for (int i = 0; i < subscribedMethods.size(); i++) {
                    subscribedMethods.get(i).onApplySessionUpdate(sessionId, playerCheers, invalidateComments, commentCount, nextPlayerIndex, gameStatusModel, viewersCount);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    static Emitter.Listener onUserOnlineStatusChanged = new Emitter.Listener() {

        // Handles UserOnlineStatusChanged, passing the session, the user id and the boolean online
        // status to each handler.
        @Override
        public void call(Object... args) {
            String sessionId = "";

            JSONObject rawObject = (JSONObject) args[0];
            try {
                String userId = rawObject.getString("userId");
                sessionId = rawObject.getString("sessionId");
                boolean status = rawObject.getBoolean("status");

                for (int i = 0; i < subscribedMethods.size(); i++) {
                    subscribedMethods.get(i).onUserOnlineStatusChanged(sessionId, userId, status);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    static Emitter.Listener onConnect = new Emitter.Listener() {

        // Reads no payload; it only tells each subscriber to refresh its current session.
        @Override
        public void call(Object... args) {

            for (int i = 0; i < subscribedMethods.size(); i++) {
                subscribedMethods.get(i).onRefershCurrentSession();
            }

        }
    };


    /* Getter AND Setter*/
    public static Socket getmSocket() {
        return mSocket;
    }

    /**
     * Writes the static field through an instance. It attaches no listeners, so the listeners that
     * init attached stay on whichever socket received them.
     */
    public void setmSocket(Socket mSocket) {
        this.mSocket = mSocket;
    }

    /**
     * Emits without a connection check, and getmSocket must be non-null, so init or setmSocket
     * must have run first.
     */
    public void emitData(String eventName, JSONObject data) {
        this.getmSocket().emit(eventName, data);
    }

    /**
     * Removes only this class's listener instances and leaves any other listeners on the same
     * events. Each removal checks hasListeners first, so events already cleared are skipped. The
     * subscriber list is untouched, so handlers stay registered, and a later init attaches the
     * listeners again because the events no longer have any.
     */
    public void offAllListner() {
        if (getmSocket().hasListeners("NewComment"))
            getmSocket().off("NewComment", onNewCommentReceived);
        if (getmSocket().hasListeners("NewCheer"))
            getmSocket().off("NewCheer", onNewCheer);
        if (getmSocket().hasListeners("NewComment"))
            getmSocket().off("NewComment", onNewCommentReceived);
        if (getmSocket().hasListeners("NewCheer"))
            getmSocket().off("NewCheer", onNewCheer);
        if (getmSocket().hasListeners("CheerDeleted"))
            getmSocket().off("CheerDeleted", onCheerDeleted);
        if (getmSocket().hasListeners("NewMove"))
            getmSocket().off("NewMove", onNewMove);
        if (getmSocket().hasListeners("CurrentPlayerChanged"))
            getmSocket().off("CurrentPlayerChanged", onCurrentPlayerIndexChanged);
        if (getmSocket().hasListeners("GameOver"))
            getmSocket().off("GameOver", onGameOver);

        // update audience number
        if (getmSocket().hasListeners("UpdateAudienceCount"))
            getmSocket().off("UpdateAudienceCount", onUpdateAudienceCount);

        // apply move listener
        if (getmSocket().hasListeners("apply move"))
            getmSocket().off("apply move", onApplyMove);
        if (getmSocket().hasListeners("invalide move"))
            getmSocket().off("invalide move", onInvalideMove);

        if (getmSocket().hasListeners("ApplySessionUpdate"))
            getmSocket().off("ApplySessionUpdate", onApplySessionUpdate);

        if (getmSocket().hasListeners("CheerDeleted"))
            getmSocket().off("CheerDeleted", onCheerDeleted);
        if (getmSocket().hasListeners("NewMove"))
            getmSocket().off("NewMove", onNewMove);
        if (getmSocket().hasListeners("CurrentPlayerChanged"))
            getmSocket().off("CurrentPlayerChanged", onCurrentPlayerIndexChanged);
        if (getmSocket().hasListeners("GameOver"))
            getmSocket().off("GameOver", onGameOver);

        // update audience number
        if (getmSocket().hasListeners("UpdateAudienceCount"))
            getmSocket().off("UpdateAudienceCount", onUpdateAudienceCount);

        // apply move listener
        if (getmSocket().hasListeners("apply move"))
            getmSocket().off("apply move", onApplyMove);
        if (getmSocket().hasListeners("invalide move"))
            getmSocket().off("invalide move", onInvalideMove);

        if (getmSocket().hasListeners("ApplySessionUpdate"))
            getmSocket().off("ApplySessionUpdate", onApplySessionUpdate);

        if (getmSocket().hasListeners("UserOnlineStatusChanged"))
            getmSocket().off("UserOnlineStatusChanged", onUserOnlineStatusChanged);
        if (getmSocket().hasListeners("connect"))
            getmSocket().off("connect", onConnect);
    }

}
