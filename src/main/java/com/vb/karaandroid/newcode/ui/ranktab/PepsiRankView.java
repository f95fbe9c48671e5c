/*
 * Callbacks the ranking presenter uses: BaseView's indicator methods, plus showData for the loaded
 * rows.
 */
package com.vb.karaandroid.newcode.ui.ranktab;

import com.example.datasource.source.models.ResponseRankItem;
import com.vb.karaandroid.base.BaseView;

import java.util.ArrayList;

public interface PepsiRankView extends BaseView {
    void showData(ArrayList<ResponseRankItem> list);
}
