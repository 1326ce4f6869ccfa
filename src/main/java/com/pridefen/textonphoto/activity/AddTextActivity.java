/*
 * Turns typed text into a black picture and hands it back to the calling screen. Done runs
 * makeBitmap, stores the bitmap and the bar's progress in TextBitmapHolder, then finishes. A
 * subclass changes what is shown through layoutRes and what is handed back by overriding
 * makeBitmap. Every layout used must hold etText, sbOpacity and btnDone.
 */
package com.pridefen.textonphoto.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pridefen.textonphoto.R;

import data.TextBitmapHolder;

/**
 * Text screen: the typed text is drawn into a bitmap just large enough for it, which goes back to
 * the editor with the chosen opacity (0..255) under RESULT_OK. An empty text is refused.
 */
public class AddTextActivity extends AppCompatActivity implements View.OnClickListener {

    /** Set before onCreate by a screen that shows another layout with the same opacity bar and Done. */
    public int layoutRes = R.layout.activity_add_text;
    public SeekBar opacityBar;
    public EditText textInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutRes);
        textInput = findViewById(R.id.etText);
        opacityBar = findViewById(R.id.sbOpacity);
        findViewById(R.id.btnDone).setOnClickListener(this);
    }

    /**
     * The picture to hand back, or null when there is nothing to hand back.
     */
    public Bitmap makeBitmap() {
        String text = textInput.getText().toString();
        // Text of only whitespace counts as empty; the null return makes onClick show the toast
        // and keep the screen open.
        if (text.trim().isEmpty()) {
            return null;
        }
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48 * getResources().getDisplayMetrics().density);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The width is the text's advance and the height runs from ascent to descent. Ascent is
        // negative, so a baseline at -ascent puts the tallest glyph's top at row 0. With ascent
        // -89 and descent 23, the bitmap is 112 px high and the baseline sits at y 89.
        Bitmap bitmap = Bitmap.createBitmap((int) Math.ceil(paint.measureText(text)),
                (int) Math.ceil(metrics.descent - metrics.ascent), Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        Bitmap bitmap = makeBitmap();
        if (bitmap == null) {
            Toast.makeText(this, "Please type some text", Toast.LENGTH_SHORT).show();
            return;
        }
        TextBitmapHolder.bitmap = bitmap;
        TextBitmapHolder.opacity = opacityBar.getProgress();
        setResult(RESULT_OK);
        finish();
    }
}
