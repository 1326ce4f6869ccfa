/*
 * Feeds BackgroundItem entries to a list view. The count and the items come straight from the
 * shared list, and an item's id is its position. Each row is inflated from item_background and
 * shows the item's thumbnail and, when the item is locked, a lock mark.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pridefen.textonphoto.R;

import java.util.ArrayList;

import model.BackgroundItem;

/**
 * The background list: each item's thumbnail, with a lock mark while it is locked.
 */
public class BackgroundAdapter extends BaseAdapter {

    public final Context context;
    public final ArrayList<BackgroundItem> items;

    public BackgroundAdapter(Context context, ArrayList<BackgroundItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_background, parent, false);
        ((ImageView) view.findViewById(R.id.ivThumb)).setImageResource(items.get(position).thumbRes);
        // The mark reflects the locked flag only at the moment the row is built, so a changed flag
        // shows up only after the rows are built again, for example after a data-change notice.
        view.findViewById(R.id.ivLock).setVisibility(items.get(position).locked ? View.VISIBLE : View.GONE);
        return view;
    }
}
