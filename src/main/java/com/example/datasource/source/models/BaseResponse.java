/*
 * Generic Gson envelope: an error code, an error message and a list of T parsed from "result".
 */
package com.example.datasource.source.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BaseResponse<T> {
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("errorMessage")
    public String errorMessage;
    /**
     * Starts empty, so a reply that omits "result" yields an empty list rather than null.
     */
    @SerializedName("result")
    public ArrayList<T> results = new ArrayList<>();
}
