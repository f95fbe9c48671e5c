/*
 * Collects shared string keys, screen and class names, and chat icon tokens as static fields, plus
 * two static maps that start empty and are filled elsewhere. Most values are camelCase field
 * names, so code that reads and writes the same field agrees on its spelling by using one
 * constant. The listKeyIcon tokens are the same twenty keys that IconChat.getIconChat maps to
 * drawables.
 */
package com.vb.karaandroid.thirdParty;

import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class Constants {
    /**
     * Final only fixes the reference; the map itself starts empty and stays mutable, so entries
     * can be added or removed at runtime.
     */
    public static final HashMap<String, String> HASH_MAP_GENRES = new HashMap<>();
    /**
     * Not final, so the whole map can be replaced as well as filled; it starts empty, and its
     * String-to-Drawable type matches what IconChat.getIconChat returns.
     */
    public static HashMap<String, Drawable> HASH_MAP_ICON =  new HashMap<>();
    public static final String LYRIC_URL = "lyricUrl";
    public static final String FILE_TYPE = "fileType";
    public static final String FILE_URL = "fileUrl";
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String DESCRIPTION = "description";
    public static final String CONTENT = "content";
    /**
     * IS_LOGIN and SIGN_UP both hold "isLogin", so any store keyed by either constant reads and
     * writes the same entry.
     */
    public static final String IS_LOGIN = "isLogin";
    public static final String POINTS = "points";
    public static final String CREATED_BY = "createdBy";
    public static final String UPDATED_AT = "updatedAt";
    public static final String CREATED_AT = "createdAt";
    public static final String TAGS = "tags";
    public static final String COMMENTS = "comments";
    public static final String LIKE_COUNT = "likeCount";
    public static final String UPLOAD_FILE = "uploadfile";
    public static final String LIMIT =  "limit";
    public static final String PAGE = "page";
    public static final String SEARCH_KEY_WORD = "searchKeyword";
    public static final String INVITE_LIST = "inviteList";
    public static final String EVENT_TYPE = "eventType";
    public static final String CODE = "code";
    public static final String TAG =  "tag";
    public static final String ERROR_CODE = "errorCode";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String CHAT = "chat";
    public static final String VIDEO = "video";
    public static final String IS_VOICE_ONLY = "isVoiceOnly";
    public static final String IS_SING_WITH_IDOL = "isSingWithIdol";
    public static final String IS_DUET = "isDuet";
    public static final String IS_PUBLIC = "isPublic";
    public static final String IMG_URL = "imgUrl";
    public static final String BEAT_URL = "beatUrl";
    public static final String SONG_URL = "songUrl";
    public static final String GENRE =  "genre";
    public static final String GENRES =  "genres";
    public static final String COMPOSER = "composer";
    public static final String SCANLABEL =  "scanLabel";
    public static final String USER = "user";
    public static final String ORG_RECORD_ID = "orgRecordId";
    public static final String ORG_RECORD = "orgRecord";
    public static final String IS_LIKED = "isLiked";
    public static final String RECORD = "record";
    public static final String RESULT = "result";
    public static final String EMAIL = "email";
    public static final String PASSWORD = "password";
    public static final String USERNAME = "username";
    public static final String FACEBOOK_ID = "facebookId";
    public static final String PHONE_NUMBER = "phoneNumber";
    public static final String AVATAR_URL = "avatarUrl";
    public static final String PEPSI_POINTS = "pepsiPoints";
    public static final String AUDIO = "audio";
    public static final String SING_WITH = "singWith";
    public static final String SONG_ID = "songId";
    public static final String RECORD_ID = "recordId";
    public static final String COMMENT = "comment";
    public static final String FOLLOWING = "following";
    public static final String FOLLOWERS = "followers";
    public static final String SONG = "song";
    public static final String DUET_PART = "duetPart";
    public static final String OBJECT_ID = "objectId";
    public static final String FAVORITE_TYPE = "favoriteType";
    public static final String VIEW_COUNT = "viewCount";
    public static final String TIME_CONDITION = "timeCondition";
    public static final String LIST_SONG_BOOK = "listSongBook";
    public static final String LIST_HOT_RECORDING = "listHotRecording";
    public static final String JOIN_FROM_FEED = "joinFromFeed";
    public static final String SING_WITH_IDOL = "singWithIdol";
    public static final String FOLLOW =  "follow";



    /**
     * These four values are class names written as plain strings, not references to the classes,
     * so renaming a class does not change them.
     */
    public static final String LOGIN_ACTIVITY = "LoginActivity";
    public static final String MAIN_ACTIVITY = "MainActivity";
    public static final String FRAGMENT_MAIN = "FragmentMain";
    public static final String FRAGMENT_FRIEND_FEED = "FragmentFriendFeed";

    public static final String SHARE_URL = "shareUrl";
    /**
     * Unlike its neighbours this is readable text with a space, not a camelCase key.
     */
    public static final String NO_AUTHENTICATION = "No authentication";
    public static final String SIGN_UP = "isLogin";


    /**
     * Twenty tokens, each a four-letter code in parentheses such as "(kiss)"; every one appears as
     * a key in IconChat.getIconChat, which is how a token finds its drawable.
     */
    public static final String[] listKeyIcon = {
            "(acct)",
            "(chrs)",
            "(crow)",
            "(danc)",
            "(elec)",
            "(heat)",
            "(kiss)",
            "(lauh)",
            "(loll)",
            "(love)",
            "(micc)",
            "(earb)",
            "(gene)",
            "(wink)",
            "(urbn)",
            "(note)",
            "(okan)",
            "(shyy)",
            "(tout)",
            "(trhy)"};

    /**
     * FLATFORM holds "platform"; TOKEN holds "deviceToken" while TOKEN2 holds "token", so the two
     * are separate keys despite the similar names.
     */
    public static final String FLATFORM = "platform";
    public static final String TOKEN = "deviceToken";
    public static final String TOKEN2 = "token";
    public static final String TYPE = "type";
    public static final String TARGET = "target";
    public static final String EDIT = "edit";
    public static final String USER_ID = "userId";

}
