/*
 * Holds a user's profile, account flags, point tallies, and follower, following and genre lists in
 * a serializable bean. A static currentUser slot is shared by all instances. getCurrentUser
 * refills it from CustomSharedPreferences under the key user, or with a blank User when nothing is
 * stored. setCurrentUser overwrites it directly. The list setters ignore null, so the lists keep
 * the empty ArrayLists they start with until a non-null list replaces them.
 */
package com.vb.karaandroid.object;

import android.content.Context;

import com.vb.karaandroid.thirdParty.CustomSharedPreferences;

import java.util.ArrayList;
import java.util.List;

public class User extends BaseObject {
    /**
     * Static, so it is shared by every User and is left out of any instance's serialized form.
     */
    static User currentUser;
    String id;
    /**
     * email and phoneNumber start as empty strings, while the other String fields start null.
     */
    String email = "";
    String phoneNumber = "";
    String firstName;
    String lastName;
    String inviteCode;
    String facebookId;
    String address;
    String city;
    String longLocation;
    String lat;
    String gender;
    String description;
    String userName;
    String fullName;
    String avatarUrl;
    String token;
    boolean isIdol;
    boolean isNewUser;
    boolean isActive;
    boolean isVip;
    /**
     * Starts empty and is replaced, not merged, by setListFollowers; listFollowing and
     * listGenresType below work the same way.
     */
    List<String> listFollowers = new ArrayList<>();

    /**
     * Each point counter is a separate int with its own accessors; nothing here keeps totalPoints
     * equal to any sum of the others.
     */
    int totalPoints;
    int socialPoints;
    int singPoints;
    int invitePoints;
    int weekSingPoints;
    int weekSocialPoints;
    int weekInvitePoints;
    int weekScanPoints;
    int pepsiPoints;
    int scanPoints;
    int playPoints;

    List<String> listFollowing = new ArrayList<>();
    List<String> listGenresType = new ArrayList<>();

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setTotalPoints(int totalPoints) {
        this.totalPoints = totalPoints;
    }

    public int getTotalPoints() {
        return totalPoints;
    }

    public void setSocialPoints(int socialPoints) {
        this.socialPoints = socialPoints;
    }

    public int getSocialPoints() {
        return socialPoints;
    }

    public void setSingPoints(int singPoints) {
        this.singPoints = singPoints;
    }

    public int getSingPoints() {
        return singPoints;
    }

    public void setInvitePoints(int invitePoints) {
        this.invitePoints = invitePoints;
    }

    public int getInvitePoints() {
        return invitePoints;
    }

    public void setWeekSingPoints(int weekSingPoints) {
        this.weekSingPoints = weekSingPoints;
    }

    public int getWeekSingPoints() {
        return weekSingPoints;
    }

    public void setWeekSocialPoints(int weekSocialPoints) {
        this.weekSocialPoints = weekSocialPoints;
    }

    public int getWeekSocialPoints() {
        return weekSocialPoints;
    }

    public void setWeekInvitePoints(int weekInvitePoints) {
        this.weekInvitePoints = weekInvitePoints;
    }

    public int getWeekInvitePoints() {
        return weekInvitePoints;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }


    public void setPepsiPoints(int pepsiPoints) {
        this.pepsiPoints = pepsiPoints;
    }

    public int getPepsiPoints() {
        return pepsiPoints;
    }


    public void setListFollowing(List<String> listFollowing) {
        // A null argument is ignored and the current list stays; a non-null list is stored by
        // reference, so the caller's later edits show through the getter.
        if (listFollowing != null) {
            this.listFollowing = listFollowing;
        }
    }

    public List<String> getListFollowing() {
        return listFollowing;
    }

    public void setListFollowers(List<String> listFollowers) {
        if (listFollowers != null) {
            this.listFollowers = listFollowers;
        }
    }

    public List<String> getListFollowers() {
        return listFollowers;
    }

    public void setListGenresType(List<String> listGenresType) {
        if (listGenresType != null) {
            this.listGenresType = listGenresType;
        }
    }

    public List<String> getListGenresType() {
        return listGenresType;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * An instance method writing the static field, so calling it on any User changes the one
     * shared currentUser; the next getCurrentUser call replaces that value again.
     */
    public void setCurrentUser(User currentUser) {
        User.currentUser = currentUser;
    }

    public static User getCurrentUser(Context context) {
        // Builds a new CustomSharedPreferences from the given Context on every call.
        CustomSharedPreferences customSharedPreferences = new CustomSharedPreferences(context);
        // getObject is called once here to test for a stored user and again below to keep it, so
        // storage is read twice when a user exists.
        if (customSharedPreferences.getObject("user", User.class) == null) {
            // With nothing stored, the result is a blank User with empty email, phone and lists,
            // so this method does not return null on that path.
            currentUser = new User();
        } else {
            currentUser = customSharedPreferences.getObject("user", User.class);
        }
        return currentUser;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    public String getInviteCode() {
        return inviteCode;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    public int getScanPoints() {
        return scanPoints;
    }

    public void setScanPoints(int scanPoints) {
        this.scanPoints = scanPoints;
    }

    public int getPlayPoints() {
        return playPoints;
    }

    public void setPlayPoints(int playPoints) {
        this.playPoints = playPoints;
    }

    public void setIdol(boolean idol) {
        isIdol = idol;
    }

    public boolean isIdol() {
        return isIdol;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }


    public int getWeekScanPoints() {
        return weekScanPoints;
    }

    public void setWeekScanPoints(int weekScanPoints) {
        this.weekScanPoints = weekScanPoints;
    }
}
