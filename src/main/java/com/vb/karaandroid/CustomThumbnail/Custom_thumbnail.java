/*
 * Lets the user lay one of five filter images over a thumbnail received in the "Image" extra, then
 * returns the combined bitmap. onCreate binds the views, makes the preview square at screen width
 * and loads the filter previews; onStart reads the bitmap and shows it. Picking a filter shows it
 * over the preview and records filterIndex. Save builds the result with addImageOverlay and
 * returns it with RESULT_OK under "Image"; Back returns RESULT_CANCELED.
 */
package com.vb.karaandroid.CustomThumbnail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vb.karaandroid.R;
import com.vb.karaandroid.Util;

public class Custom_thumbnail extends AppCompatActivity implements View.OnClickListener {
    ImageView imgOverLay,btnBack;
    LinearLayout btnBolero,btnDance,btnPop,btnHipHop,btnRock;
    FrameLayout layout_thumb;
    ImageView imgBolero,imgDance,imgRock,imgHipHop,imgPop,imgThumbnail;
    /**
     * Values for filterIndex, which chooses the drawable in addImageOverlay.
     */
    private static final int BOLERO_FILTER =1;
    private static final int DANCE_FILTER =2;
    private static final int ROCK_FILTER =3;
    private static final int POP_FILTER =4;
    private static final int HIPHOP_FILTER =5;
    /**
     * resultBitmap starts as srcBitmap and is replaced only when a filter has been chosen.
     */
    Bitmap srcBitmap, resultBitmap;
    int screenWidth= 350;
    TextView btnSave;
    /**
     * -1 means no filter was picked, so Save returns the source bitmap unchanged.
     */
    int filterIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_thumbnail);
        screenWidth = Util.getInstance().getWindowSize(this).widthPixels;
        btnBack    = (ImageView) findViewById(R.id.btnBack);
        btnSave    = (TextView) findViewById(R.id.btnSave);
        imgThumbnail = (ImageView) findViewById(R.id.imgThumbnail);
        imgOverLay = (ImageView) findViewById(R.id.imgOverLay);
        btnBolero = (LinearLayout) findViewById(R.id.btnBolero);
        btnDance = (LinearLayout) findViewById(R.id.btnDance);
        btnPop = (LinearLayout) findViewById(R.id.btnPop);
        btnHipHop = (LinearLayout) findViewById(R.id.btnHiphop);
        btnRock = (LinearLayout) findViewById(R.id.btnRock);
        layout_thumb = (FrameLayout) findViewById(R.id.layout_thumb);
        imgBolero = (ImageView) findViewById(R.id.imgBolero);
        imgDance = (ImageView) findViewById(R.id.imgDance);
        imgRock = (ImageView) findViewById(R.id.imgRock);
        imgHipHop = (ImageView) findViewById(R.id.imgHipHop);
        imgPop = (ImageView) findViewById(R.id.imgPop);

        // Setting the height to the screen width makes the preview square.
        layout_thumb.getLayoutParams().height = screenWidth;
        Glide.with(this).load(R.mipmap.bolero_filter).into(imgBolero);
        Glide.with(this).load(R.mipmap.dance_filter).into(imgDance);
        Glide.with(this).load(R.mipmap.rock_filter).into(imgRock);
        Glide.with(this).load(R.mipmap.hiphop_filter).into(imgHipHop);
        Glide.with(this).load(R.mipmap.pop_filter).into(imgPop);

        btnBolero.setOnClickListener(this);
        btnDance.setOnClickListener(this);
        btnPop.setOnClickListener(this);
        btnHipHop.setOnClickListener(this);
        btnRock.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        btnSave.setOnClickListener(this);

        // The loading indicator is stopped in onStart, which runs after onCreate once the bitmap
        // is read.
        Util.getInstance().showLoading(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // Read again on every onStart, which resets resultBitmap to the source. The chosen
        // filterIndex is kept, and the overlay is drawn only at save time.
        srcBitmap = intent.getParcelableExtra("Image");
        resultBitmap = srcBitmap;
        if (srcBitmap != null)
            imgThumbnail.setImageBitmap(srcBitmap);

        Util.getInstance().stopLoading();
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, and a later filter click replaces both the overlay image
        // and filterIndex.
        if (v == btnBolero){
            Glide.with(this).load(R.mipmap.bolero_filter).into(imgOverLay);
            filterIndex = BOLERO_FILTER;
        }
        else
        if (v == btnDance){
            Glide.with(this).load(R.mipmap.dance_filter).into(imgOverLay);
            filterIndex = DANCE_FILTER;
        }
        else
        if (v == btnPop){
            Glide.with(this).load(R.mipmap.pop_filter).into(imgOverLay);
            filterIndex = POP_FILTER;
        }
        else
        if (v == btnHipHop){
            Glide.with(this).load(R.mipmap.hiphop_filter).into(imgOverLay);
            filterIndex = HIPHOP_FILTER;
        }
        else
        if (v == btnRock){
            Glide.with(this).load(R.mipmap.rock_filter).into(imgOverLay);
            filterIndex = ROCK_FILTER;
        }
        else
             if (v == btnBack){
            Intent returnIntent = new Intent();
            setResult(Activity.RESULT_CANCELED, returnIntent);
            finish();
        }
        else
        if (v== btnSave){
            addImageOverlay();
            Intent returnIntent = new Intent();
            // The bitmap travels back as a Parcelable extra under the same "Image" key it arrived
            // with.
            returnIntent.putExtra("Image",resultBitmap);
            setResult(Activity.RESULT_OK, returnIntent);
            finish();
        }
    }
    /**
     * Draws the source bitmap then the chosen filter at the top-left, on a canvas sized to the
     * scaled filter, so the source is scaled to fit that size.
     */
    private void addImageOverlay() {

        // Any filterIndex outside the five constants, including -1, returns early and leaves
        // resultBitmap as it was.
        Bitmap myBitmap = null;
        if (filterIndex == BOLERO_FILTER)
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.bolero_filter);
        else
        if (filterIndex == DANCE_FILTER)
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.dance_filter);
        else
        if (filterIndex == ROCK_FILTER)
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.rock_filter);
        else
        if (filterIndex == HIPHOP_FILTER)
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.hiphop_filter);
        else
        if (filterIndex ==POP_FILTER)
            myBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.pop_filter);
        else
            return;


        myBitmap = Util.getInstance().scaleDown(myBitmap,300,false);
        // The output takes its size and config from the scaled filter, not from the source.
        Bitmap result = Bitmap.createBitmap(myBitmap.getWidth(), myBitmap.getHeight(), myBitmap.getConfig());

        Canvas resultCanvas = new Canvas(result);
        Matrix matrix = new Matrix();
        // Example: for a 300x300 result and a 600x400 source, the scale is 0.5 by 0.75. The float
        // cast keeps these from truncating to 0.
        matrix.setScale(result.getWidth() / (float) srcBitmap.getWidth(), result.getHeight() / (float) srcBitmap.getHeight());
        resultCanvas.drawBitmap(srcBitmap, matrix, null);
        // Drawn after the source, so the filter lies on top of it.
        resultCanvas.drawBitmap(myBitmap, 0.f, 0.f, null);
        resultBitmap = result;
    }
}
