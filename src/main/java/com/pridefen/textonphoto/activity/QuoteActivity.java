/*
 * Reuses the text screen's Done flow with a quote picture instead of typed text. The instance
 * initializer switches layoutRes before onCreate runs, and makeBitmap decodes the quote that is
 * shown, so it never returns null.
 */
package com.pridefen.textonphoto.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.pridefen.textonphoto.R;

import util.AppHelper;

/**
 * Quote screen: shows the quote at AppHelper.quotePosition of the editor's list (quote_1 first)
 * and hands it back like the text screen, with its opacity.
 */
public class QuoteActivity extends AddTextActivity {

    public int quoteRes;

    {
        layoutRes = R.layout.activity_quote;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawable is looked up by name, one above the list index: position 2 gives quote_3.
        quoteRes = getResources().getIdentifier("quote_" + (AppHelper.quotePosition + 1), "drawable", getPackageName());
        ((ImageView) findViewById(R.id.ivQuote)).setImageResource(quoteRes);
    }

    @Override
    public Bitmap makeBitmap() {
        return BitmapFactory.decodeResource(getResources(), quoteRes);
    }
}
