/*
 * Posts a request for one record's comments and converts the reply's "result" array into
 * CommentObject items for onSuccess. Transport errors go to onFail. The parsing lives in the
 * static getListComment, so other code can turn any comment array into the same objects.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.CommentObject;
import com.vb.karaandroid.object.User;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetCommentByRecord extends BaseService {

    public abstract void onSuccess(List<CommentObject> list);

    public abstract void onFail(String error);

    public GetCommentByRecord(Context context) {
        super(context);
    }

    public GetCommentByRecord(Context context, String link) {
        super(context, link);
    }

    public GetCommentByRecord(Context context, String link, JSONObject object) {
        super(context, link, object);
    }

    /**
     * No errorCode is checked here, so any reply that parses as JSON reaches onSuccess, possibly
     * with an empty list.
     */
    @Override
    public void onDone(String response) {
        Log.e("GetCommentByRecord", response);
        try {
            JSONObject jsonObject = new JSONObject(response);
            // optJSONArray returns null when "result" is absent or not an array. getListComment
            // turns that into an empty list, so onSuccess never gets null.
            JSONArray jsonArray = jsonObject.optJSONArray("result");
            List<CommentObject> listCommentObject = getListComment(jsonArray);
            onSuccess(listCommentObject);
        } catch (JSONException e) {
            // An unparsable reply is only printed and reaches neither callback.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String response) {
        onFail(response);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }

    /**
     * Builds one CommentObject per array element, in array order. The author comes from
     * "createdBy" through Util.getUser, and "updatedAt" is parsed by Util.stringToISODate. A null
     * array gives an empty list.
     */
    public static List<CommentObject> getListComment(JSONArray jsonArray) {
        List<CommentObject> listComment = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                CommentObject commentObject = new CommentObject();
                // Each element is expected to be a JSON object. Missing content, id, type or
                // updatedAt strings become "" through optString.
                JSONObject jsonComment = jsonArray.optJSONObject(i);
                JSONObject jsonUser = jsonComment.optJSONObject("createdBy");
                User user = Util.getInstance().getUser(jsonUser);
                String content = jsonComment.optString("content");
                String id = jsonComment.optString("id");
                String type = jsonComment.optString("type");
                String strUpdateAd = jsonComment.optString("updatedAt");
                Date updateAt = Util.getInstance().stringToISODate(strUpdateAd);
                commentObject.setId(id);
                commentObject.setContent(content);
                commentObject.setType(type);
                commentObject.setUpdatedAt(updateAt);
                commentObject.setUser(user);
                listComment.add(commentObject);
            }
        }
        return listComment;
    }
}
