/*
 * Request for DataRepository.getGenresSongBook; its genre list starts empty rather than null.
 */
package com.example.datasource.source.models;

import java.util.ArrayList;

public class RequestGenres extends ResponseModel {
    public ArrayList<String> genres = new ArrayList<>();
}
