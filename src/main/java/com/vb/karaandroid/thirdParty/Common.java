/*
 * Holds app-wide static state shared by every caller: string-keyed chat lists and users, screen
 * and status-bar sizes, and a device token; the three ints stay zero until assigned.
 */
package com.vb.karaandroid.thirdParty;

import com.vb.karaandroid.object.ChatObject;
import com.vb.karaandroid.object.User;

import java.util.HashMap;
import java.util.List;

public class Common {


    public static HashMap<String, List<ChatObject>> listChatObject =  new HashMap<>();
    public static HashMap<String, User> listUser =  new HashMap<>();
    public static int WIDTH_SCREEN;
    public static int HEIGHT_SCREEN;
    public static int HEIGHT_STATUS_BAR;
    public static String deviceToken;



}
