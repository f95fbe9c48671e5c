/*
 * Empty common supertype for RequestGenres, ResponseKaraIdolItem and ResponseRankItem.
 */
package com.example.datasource.source.models;

public class ResponseModel {
}
