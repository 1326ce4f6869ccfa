/*
 * Displays and shares the file named by EditActivity.savedImagePath; that path must be set before
 * this screen starts.
 */
package com.pridefen.textonphoto.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.pridefen.textonphoto.R;

import java.io.File;

import util.AppHelper;

/**
 * Shows the picture the editor saved last. Share sends it to other apps; Done returns RESULT_OK,
 * which closes the editor too.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.ivShare)).setImageBitmap(BitmapFactory.decodeFile(EditActivity.savedImagePath));
        findViewById(R.id.btnShare).setOnClickListener(this);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnShare) {
            // The file goes out as a content Uri from the app's FileProvider, and the read grant
            // lets the chosen app open it.
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, AppHelper.shareUri(this, new File(EditActivity.savedImagePath)))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(send, "Share picture"));
        } else {
            // Every click other than Share lands here. Back never does, so Back leaves the default
            // RESULT_CANCELED and the editor stays open.
            setResult(RESULT_OK);
            finish();
        }
    }
}
