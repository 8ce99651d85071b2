/*
 * Stand-in for the Facebook SDK (3.x API)'s Graph API requests (Facebook's servers are not
 * rebuilt here): on an open session, the me request answers the user that the settings file names
 * (facebook.user.id, facebook.user.name) and the friends request the JSON array in
 * facebook.user.friends ([{"id":..,"name":..},...]); on a closed session both answer null. The
 * callback runs when the request is executed.
 */
package com.facebook;

import com.facebook.model.GraphUser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import standin.StandIn;

public class Request {
    private final Runnable call;

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public interface GraphUserListCallback {
        void onCompleted(List<GraphUser> users, Response response);
    }

    private Request(Runnable call) {
        this.call = call;
    }

    public static Request newMeRequest(final Session session, final GraphUserCallback callback) {
        return new Request(new Runnable() {
            @Override
            public void run() {
                GraphUser user = null;
                if (session != null && session.isOpened()) {
                    String id = StandIn.get("facebook.user.id", "");
                    user = graphUser(id, StandIn.get("facebook.user.name", id));
                    StandIn.print("facebook: me request answered " + user.getName());
                } else {
                    StandIn.print("facebook: me request refused, not signed in");
                }
                // The Response passed on carries no error even when the session is closed, unlike
                // the SDK's, where a failed request reports its error through the Response.
                callback.onCompleted(user, new Response());
            }
        });
    }

    public static Request newMyFriendsRequest(final Session session, final GraphUserListCallback callback) {
        return new Request(new Runnable() {
            @Override
            public void run() {
                List<GraphUser> users = null;
                if (session != null && session.isOpened()) {
                    users = new ArrayList<>();
                    try {
                        JSONArray friends = new JSONArray(StandIn.get("facebook.user.friends", "[]"));
                        for (int i = 0; i < friends.length(); i++) {
                            JSONObject friend = friends.getJSONObject(i);
                            users.add(graphUser(friend.optString("id"), friend.optString("name")));
                        }
                        StandIn.print("facebook: friends request answered " + users.size() + " friends");
                    } catch (JSONException e) {
                        // A friends list that fails to parse gives the callback null, with the
                        // failure only printed.
                        users = null;
                        StandIn.print("facebook: friends request failed: " + e.getMessage());
                    }
                } else {
                    StandIn.print("facebook: friends request refused, not signed in");
                }
                callback.onCompleted(users, new Response());
            }
        });
    }

    /**
     * Runs the request and its callback on the calling thread before this returns, while the
     * Facebook SDK's executeAsync runs the request in the background and returns a
     * RequestAsyncTask.
     */
    public void executeAsync() {
        call.run();
    }

    private static GraphUser graphUser(final String id, final String name) {
        return new GraphUser() {
            @Override
            public String getId() {
                return id;
            }

            @Override
            public String getName() {
                return name;
            }
        };
    }
}
