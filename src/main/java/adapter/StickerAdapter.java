/*
 * Lists drawable resource ids. The count, the items and the ids mirror the list and its positions,
 * and each item view is a new ImageView showing the id at that position.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Shows each drawable of the list as one item.
 */
public class StickerAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<Integer> drawableIds;

    public StickerAdapter(Context context, ArrayList<Integer> drawableIds) {
        this.context = context;
        this.drawableIds = drawableIds;
    }

    @Override
    public int getCount() {
        return drawableIds.size();
    }

    @Override
    public Object getItem(int position) {
        return drawableIds.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView image = new ImageView(context);
        // Four dp in pixels, truncated by the cast: at density 2.0 each side gets 8 px.
        int padding = (int) (4 * context.getResources().getDisplayMetrics().density);
        image.setPadding(padding, padding, padding, padding);
        image.setImageResource(drawableIds.get(position));
        return image;
    }
}
