/*
 * Wraps one private SharedPreferences file, "MyPrefs", with typed getters and setters and
 * Gson-based storage of objects, chat maps, user maps and a string list. Each structured value is
 * stored as a single JSON string, and list and map updates read the whole value, change it in
 * memory and write the whole JSON back with a synchronous commit. When built with a null context
 * every setter does nothing and every getter returns its default: false, an empty string, null or
 * an empty collection.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CustomSharedPreferences {
    public static final String MY_PREFS = "MyPrefs";
    /**
     * Null when the constructor got a null context; every method checks it before use.
     */
    SharedPreferences prefs;
    public CustomSharedPreferences(Context context){
        if(context!=null)
            prefs = context.getSharedPreferences(MY_PREFS,Context.MODE_PRIVATE);
    }
    public void setBoolean(String title,boolean boole){
        if(prefs!=null)
            prefs.edit().putBoolean(title,boole).commit();
    }
    public void setString(String title,String value){
        if(prefs!=null)
            prefs.edit().putString(title,value).commit();
    }

    public boolean getBoolean(String title){
        if(prefs!=null)
            return prefs.getBoolean(title,false);
        return false;
    }
    /**
     * Missing keys yield "" rather than null, which the JSON getters below test for to tell a
     * never-stored value apart.
     */
    public String getString(String title){
        if(prefs!=null)
            return prefs.getString(title,"");
        return "";
    }

    /**
     * Serializes any object with Gson and stores the JSON text under the given key; getObject
     * reads it back.
     */
    public void setObject(String name, Object object){
        if(prefs!=null){
            SharedPreferences.Editor prefsEditor = prefs.edit();
            Gson gson = new Gson();
            String json = gson.toJson(object);
            prefsEditor.putString(name, json);
            prefsEditor.commit();
        }
    }
    /**
     * If the key was never stored the JSON is "", and Gson returns null for empty input, so
     * callers get null rather than an exception.
     */
    public <T> T getObject(String name,Class<T> type){
        if(prefs!=null){
            Gson gson = new Gson();
            String json = prefs.getString(name, "");
            T object = gson.fromJson(json, type);
            return object;
        }else
            return null;
    }
    public  void setListChatObject(HashMap<String, List<ChatObject>> inputMap){
        if(prefs!=null){
            Gson gson = new Gson();
            String json = gson.toJson(inputMap);
            setString("listChatObject",json);
        }
    }
    /**
     * Returns a fresh empty map when nothing is stored, so callers can put into the result; the
     * generic TypeToken keeps the List<ChatObject> element type that a plain class argument would
     * lose.
     */
    public  HashMap<String, List<ChatObject>> getListChatObject(){
        HashMap<String, List<ChatObject>> outputMap = new HashMap<>();
        if(prefs!=null){
            String json = getString("listChatObject");
            if(!json.equals("")){
                Gson gson = new Gson();
                Type typeToken = new TypeToken<HashMap<String, List<ChatObject>>>(){}.getType();
                outputMap = gson.fromJson(json,typeToken);
            }
        }
        return outputMap;
    }
    /**
     * The key must already exist in the stored map: otherwise get returns null, add throws
     * NullPointerException and nothing is written.
     */
    public void addItemToListChatObject(String key,ChatObject chatObject){
        HashMap<String, List<ChatObject>> data = new HashMap<>();
        data = getListChatObject();
        data.get(key).add(chatObject);
        setListChatObject(data);
    }
    /**
     * Replaces or creates the list stored for key, exactly as newItemToListChatObject does.
     */
    public void updateItemListChatObject(String key,List<ChatObject> chatObject){
        HashMap<String, List<ChatObject>> data = new HashMap<>();
        data = getListChatObject();
        data.put(key,chatObject);
        setListChatObject(data);
    }

    public void newItemToListChatObject(String key,List<ChatObject> chatObject){
        HashMap<String, List<ChatObject>> data = new HashMap<>();
        data = getListChatObject();
        data.put(key,chatObject);
        setListChatObject(data);
    }

    public  void setListChatUser(HashMap<String, User> listUser){
        if(prefs!=null){
            Gson gson = new Gson();
            String json = gson.toJson(listUser);
            setString("listUser",json);
        }
    }
    public  HashMap<String, User> getListChatUser(){
        HashMap<String, User> outputMap = new HashMap<>();
        if(prefs!=null){
            String json = getString("listUser");
            if(!json.equals("")){
                Gson gson = new Gson();
                Type typeToken = new TypeToken<HashMap<String, User>>(){}.getType();
                outputMap = gson.fromJson(json,typeToken);
            }
        }
        return outputMap;
    }

    public  void setListSongScan(List<String> listScan){
        if(prefs!=null){
            Gson gson = new Gson();
            String json = gson.toJson(listScan);
            setString("listScan",json);
        }
    }

    public  List<String> getListSongScan(){
        List<String> outputMap = new ArrayList<>();
        if(prefs!=null){
            String json = getString("listScan");
            if(!json.equals("")){
                Gson gson = new Gson();
                Type typeToken = new TypeToken<List<String>>(){}.getType();
                outputMap = gson.fromJson(json,typeToken);
            }
        }
        return outputMap;
    }

    /**
     * Same read-modify-write as the chat map: put replaces any user already stored under key.
     */
    public void newItemToListChatUser(String key,User user){
        HashMap<String, User> data = new HashMap<>();
        data = getListChatUser();
        data.put(key,user);
        setListChatUser(data);
    }

    public void freshListChatUser(){
    }


    /**
     * Reads a bare JSON array stored under name; returns null both when prefs is null and when
     * nothing is stored, since Gson maps "" to null.
     */
    public List<ChatObject> getListChat(String name) {
        if(prefs!=null){
            Type type = new TypeToken<List<ChatObject>>() {}.getType();
            Gson gson = new Gson();
            String json = prefs.getString(name, "");
            return  gson.fromJson(json, type);
        }else
            return null;
    }
    /**
     * Uses the same editor twice: the first commit removes the entry and the second writes the new
     * JSON, so the entry is briefly absent between them.
     */
    public void setMap( String name,HashMap<String, List<ChatObject>> inputMap){
        if(prefs!=null){

            String jsonString = new Gson().toJson(inputMap);
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(name).commit();
            editor.putString(name, jsonString);
            editor.commit();
        }
    }
    /**
     * Parses with org.json instead of one TypeToken: a missing key defaults to "{}", giving an
     * empty map, and each top-level key's array is converted separately. Any parse failure is
     * caught and printed, and the map then holds only the keys converted before the failure.
     */
    public HashMap<String, List<ChatObject>> getMap(String name){
        HashMap<String, List<ChatObject>> outputMap = new HashMap<String, List<ChatObject>>();
        try{
            if (prefs != null){
                String jsonString = prefs.getString(name, (new JSONObject()).toString());
                JSONObject jsonObject = new JSONObject(jsonString);
                Iterator<String> keysItr = jsonObject.keys();
                Type listType = new TypeToken<List<ChatObject>>() {}.getType();
                Gson gson = new Gson();
                while(keysItr.hasNext()) {
                    String key = keysItr.next();
                    List<ChatObject> value = gson.fromJson(jsonObject.get(key).toString(), listType);
                    outputMap.put(key, value);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }
}
