/*
 * Wraps each backend call of the app in one method. Each method builds a JSON body or query
 * string, picks an endpoint, and creates a request object with its success and failure hooks
 * overridden to pass results to the caller's callback. One shared instance is reached through
 * getInstance, but no method keeps state between calls: every call makes a fresh request object
 * and starts it with run or execute. When building the JSON throws inside a try that wraps the
 * whole body, the exception is printed, no request is sent and the callback is never invoked.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Recordings.RecordingActivity;
import com.vb.karaandroid.callback.Callback2;
import com.vb.karaandroid.callback.CreateCallback;
import com.vb.karaandroid.callback.CreateRecordCallback;
import com.vb.karaandroid.callback.FriendFeedCallback;
import com.vb.karaandroid.callback.GetFollowCallback;
import com.vb.karaandroid.callback.GetGenresCallback;
import com.vb.karaandroid.callback.GetInvitesCallback;
import com.vb.karaandroid.callback.GetMyRecordCallback;
import com.vb.karaandroid.callback.GetSongByGeneresCallback;
import com.vb.karaandroid.callback.NoResultCallback;
import com.vb.karaandroid.callback.ScanCallback;
import com.vb.karaandroid.callback.SearchUserCallback;
import com.vb.karaandroid.callback.UploadFileCallback;
import com.vb.karaandroid.callback.UploadPreviewFileCallback;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.FriendFeedObject;
import com.vb.karaandroid.object.InviteObject;
import com.vb.karaandroid.object.NotificationObject;
import com.vb.karaandroid.object.SongObject;
import com.vb.karaandroid.object.User;
import com.vb.karaandroid.thirdParty.Common;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Service {
    /**
     * The lazily created shared instance. It is static and package-private, so classes in this
     * package can read or replace it directly without going through getInstance.
     */
    static Service service;

    /**
     * Synchronized on the class so that two threads calling at once cannot both see null and each
     * build an instance. The first call creates it and later calls return that same object.
     */
    public static synchronized Service getInstance() {
        if (service == null) {
            service = new Service();
        }
        return service;
    }

    /**
     * Registers a user with email, password, the device's push token and a fixed platform tag.
     * Common.deviceToken is read at call time; if it is still null then, org.json drops the key
     * instead of sending null.
     */
    public void createAccount(Context context, String userName, String password,
                              final CreateCallback callback) {
        // The try spans request creation too, so a JSONException from any put means CreateAccount
        // is never built and neither callback hook fires.
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", userName);
            jsonObject.put("password", password);
            jsonObject.put("deviceToken", Common.deviceToken);
            jsonObject.put("platform", "android");

            String url = "https://media-service.example/v2/user";

            // The two overrides are the only link between the request and the caller: run() starts
            // it, and the outcome comes back through these hooks, not through a return value.
            new CreateAccount(context, url, jsonObject) {
                @Override
                public void onSuccess(User user) {
                    callback.onSuccess(user);
                }

                @Override
                public void onFail(String errorString) {
                    callback.onFail(errorString);
                }
            }.run();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the same four fields as createAccount but to the login path and through Login. The
     * only added behaviour is a debug log of success or failure, which carries no user data,
     * before forwarding.
     */
    public void login(Context context, String userName, String password,
                      final CreateCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", userName);
            jsonObject.put("password", password);
            jsonObject.put("deviceToken", Common.deviceToken);
            jsonObject.put("platform", "android");

            String url = "https://media-service.example/v2/user/login";

            new Login(context, url, jsonObject) {
                @Override
                public void onSuccess(User user) {
                    Log.d("LOGIN", "success");
                    callback.onSuccess(user);
                }

                @Override
                public void onFail(String errorString) {
                    Log.d("LOGIN", "fail");
                    callback.onFail(errorString);
                }
            }.run();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the first feed page: audio records, ten per page, starting at offset 0. It gives
     * the same request as the three-argument overload called with a null URL.
     */
    public void getFriendFeed(Context context, final FriendFeedCallback callback) {
        String url = "http://media-service.example/v2/record/feed";
        url = url + "?type=audio&limit=10&offset=0";
        new GetFriendFeed(context, url) {
            @Override
            public void onSuccess(List<FriendFeedObject> listFriendFeed) {
                callback.onSuccess(listFriendFeed);
            }

            @Override
            public void onFail(String errorString) {
                callback.onFail(errorString);
            }
        }.run();
    }

    /**
     * A non-null getMoreUrl is used verbatim as the whole request URL, so any paging parameters
     * must already be in it. Only null falls back to the first-page query. For example, passing
     * null fetches offset 0, and passing a URL ending in offset=10 fetches whatever that URL
     * names.
     */
    public void getFriendFeed(Context context, final FriendFeedCallback callback, String getMoreUrl) {
        String url = getMoreUrl;
        if (getMoreUrl == null) url = "http://media-service.example/v2/record/feed?type=audio&limit=10&offset=0";

        new GetFriendFeed(context, url) {
            @Override
            public void onSuccess(List<FriendFeedObject> listFriendFeed) {
                callback.onSuccess(listFriendFeed);
            }

            @Override
            public void onFail(String errorString) {
                callback.onFail(errorString);
            }
        }.run();

    }

    /**
     * Reports a play event through the action query parameter. Both hooks are empty and there is
     * no callback parameter, so the caller never learns the result or a failure.
     */
    public void setUserAction(Context context) {
        String url = "http://media-service.example/v2/stat?action=play";
        new SentUserAction(context, url) {

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(String errorString) {

            }
        }.run();
    }

    /**
     * Sends the record id in a JSON body to the like path. The User handed to onSuccess is
     * ignored, and with no callback parameter the caller cannot tell whether the like was stored.
     */
    public void likeRecord(Context context, String recordId) {
        try {
            String url = "http://media-service.example/v2/record/like";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("recordId", recordId);

            new LikeRecord(context, url, jsonObject) {
                @Override
                public void onSuccess(User user) {

                }

                @Override
                public void onFail(String errorString) {

                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Here only the put sits inside the try, so the request is sent even if it throws, with
     * whatever fields were set by then. The request's onDone hook is passed on to the caller as
     * onSuccess.
     */
    public void getInvites(Context context, String songId, final GetInvitesCallback callback) {
        String url = "http://media-service.example/v2/song/records";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("songId", songId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetInvite(context, url, jsonObject) {
            @Override
            public void onDone(List<InviteObject> listRecords) {
                callback.onSuccess(listRecords);
            }

            @Override
            public void onFail(String errorMessage) {
                callback.onFail(errorMessage);
            }
        }.run();
    }

    /**
     * Takes no body or query: the genre names come back as plain strings and are passed on
     * unchanged.
     */
    public void getGenres(Context context, final GetGenresCallback callback) {
        String url = "http://media-service.example/v2/genre";

        new GetGenres(context, url) {
            @Override
            public void onDone(List<String> listGenres) {
                callback.onSuccess(listGenres);
            }

            @Override
            public void onFail(String errorMessage) {
                callback.onFail(errorMessage);
            }
        }.run();
    }

    /**
     * Copies the genre names one by one into a JSONArray under "genres"; for example ["pop",
     * "rock"] becomes {"genres":["pop","rock"]}. An empty list sends an empty array. A null list
     * throws NullPointerException from size(), which the JSONException handler does not catch, so
     * the exception propagates to the caller.
     */
    public void getSongByGenre(Context context, List<String> listGenres, final GetSongByGeneresCallback callback) {
        String url = "http://media-service.example/v2/song/genres";
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < listGenres.size(); i++) {
                jsonArray.put(listGenres.get(i));
            }
            jsonObject.put("genres", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new GetSongByGenre(context, url, jsonObject) {
            @Override
            public void onDone(List<SongObject> listSongObject) {
                callback.onSuccess(listSongObject);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Hands the file string and the default upload endpoint to UploadFile unchanged and starts it
     * with execute() rather than run(). Context is not passed to the request.
     */
    public void uploadFile(Context context, String file, final UploadFileCallback callback) {
        String url = "http://media-service.example/v2/files/upload";
        new UploadFile(url, file) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

        }.execute();
    }

    /**
     * Sends exactly what uploadFile(context, file, callback) sends: same endpoint, same request
     * class. Nothing here marks the file as a thumbnail.
     */
    public void setGifThumbnail(Context context, String file, final UploadFileCallback callback) {
        String url = "http://media-service.example/v2/files/upload";
        new UploadFile(url, file) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }

        }.execute();
    }

    /**
     * Overload for a caller-chosen endpoint; the URL goes to UploadFile verbatim, with nothing
     * prepended or checked.
     */
    public void uploadFile(Context context, String file, String url, final UploadFileCallback callback) {
        new UploadFile(url, file) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.execute();
    }

    /**
     * Passes the activity itself plus the song's effect to UploadSongFile. song must be non-null,
     * or getSongEffect throws NullPointerException before any upload starts.
     */
    public void uploadSongFile(RecordingActivity activity, String file, SongObject song, final UploadFileCallback callback) {
        String url = "http://media-service.example/v2/files/upload";
        new UploadSongFile(activity, url, file, song.getSongEffect()) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.execute();
    }

    /**
     * Same as the previous overload except that the caller supplies the endpoint instead of the
     * default upload path.
     */
    public void uploadSongFile(RecordingActivity activity, String file, SongObject song, String url, final UploadFileCallback callback) {

        new UploadSongFile(activity, url, file, song.getSongEffect()) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.execute();
    }

    /**
     * merge_beat goes to UploadPreviewFile unchanged alongside the file; this method reads neither
     * value.
     */
    public void uploadPreviewFile(Context context, String file, String merge_beat, final UploadPreviewFileCallback callback) {
        String url = "http://media-service.example/v2/files/upload";
        new UploadPreviewFile(url, file, merge_beat) {
            @Override
            public void onDone(String result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.execute();
    }

    /**
     * Builds the record body from the song object and always sends songId, description, points,
     * isPublic, isDuet, isSingWithIdol, fileUrl and fileType. A solo take with no image, no
     * original record and an empty singWith list sends only those eight keys. A duet reply adds
     * duetPart and orgRecordId.
     */
    public void createRecord(Context context, SongObject songObject, final CreateRecordCallback callback) {
        try {
            String url = "http://media-service.example/v2/record";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("songId", songObject.getId());
            jsonObject.put("description", songObject.getDescription());
            // imgUrl is sent only when present, so a record without an image carries no imgUrl key
            // at all.
            if (songObject.getImgUrl() != null)
                jsonObject.put("imgUrl", songObject.getImgUrl());
            // Points come from the public field point directly, not through a getter.
            jsonObject.put("points", songObject.point);
            jsonObject.put("isPublic", songObject.isPublic());
            jsonObject.put("isDuet", songObject.isDuet());
            // The original-record link is added only when non-null and non-empty, so an empty
            // string is treated the same as no original.
            if (songObject.getOrgRecordId() != null && songObject.getOrgRecordId().length() > 0)
                jsonObject.put("orgRecordId", songObject.getOrgRecordId());
            if (songObject.getSingWith() != null && songObject.getSingWith().size() > 0)
                jsonObject.put("singWith", new JSONArray(songObject.getSingWith()));
            // duetPart is tied to isDuet: for a non-duet record it is never sent, whatever
            // getDuetPart holds.
            if (songObject.isDuet()) jsonObject.put("duetPart", songObject.getDuetPart());

            jsonObject.put("isSingWithIdol", songObject.isIdol());

            jsonObject.put("fileUrl", songObject.getFileUrl());

            // The server key is fileType, but its value comes from getFileStyle.
            jsonObject.put("fileType", songObject.getFileStyle());

            new CreateRecord(context, url, jsonObject) {
                @Override
                public void onDone(String result) {
                    callback.onSuccess(result);
                }

                // CreateRecord requires this no-argument onDone as well; it is left empty, so only
                // the string result reaches the caller.
                @Override
                public void onDone() {

                }

                @Override
                public void onFail(String error) {
                    callback.onFail(error);
                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the record id plus the followers to invite as the inviteList array. As with the other
     * put-only try blocks, the request is sent even if building the body fails.
     */
    public void inviteFollower(Context context, String recordId, List<String> following, final NoResultCallback callback) {
        String url = "http://media-service.example/v2/record/invite-duet";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("recordId", recordId);
            jsonObject.put("inviteList", new JSONArray(following));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new InviteFollower(context, url, jsonObject) {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * No user id is sent from here; the reply list is handed to the same callback type that
     * getRecordByID uses.
     */
    public void getMyRecord(Context context, final GetMyRecordCallback callback) {
        String url = "http://media-service.example/v2/record";

        new GetMyRecord(context, url) {
            @Override
            public void onDone(List<SongObject> songObject) {
                callback.onSuccess(songObject);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Fetches another user's records by id under "userId". The reply has the same shape as
     * getMyRecord's, so both share GetMyRecordCallback.
     */
    public void getRecordByID(Context context, String idUser, final GetMyRecordCallback callback) {
        String url = "http://media-service.example/v2/record/by-user";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", idUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new GetRecordById(context, url, jsonObject) {
            @Override
            public void onDone(List<SongObject> songObject) {
                callback.onSuccess(songObject);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Copies content, type and objectId out of the comment object. Success carries no data, so the
     * caller must refetch to see the stored comment.
     */
    public void createComment(Context context, CommentObject commentObject, final NoResultCallback callback) {
        try {
            String url = "http://media-service.example/v2/comment";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("content", commentObject.getContent());
            jsonObject.put("type", commentObject.getType());
            jsonObject.put("objectId", commentObject.getObjectId());

            new CreateComment(context, url, jsonObject) {
                @Override
                public void onDone() {
                    callback.onSuccess();
                }

                @Override
                public void onFail(String error) {
                    callback.onFail(error);
                }
            }.run();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The search term is sent under the "username" key, and the matching users come back as a
     * list.
     */
    public void searchUser(Context context, String userName, final SearchUserCallback callback) {
        String url = "http://media-service.example/v2/user/search";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", userName);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new SearchUsers(context, url, jsonObject) {
            @Override
            public void onSuccess(List<User> listUser) {
                callback.onSuccess(listUser);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Sends the target's id under "id". Callback2's onSuccess takes no arguments, so the caller is
     * told only that the call succeeded.
     */
    public void follow(Context context, String id, final Callback2 callback) {
        String url = "http://media-service.example/v2/user/follow";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new FollowUser(context, url, jsonObject) {
            @Override
            public void onSuccess() {
                callback.onSuccess();
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Fetches notifications, but both hooks are empty, so the list is discarded and failures go
     * unreported.
     */
    public void getNotification(Context context) {
        String url = "http://media-service.example/v2/notification";
        new GetNotification(context, url) {
            @Override
            public void onSuccess(List<NotificationObject> listNotification) {

            }

            @Override
            public void onFail(String error) {

            }
        }.run();
    }

    /**
     * Sends the base64 string as the avatarUrl field; this method neither encodes nor checks it.
     */
    public void updateAccount(Context context, String base64, final CreateCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("avatarUrl", base64);

            String url = "http://media-service.example/v2/user";

            new UpdateAccount(context, url, jsonObject) {
                @Override
                public void onSuccess(User user) {
                    callback.onSuccess(user);
                }

                @Override
                public void onFail(String errorString) {
                    callback.onFail(errorString);
                }
            }.run();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Sends the caller's JSONObject as is, so any mix of profile fields can go in one call.
     * Because nothing is built here, no try is needed. Passing a bare null literal to
     * updateAccount would not compile, since the String, JSONObject and List overloads all accept
     * it.
     */
    public void updateAccount(Context context, JSONObject jsonObject, final CreateCallback callback) {
        String url = "https://media-service.example/v2/user";
        new UpdateAccount(context, url, jsonObject) {
            @Override
            public void onSuccess(User user) {
                callback.onSuccess(user);
            }

            @Override
            public void onFail(String errorString) {
                callback.onFail(errorString);
            }
        }.run();

    }

    /**
     * Sends the favourite genres as a favoriteType array, copied from the list element by element.
     */
    public void updateAccount(Context context, List<String> listFavorite, final CreateCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("favoriteType", new JSONArray(listFavorite));

            String url = "http://media-service.example/v2/user";

            new UpdateAccount(context, url, jsonObject) {
                @Override
                public void onSuccess(User user) {
                    callback.onSuccess(user);
                }

                @Override
                public void onFail(String errorString) {
                    callback.onFail(errorString);
                }
            }.run();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Followers and following both use GetFollow and the same callback type; only the path
     * differs.
     */
    public void getFollower(Context context, final GetFollowCallback callback) {
        String url = "http://media-service.example/v2/user/follower";
        new GetFollow(context, url) {
            @Override
            public void onSuccess(List<User> listUser) {
                callback.onSuccess(listUser);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    /**
     * Same request shape as getFollower, so changing GetFollow's parsing affects both lists.
     */
    public void getFollowing(Context context, final GetFollowCallback callback) {
        String url = "http://media-service.example/v2/user/following";
        new GetFollow(context, url) {
            @Override
            public void onSuccess(List<User> listUser) {
                callback.onSuccess(listUser);
            }

            @Override
            public void onFail(String error) {
                callback.onFail(error);
            }
        }.run();
    }

    public void scanLabel(Context context, String base64, final ScanCallback callback) {
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ImgUrl", base64);

            String url = "http://media-service.example/v2/user/scan-label";
            new ScanLogoService(context, url, jsonObject) {
                @Override
                public void onSuccess(JSONObject object) {

                    callback.onSuccess(object);
                }

                @Override
                public void onFail(String errorString) {

                    callback.onFail(errorString);

                }
            }.run();

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


}
