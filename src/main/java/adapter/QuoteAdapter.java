/*
 * Reuses StickerAdapter unchanged, so a quote item is the drawable id at its position, shown
 * padded in an ImageView.
 */
package adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The quote list: one quote picture per item, shown like the stickers.
 */
public class QuoteAdapter extends StickerAdapter {

    public QuoteAdapter(Context context, ArrayList<Integer> quoteIds) {
        super(context, quoteIds);
    }
}
