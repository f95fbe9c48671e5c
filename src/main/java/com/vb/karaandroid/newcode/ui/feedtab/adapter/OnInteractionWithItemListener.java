/*
 * Callbacks for item interactions. The audio and video taps carry the generic item type, while the
 * song book and rank tabs pass their own concrete models.
 */
package com.vb.karaandroid.newcode.ui.feedtab.adapter;

import com.example.datasource.source.models.ResponseGenres;
import com.example.datasource.source.models.ResponseRankItem;

public interface OnInteractionWithItemListener<T> {
    void onInteractionWithItemAudioListener(T item);

    void onInteractionWithItemVideoListener(T item);

    void onInteractionSongBookTabWithItemListener(ResponseGenres genres);

    void onInteractionRankTabWithItemListener(ResponseRankItem responseRankItem);
}
