/*
 * Lists recordings inside a profile pager. These are the signed-in user's own, or, when the "page"
 * argument is "edit", those of the user named by the "id" argument. onResume fetches the list
 * once, using a null adapter as the not-yet-loaded mark, and later resumes reuse listSongObject.
 * An empty list shows a prompt instead of the ListView. Tapping a song opens FragmentDetailSong
 * and registers a media player listener that tracks idSelect; the discover image switches the main
 * fragment to the song book.
 */
package com.vb.karaandroid.main.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vb.karaandroid.BaseFragmentPager2;
import com.vb.karaandroid.ConnectData.Service;
import com.vb.karaandroid.Enum.ActionBar;
import com.vb.karaandroid.Enum.TypeChangeFragment;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Song.FragmentDetailSong;
import com.vb.karaandroid.Util;
import com.vb.karaandroid.adapter.SongAdapter;
import com.vb.karaandroid.callback.GetMyRecordCallback;
import com.vb.karaandroid.main.FragmentMain;
import com.vb.karaandroid.main.songBook.FragmentSongBook;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.object.SongObject;

import java.util.ArrayList;
import java.util.List;

public class FragmentRecordings extends BaseFragmentPager2 implements View.OnClickListener {

  ListView listViewSong;

  SongAdapter adapter;

  List<SongObject> listSongObject = new ArrayList<>();

  ImageView imgDiscover;

  LinearLayout layoutRecordings;

  TextView txtInforUser;

  /**
   * Id of the song last opened; it is cleared when playback completes, stops or is released.
   */
  String idSelect = "";

  boolean isPause;

  @Override protected int getResourceLayout() {
    return R.layout.fragment_recordings;
  }

