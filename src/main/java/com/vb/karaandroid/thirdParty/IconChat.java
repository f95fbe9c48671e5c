/*
 * Builds chat icon collections by resolving image names to Drawables at runtime through
 * Resources.getIdentifier, looking in mipmap via GetImage and in drawable via GetBackgroundImage.
 * getIconChat keys mipmap images by the twenty bracketed tokens also found in
 * Constants.listKeyIcon, while getListIcon and getListIDIcon give the same twenty images in one
 * shared order, as Drawables and as resource ids. The remaining methods return fly icons, bordered
 * fly icons and recording backgrounds. Every call loads a new collection, and a name with no
 * matching resource makes the lookup throw.
 */
package com.vb.karaandroid.thirdParty;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.vb.karaandroid.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IconChat {
    /**
     * Token to icon; for example "(heat)" resolves the mipmap named "heart" and "(wink)" resolves
     * "wink1", not "wink".
     */
    public HashMap<String,Drawable> getIconChat(Context context) {
        HashMap<String, Drawable> hashMapIcon = new HashMap<>();
        hashMapIcon.put("(acct)", GetImage(context, "accept"));
        hashMapIcon.put("(chrs)", GetImage(context, "cheers"));
        hashMapIcon.put("(crow)", GetImage(context, "crowd"));
        hashMapIcon.put("(danc)", GetImage(context, "dancing"));
        hashMapIcon.put("(elec)", GetImage(context, "electric"));
        hashMapIcon.put("(heat)", GetImage(context, "heart"));
        hashMapIcon.put("(kiss)", GetImage(context, "kiss"));
        hashMapIcon.put("(lauh)", GetImage(context,"laugh"));
        hashMapIcon.put("(loll)", GetImage(context,"lol"));
        hashMapIcon.put("(love)", GetImage(context, "love"));
        hashMapIcon.put("(micc)", GetImage(context,"mic"));
        hashMapIcon.put("(earb)", GetImage(context,"music_fan_ear"));
        hashMapIcon.put("(gene)", GetImage(context,"music_fan_general"));
        hashMapIcon.put("(urbn)", GetImage(context,"music_fan_urban"));
        hashMapIcon.put("(wink)", GetImage(context,"wink1"));
        hashMapIcon.put("(note)", GetImage(context,"music_notes"));
        hashMapIcon.put("(okan)", GetImage(context,"ok"));
        hashMapIcon.put("(shyy)", GetImage(context, "shy"));
        hashMapIcon.put("(tout)", GetImage(context, "tongue"));
        hashMapIcon.put("(trhy)", GetImage(context, "trophy"));
        return  hashMapIcon;
    }

    /**
     * Same twenty images as getIconChat, in an order that matches getListIDIcon entry for entry,
     * so one index names the same image in both lists.
     */
    public  List<Drawable> getListIcon (Context context) {
        List<Drawable> listIcon = new ArrayList<>();
        listIcon.add(GetImage(context, "accept"));
        listIcon.add(GetImage(context, "cheers"));
        listIcon.add(GetImage(context, "crowd"));
        listIcon.add(GetImage(context, "dancing"));
        listIcon.add(GetImage(context, "electric"));
        listIcon.add(GetImage(context, "heart"));
        listIcon.add(GetImage(context, "kiss"));
        listIcon.add(GetImage(context,"laugh"));
        listIcon.add(GetImage(context,"lol"));
        listIcon.add(GetImage(context, "love"));
        listIcon.add(GetImage(context,"mic"));
        listIcon.add(GetImage(context,"music_fan_ear"));
        listIcon.add(GetImage(context,"music_fan_general"));
        listIcon.add(GetImage(context,"music_fan_urban"));
        listIcon.add(GetImage(context,"wink1"));
        listIcon.add(GetImage(context,"music_notes"));
        listIcon.add(GetImage(context,"ok"));
        listIcon.add(GetImage(context, "shy"));
        listIcon.add(GetImage(context, "tongue"));
        listIcon.add(GetImage(context, "trophy"));

        return  listIcon;
    }

    /**
     * Nine mipmap images; names such as "wink" and "shys" are separate resources from the "wink1"
     * and "shy" used in the chat lists.
     */
    public List<Drawable> getFlyIcon(Context context) {
        List<Drawable> listIcon = new ArrayList<>();
        listIcon.add(GetImage(context, "drop"));
        listIcon.add(GetImage(context, "general"));
        listIcon.add(GetImage(context, "hand"));
        listIcon.add(GetImage(context, "musicnote"));
        listIcon.add(GetImage(context, "shys"));
        listIcon.add(GetImage(context, "tongues"));
        listIcon.add(GetImage(context,"urban"));
        listIcon.add(GetImage(context,"wink"));
        listIcon.add(GetImage(context,"winkv2"));
        return listIcon;
    }

    /**
     * Seven images looked up in drawable, not mipmap, so "ok" here is the drawable named ok, a
     * different resource from the mipmap ok in getListIcon.
     */
    public List<Drawable> getFlyIconWithBoder(Context context) {
        List<Drawable> listIcon = new ArrayList<>();
        listIcon.add(GetBackgroundImage(context, "drum"));
        listIcon.add(GetBackgroundImage(context, "guitar"));
        listIcon.add(GetBackgroundImage(context, "hand_heart"));
        listIcon.add(GetBackgroundImage(context, "hand_with_micro"));
        listIcon.add(GetBackgroundImage(context,"ok"));
        listIcon.add(GetBackgroundImage(context,"skate"));
        listIcon.add(GetBackgroundImage(context,"two_hand_flag"));
        return listIcon;
    }

    /**
     * Returns compile-time R.mipmap ids instead of looking names up, so a missing image fails the
     * build rather than failing at runtime.
     */
    public List<Integer> getListIDIcon (Context context) {
        List<Integer> listIcon = new ArrayList<>();
        listIcon.add( R.mipmap.accept);
        listIcon.add( R.mipmap.cheers);
        listIcon.add( R.mipmap.crowd);
        listIcon.add( R.mipmap.dancing);
        listIcon.add( R.mipmap.electric);
        listIcon.add( R.mipmap.heart);
        listIcon.add( R.mipmap.kiss);
        listIcon.add(R.mipmap.laugh);
        listIcon.add(R.mipmap.lol);
        listIcon.add( R.mipmap.love);
        listIcon.add(R.mipmap.mic);
        listIcon.add(R.mipmap.music_fan_ear);
        listIcon.add(R.mipmap.music_fan_general);
        listIcon.add(R.mipmap.music_fan_urban);
        listIcon.add(R.mipmap.wink1);
        listIcon.add(R.mipmap.music_notes);
        listIcon.add(R.mipmap.ok);
        listIcon.add( R.mipmap.shy);
        listIcon.add( R.mipmap.tongue);
        listIcon.add( R.mipmap.trophy);

        return  listIcon;
    }

    /**
     * getIdentifier returns 0 when no mipmap has this name, and getDrawable(0) then throws
     * Resources.NotFoundException; resolving by name also means a renamed image file breaks only
     * at runtime.
     */
    private Drawable GetImage(Context context, String ImageName) {
        Drawable drawable =  context.getResources().getDrawable(context.getResources().getIdentifier(ImageName, "mipmap", context.getPackageName()));
        return drawable;
    }

    /**
     * Six drawable images in fixed order: the three gif_ms entries followed by the three gif_no
     * entries.
     */
    public List<Drawable> getRecordingBackground(Context context) {
        List<Drawable> listImage = new ArrayList<>();
        listImage.add(GetBackgroundImage(context, "gif_ms_1"));
        listImage.add(GetBackgroundImage(context, "gif_ms_2"));
        listImage.add(GetBackgroundImage(context, "gif_ms_3"));
        listImage.add(GetBackgroundImage(context, "gif_no_1"));
        listImage.add(GetBackgroundImage(context, "gif_no_2"));
        listImage.add(GetBackgroundImage(context, "gif_no_3"));
        return listImage;
    }

    /**
     * Same lookup as GetImage but in the drawable type, with the same exception when the name is
     * absent.
     */
    private Drawable GetBackgroundImage(Context context, String ImageName) {
        Drawable drawable =  context.getResources().getDrawable(context.getResources().getIdentifier(ImageName, "drawable", context.getPackageName()));
        return drawable;
    }


}
