/*
 * Posts a genre query and builds a SongObject for each element of the response's "result" array.
 * The element layout depends on the first entry of the "genres" array in the inherited jsonObject
 * field. For the special idol genre, each element is a recording with nested "song" and
 * "createdBy" objects and becomes a duet song. Otherwise it is a plain song. onDone parses the
 * body and passes the list to the abstract onDone, and transport errors reach onFail.
 */
package com.vb.karaandroid.ConnectData;

import android.content.Context;
import android.util.Log;

import com.vb.karaandroid.Enum.ServiceType;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class GetSongByGenre extends BaseService {
    public GetSongByGenre(Context context, String uri, JSONObject jsonObject) {
        super(context, uri, jsonObject);
    }

    public GetSongByGenre(Context context, String uri) {
        super(context, uri);
    }

    public GetSongByGenre(Context context) {
        super(context);
    }

    @Override
    public void onDone(String strResult) {
        Log.e("GetSongByGenre",strResult);
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            JSONArray arrayResult = jsonObject.optJSONArray("result");
            List<SongObject> listSongObject = getListSongObject(arrayResult);
            onDone(listSongObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        onFail(error);
    }

    @Override
    public ServiceType setType() {
        return ServiceType.POST;
    }
    /**
     * Returns an empty list when "result" is missing. Otherwise it returns one SongObject per
     * element, in array order.
     */
    private List<SongObject> getListSongObject(JSONArray arrayResult) {
        List<SongObject> listSongObject = new ArrayList<>();
        if(arrayResult!=null){
            for (int i = 0; i < arrayResult.length(); i++) {
                SongObject songObject  = new SongObject();
                JSONObject jsonSong = arrayResult.optJSONObject(i);
                String id  = jsonSong.optString("id");
                // These defaults cover fields that only one branch fills, such as fileType,
                // fileUrl, duetAvatar and recordId for idol recordings.
                boolean isIdol = false;
                String name = "";
                String composer = "";
                String songUrl= "";
                String beatUrl = "";
                String genre = "";
                String imgUrl = "";
                String lyricUrl = "";
                Date updatedAt = new Date();
                String fileType = "";
                String fileUrl = "";
                String duetAvatar = "";
                String recordId = "";
                // Reads the inherited jsonObject field, which must contain a "genres" array. Only
                // its first element is compared.
                if(jsonObject.optJSONArray("genres").optString(0).equals("Hát với thần tượng")){
                    fileType = jsonSong.optString("fileType");
                    // In the idol layout, the song metadata comes from the nested "song" and the
                    // audio comes from the recording's own "fileUrl". The composer slot is filled
                    // with the username of the recording's creator.
                    name =jsonSong.optJSONObject("song").optString("name");
                    songUrl = "http://media.example" + jsonSong.optString("fileUrl");
                    String strUpdatedAt = jsonSong.optString("updatedAt");
                    beatUrl = "http://media.example" + jsonSong.optJSONObject("song").optString("beatUrl");
                    genre = jsonSong.optJSONObject("song").optString("genre");
                    imgUrl = "http://media.example" + jsonSong.optString("imgUrl");
                    composer = jsonSong.optJSONObject("createdBy").optString("username");
                    duetAvatar = jsonSong.optJSONObject("createdBy").optString("avatarUrl");
                    lyricUrl = "http://media.example" + jsonSong.optJSONObject("song").optString("lyricUrl");
                    isIdol = true;
                    // The element's own id is kept as the original record id, while the SongObject
                    // id is replaced below by the nested song's id.
                    recordId = jsonSong.optString("id");
                    fileUrl = "http://media.example" + jsonSong.optString("fileUrl");
                    updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
                    id = jsonSong.optJSONObject("song").optString("id");

                }else{
                    name = jsonSong.optString("name");
                    composer = jsonSong.optString("composer");
                    songUrl= "http://media.example" + jsonSong.optString("songUrl");
                    beatUrl = "http://media.example" + jsonSong.optString("beatUrl");
                    genre = jsonSong.optString("genre");
                    imgUrl = "http://media.example" + jsonSong.optString("imgUrl");
                    lyricUrl = "http://media.example" + jsonSong.optString("lyricUrl");
                    String strUpdatedAt = jsonSong.optString("updatedAt");
                    updatedAt = Util.getInstance().stringToISODate(strUpdatedAt);
                }
                // scanLabel is set only when present. A non-empty value must be numeric, because
                // Integer.parseInt throws NumberFormatException, and the JSONException handler in
                // onDone does not catch it.
                String scanLabel = jsonSong.optString("scanLabel");
                if(!scanLabel.equals("")){
                    songObject.setScanLabel(Integer.parseInt(scanLabel));
                }
                songObject.setIdol(isIdol);
                songObject.setId(id);
                songObject.setUpdatedAt(updatedAt);
                songObject.setName(name);
                songObject.setComposer(composer);
                songObject.setSongUrl(songUrl);
                songObject.setImgUrl(imgUrl);
                songObject.setBeatUrl(beatUrl);
                songObject.setGenre(genre);
                songObject.setLyricUrl(lyricUrl);
                // Idol recordings become duets. The song is sung along with the recording at
                // fileUrl and is audio-only when fileType is "audio". It uses duet part 2 and
                // keeps the original record id and its creator's avatar.
                if(isIdol){
                    songObject.setJustAudioRecord(fileType.equals("audio"));
                    songObject.setRecordSingWithUrl(fileUrl);
                    songObject.setDuet(true);
                    songObject.setDuetPart(2);
                    songObject.setOrgRecordId(recordId);
                    songObject.setDuetUserAvatar(duetAvatar);
                }
                listSongObject.add(songObject);
            }
        }
        return listSongObject;
    }

    public abstract void onDone(List<SongObject> listSongObj);

    public abstract void onFail(String error);
}
