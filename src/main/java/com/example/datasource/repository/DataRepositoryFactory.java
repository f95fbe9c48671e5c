/*
 * Builds the repository from the RemoteDataSource and PreferenceHelper instances for the given
 * context, with or without a token. Both paths end in DataRepository.getInstance, so whichever
 * runs first fixes the remote source for every later caller.
 */
package com.example.datasource.repository;

import android.content.Context;

import com.example.datasource.source.preference.PreferenceHelper;
import com.example.datasource.source.remote.RemoteDataSource;

public class DataRepositoryFactory {
    public static DataRepository createDataRepository(Context context, String token) {
        return DataRepository.getInstance(RemoteDataSource.getInstance(context, token), PreferenceHelper.getInstance(context));
    }

    public static DataRepository createDataRepositoryNoToken(Context context) {
        return DataRepository.getInstance(RemoteDataSource.getInstanceNotoken(context), PreferenceHelper.getInstance(context));
    }
}
