/*
 * Keeps the server hosts and endpoint URLs as string constants. Most endpoints are built by
 * appending a /v2 path to BASE_URL, so changing BASE_URL moves every one of those endpoints at
 * once. The chat endpoints are built from their own host and port instead. Every value is a
 * compile-time constant, so code that reads these fields gets the joined string with no work at
 * run time.
 */
package com.vb.karaandroid.ConnectData;

public class ApiLink {
    public final static String API_SVR = "media.example";
    public final static String BASE_URL = "http://api.example";
    public final static String ADDRESS_HOST = "http://media.example";
    public static final String GET_RECORD_TAG_URL = BASE_URL + "/v2/record-tags";
    public static final String LOGIN_URL = BASE_URL + "/v2/user/login";
    public static final String LOG_OUT_URL = BASE_URL + "/v2/user/logout";
    public static final String CREATE_ACCOUNT_URL = BASE_URL + "/v2/user";
    public static final String GET_FEED_URL = BASE_URL + "/v2/record/feed";
    public final static String MEDIA_SVR_1 = "media.example";
    public static final String CHAT_SVR = "http://chat.example:8085";
    public static final String CHAT_URL = CHAT_SVR + "/v2/ws";


    public static final String GET_NEW_RECORD = BASE_URL + "/v2/record/new-records";
    public static final String GET_MY_RANK = BASE_URL + "/v2/user/rank";
    public static final String GET_LIST_PEPSI_POINTS_URL = BASE_URL + "/v2/user/pepsi";
    public static final String GET_LIST_PEPSI_POINTS_FINAL_URL = BASE_URL + "/v2/user/total-pepsi";

    //search
    public static final String SEARCH_USER_URL = BASE_URL + "/v2/user/search";
    public static final String SEARCH_RECORD_URL = BASE_URL + "/v2/record/search";
    public static final String SEARCH_SONG_URL = BASE_URL + "/v2/song/search";

    //user profile
    public static final String GET_PROFILE_URL = BASE_URL + "/v2/user/profile";
    /**
     * Ends with a slash so that a user id can be appended directly, e.g. id "42" gives
     * ".../v2/user/profile/42".
     */
    public static final String GET_PROFILE_BY_ID = BASE_URL + "/v2/user/profile/";
    public static final String GET_FOLLOWER_URL = BASE_URL + "/v2/user/follower";
    public static final String GET_FOLLOWING_URL = BASE_URL + "/v2/user/following";
    public static final String FOLLOW_URL = BASE_URL + "/v2/user/follow";
    public static final String FORGOT_PASSWORD_URL = BASE_URL + "/v2/user/forgot-password";
    public static final String GET_NOTIFICATION_URL = BASE_URL + "/v2/notification";
    public static final String GET_RECOMMENDED_USER = BASE_URL + "/v2/user/recommended";

    //record
    public static final String GET_MY_FAVORITE_URL = BASE_URL + "/v2/record/favorites";
    public static final String GET_FAVORITE_BY_ID_URL = BASE_URL + "/v2/record/by-user/favorites";
    /**
     * CREATE_RECORD_URL, GET_MY_RECORD and UPDATE_RECORD hold the identical string "/v2/record" on
     * BASE_URL. Only the request method and body a service class sends tell these calls apart.
     */
    public static final String CREATE_RECORD_URL = BASE_URL + "/v2/record";
    public static final String GET_COMMENT_RECORD_URL = BASE_URL + "/v2/comment/record";
    public static final String LIKE_RECORD_URL = BASE_URL + "/v2/record/like";

    public static final String ADD_FAVORITES_RECORD = BASE_URL + "/v2/record/fav";
    public static final String CREATE_COMMENT = BASE_URL + "/v2/comment";
    public static final String VIEW_COUNT_URL = BASE_URL + "/v2/record/view";
    public static final String GET_RECORD_BY_USER = BASE_URL + "/v2/record/by-user";
    public static final String GET_MY_RECORD = BASE_URL + "/v2/record";
    public static final String UPDATE_RECORD = BASE_URL + "/v2/record";

    //record filter
    public static final String GET_RECORD_BY_TAG_URL = BASE_URL + "/v2/record/tag";

    //chat
    public static final String GET_LIST_FOLLOWING = BASE_URL + "/v2/user/following";


    //song
    public static final String GENRE_INVITES = BASE_URL + "/v2/song/records";
    public static final String GET_SONG_BY_GENRE = BASE_URL + "/v2/song/genres";
    public static final String GENRE_URL = BASE_URL + "/v2/genre";
    public static final String INVITE_FOLLOWER = BASE_URL + "/v2/record/invite-duet";
    public static final String REDEEM_CODE = BASE_URL + "/v2/redeem";
    public static final String GET_MESSAGE_URL = BASE_URL + "/v2/messages";
    public static final String UPLOAD_FILE_URL = BASE_URL + "/v2/files/upload";
    public static final String POST_SCAN_LABEL = BASE_URL + "/v2/user/scan-label";
}
