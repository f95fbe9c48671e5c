/*
 * String constants shared by the data layer: the server base address, the upload endpoint given
 * both as a full address and as a path relative to that base, and keys for tabs, rankings, feed
 * items and the three load modes.
 */
package com.example.datasource.source.utils;

public class Constant {
    public static final String BASE_URL = "http://songstage.example/";
    public static final String ROOT_UPLOAD_FILE_URL = "http://songstage.example/v2/files/upload";
    public static final String UPLOAD_FILE_URL = "v2/files/upload";
    public static final String TYPE_TAB = "typeTab";

    public static final String RANK_WEEK = "pepsi";

    public static final String PEPSI_RANK = "rank_pepsi";
    public static final String RESPONSE_FEED_ITEM = "RESPONSE_FEED_ITEM";

    public static final String GET_DATA_NORMAL = "get_data_normal";
    public static final String PULL_REFRESH = "pull_refresh";
    public static final String LOAD_MORE = "load_more";
}