  @Override protected void initializeView() {
    listViewSong = (ListView) myView().findViewById(R.id.listViewSong);
    imgDiscover = (ImageView) myView().findViewById(R.id.imgDiscover);
    layoutRecordings = (LinearLayout) myView().findViewById(R.id.layoutRecordings);
    txtInforUser = (TextView) myView().findViewById(R.id.txtInforUser);

    // The loading indicator started here is stopped by every branch of onResume, on success and on
    // failure.
    Util.getInstance().showLoading(getActivity());

    imgDiscover.setOnClickListener(this);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  @Override public void onResume() {
    super.onResume();

    String page = "";

    String userName = "";

    // Without arguments, page stays empty and the own-recordings branch runs.
    if (getArguments() != null) {
      page = getArguments().getString("page");
      userName = getArguments().getString("username");
    }

    if (page.equals("edit")) {

      String idUser = getArguments().getString("id");

      // Copied into an effectively final local so the callback can use it.
      String finalUserName = userName;

      layoutRecordings.setVisibility(View.GONE);

      // A null adapter means nothing has loaded yet. Once createListSong builds one, later resumes
      // reuse listSongObject without a new request.
      if (adapter == null) {
        Service.getInstance().getRecordByID(getActivity(), idUser, new GetMyRecordCallback() {
          @Override public void onSuccess(List<SongObject> result) {

            layoutRecordings.setVisibility(View.GONE);

            listSongObject = result;

            // An empty result shows the user name followed by a fixed label in txtInforUser
            // instead of the list.
            if (listSongObject.size() == 0) {
              listViewSong.setVisibility(View.GONE);
              txtInforUser.setVisibility(View.VISIBLE);
              txtInforUser.setText(finalUserName + " chưa có bản thu");
            } else {
              listViewSong.setVisibility(View.VISIBLE);
              txtInforUser.setVisibility(View.GONE);
              createListSong();
            }

            Util.getInstance().stopLoading();
          }

          @Override public void onFail(String errorMessage) {
            Util.getInstance().stopLoading();
          }
        });
      } else {
        if (listSongObject.size() == 0) {
          listViewSong.setVisibility(View.GONE);
          txtInforUser.setVisibility(View.VISIBLE);
          txtInforUser.setText(finalUserName + " chưa có bản thu");
        } else {
          listViewSong.setVisibility(View.VISIBLE);
          txtInforUser.setVisibility(View.GONE);
          createListSong();
        }
        Util.getInstance().stopLoading();
      }
    } else {

      txtInforUser.setVisibility(View.GONE);

      if (adapter == null) {
        Service.getInstance().getMyRecord(getActivity(), new GetMyRecordCallback() {
          @Override public void onSuccess(List<SongObject> result) {
            listSongObject = result;

            // With no recordings of the user's own, layoutRecordings replaces the list.
            if (listSongObject.size() == 0) {
              listViewSong.setVisibility(View.GONE);
              layoutRecordings.setVisibility(View.VISIBLE);
            } else {
              listViewSong.setVisibility(View.VISIBLE);
              layoutRecordings.setVisibility(View.GONE);
              createListSong();
            }

            Util.getInstance().stopLoading();
          }

          @Override public void onFail(String errorMessage) {
            Util.getInstance().stopLoading();
          }
        });
      } else {
        if (listSongObject.size() == 0) {
          listViewSong.setVisibility(View.GONE);
          layoutRecordings.setVisibility(View.VISIBLE);
        } else {
          listViewSong.setVisibility(View.VISIBLE);
          layoutRecordings.setVisibility(View.GONE);
          createListSong();
        }
        Util.getInstance().stopLoading();
      }
    }

  }

  @Override protected String setTitle() {
    return null;
  }

  @Override protected ActionBar[] setIconActionBar() {
    ActionBar[] actionBar = {};
    return actionBar;
  }

  @Override protected void update() {

  }

  /**
   * Reattaches the existing adapter, or on first use builds one over listSongObject with the click
   * handling below.
   */
  private void createListSong() {
    if (adapter != null) {
      listViewSong.setAdapter(adapter);
    } else {
      adapter = new SongAdapter(getActivity(), listSongObject);
      adapter.setItemClickListener(new SongAdapter.ItemClickListener() {
        @Override public void onItemClick(SongObject songObject) {
          Bundle bundle = new Bundle();
          bundle.putSerializable("song", songObject);
          bundle.putSerializable("page", "FragmentRecordings");
          changeFragment(new FragmentDetailSong(), bundle, true);

          idSelect = songObject.getId();

          // Completion or a Stop or Release status clears idSelect. Stop and Release also pause
          // the adapter, while start and completion drive setImgPlaySeekBar.
          MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override public void onCompleteMedia() {
              setImgPlaySeekBar(false);
              idSelect = "";
            }

            @Override public void onChange(StatusMedia statusMedia) {
              if (statusMedia.equals(StatusMedia.Stop) || statusMedia.equals(
                  StatusMedia.Release)) {
                adapter.pauseMedia();

                idSelect = "";
              }
            }

            @Override public void onStart() {
              setImgPlaySeekBar(true);
            }
          });

        }
      });
      listViewSong.setAdapter(adapter);
    }
  }

  @Override protected boolean isRefresh() {
    return true;
  }

  /**
   * Stores the page, user id and user name in the arguments that onResume reads.
   */
  public static FragmentRecordings newInstance(String page, String idUser, String userName) {
    FragmentRecordings fragment = new FragmentRecordings();
    Bundle args = new Bundle();
    args.putString("page", page);
    args.putString("id", idUser);
    args.putString("username", userName);
    fragment.setArguments(args);
    return fragment;
  }

  @Override public void onClick(View v) {
    if (v == imgDiscover) {

      // Depends on this fragment sitting two levels below a fragment whose manager holds
      // FragmentMain under that tag.
      FragmentMain fragmentMain = (FragmentMain) getParentFragment().getParentFragment()
          .getFragmentManager()
          .findFragmentByTag("FragmentMain");

      fragmentMain.changeFragment(new FragmentSongBook(), true, TypeChangeFragment.LEFT_RIGHT);
    }
  }

}
