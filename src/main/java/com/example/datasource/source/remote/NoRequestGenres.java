/*
 * Field-less request body that Gson serializes as {} for getGenresSongBookAll.
 */
package com.example.datasource.source.remote;

class NoRequestGenres {
    public NoRequestGenres(){}
}
