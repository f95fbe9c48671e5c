/*
 * Unannotated request object for DataRepository.getDataFeedFriendTab; every field defaults to zero
 * or null.
 */
package com.example.datasource.source.models;

public class RequestFeed {
    public int limit;
    public int offset;
    public String orderBy;
    public String type;
}
