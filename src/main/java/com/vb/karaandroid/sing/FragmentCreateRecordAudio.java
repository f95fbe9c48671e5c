/*
 * Records the singer's voice from the microphone while the song's beat plays, and scrolls and
 * highlights the lyric lines in time with it. The string passed under the lyricUrl argument is
 * parsed into timed rows. The shared player is set up with the beat. When playback starts, its
 * listener builds one text row per lyric line, schedules each row's highlight on the handler, and
 * starts the recorder. Close stops the recorder, pauses the player and hands the file path to
 * FragmentViewRecord. onDestroyView cancels any pending highlights and stops the recorder.
 */
package com.vb.karaandroid.sing;

import android.graphics.Color;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.vb.karaandroid.BaseSingFragment;
import com.vb.karaandroid.R;
import com.vb.karaandroid.SingActivity;
import com.vb.karaandroid.mediaPlayer.MyMediaPlayer;
import com.vb.karaandroid.myInterface.MediaPlayerListener;
import com.vb.karaandroid.thirdParty.AutoResizeTextView;
import com.vb.karaandroid.thirdParty.DefaultLrcBuilder;
import com.vb.karaandroid.thirdParty.ILrcBuilder;
import com.vb.karaandroid.thirdParty.LrcRow;

import java.io.IOException;
import java.util.List;

public class FragmentCreateRecordAudio extends BaseSingFragment implements View.OnClickListener {
    LinearLayout layoutContainer, layoutOption;
    ScrollView scrollView;
    MediaRecorder myAudioRecorder;
    String outputFile;
    List<LrcRow> rows;
    /**
     * Every highlight runnable is posted to this one handler, so onDestroyView can cancel all
     * pending ones in a single call.
     */
    Handler handler = new Handler();
    /**
     * oldText is the row highlighted last, so the next highlight can turn it back to black.
     */
    TextView txtClose, oldText;

    @Override
    protected int getResourceLayout() {
        return R.layout.fragment_create_record_audio;
    }

    @Override
    protected void initializeView() {
        ((SingActivity) getActivity()).songObject.setFileStyle("audio");
        layoutContainer = (LinearLayout) myView().findViewById(R.id.layoutContainer);
        scrollView = (ScrollView) myView().findViewById(R.id.scrollView);
        txtClose = (TextView) myView().findViewById(R.id.txtClose);
        layoutOption = (LinearLayout) myView().findViewById(R.id.layoutOption);

        // A zero-length slide-out hides the option bar at once when the screen opens.
        YoYo.with(Techniques.SlideOutUp).duration(0).playOn(layoutOption);
        String lrc = getArguments().getString("lyricUrl");
        ILrcBuilder builder = new DefaultLrcBuilder();
        // Each returned row carries its lyric text and a time, and that time becomes the highlight
        // delay in lyric().
        rows = builder.getLrcRows(lrc);
        MyMediaPlayer.getInstance().setUpMediaPlayer(getActivity(), null, songObject.getBeatUrl());
        MyMediaPlayer.getInstance().setMediaPlayerListener(new MediaPlayerListener() {
            @Override
            public void onStart() {
                // Both the rows and the recorder start from the moment the beat starts, so
                // highlight delays and the recording line up with the music.
                lyric();
                voiceRecord();
            }

            @Override
            public void onCompleteMedia() {

            }

            @Override
            public void onChange(StatusMedia status) {

            }
        });
        txtClose.setOnClickListener(this);
    }

    // Highlights the given lyric row after the delay and scrolls it into view
    private void test(long time, final LinearLayout linearLayout, final TextView rowTextView) {
        // The delay counts from when the runnable is posted, which is the player's onStart, so
        // rows light up in order of their times.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (oldText != null) {
                    oldText.setTextColor(Color.BLACK);
                }
                // The row is placed a little below the top. For a row with top 400 and height 50,
                // the view scrolls to 400 - 50 - 100 = 250.
                scrollView.smoothScrollTo(0, rowTextView.getTop() - rowTextView.getHeight() - 100);
                rowTextView.setTextColor(Color.BLUE);
                oldText = rowTextView;
            }
        }, time);
    }

    @Override
    public void onClick(View v) {
        if (v == txtClose) {
            // The recorder is stopped before its path is passed on, so the next screen gets a
            // finished file.
            stopRecorder();
            MyMediaPlayer.getInstance().pause();
            Bundle bundle = new Bundle();
            bundle.putString("fileUrl", outputFile);
            changeFragment(new FragmentViewRecord(), bundle, true);
        }
    }

    @Override
    public void onDestroyView() {
        // Pending highlights are removed first, so none runs against views that are being torn
        // down.
        handler.removeCallbacksAndMessages(null);
        stopRecorder();
        super.onDestroyView();
    }

    private void stopRecorder() {
        // The null check lets both onClick and onDestroyView call this. The second call returns
        // early because the field is cleared below.
        if (myAudioRecorder == null) {
            return;
        }
        try {
            // MediaRecorder.stop throws a RuntimeException when no valid audio was captured, for
            // example right after start or when start never ran. Catching it lets release still
            // run.
            myAudioRecorder.stop();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        myAudioRecorder.release();
        myAudioRecorder = null;
    }

    private void voiceRecord() {
        // MediaRecorder needs its setters in this order: source, then format, then encoder, with
        // the output file set before prepare.
        myAudioRecorder = new MediaRecorder();
        myAudioRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        myAudioRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        myAudioRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        myAudioRecorder.setAudioEncodingBitRate(16);
        myAudioRecorder.setAudioSamplingRate(44100);
        // Every take writes to the same recording.m4a in external storage, so a new take
        // overwrites the last one.
        outputFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/recording.m4a";
        myAudioRecorder.setOutputFile(outputFile);
        try {
            // If prepare throws, start is skipped but the recorder stays non-null. stopRecorder
            // later absorbs the failed stop and releases it.
            myAudioRecorder.prepare();
            myAudioRecorder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void lyric() {
        for (int i = 0; i < rows.size(); i++) {
            LrcRow lrcRow = rows.get(i);
            AutoResizeTextView rowTextView = new AutoResizeTextView(getActivity());
            TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT, 1);
            rowTextView.setLayoutParams(params);
            rowTextView.setMaxLines(1);
            rowTextView.setGravity(Gravity.CENTER);
            rowTextView.setTextColor(getResources().getColor(R.color.gray));
            rowTextView.setText(lrcRow.content);
            test(lrcRow.time, null, rowTextView);
            layoutContainer.addView(rowTextView);
        }
    }

}
