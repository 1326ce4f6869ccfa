/*
 * Connects a list to the editor. The tapped position indexes activity.stickerIds, that resource is
 * decoded, and addSticker receives the bitmap.
 */
package listener;

import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.AdapterView;

import com.pridefen.textonphoto.activity.EditActivity;

/**
 * Sticker list taps: the tapped sticker's image goes on the picture as a new, selected sticker.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

    private final EditActivity activity;

    public ItemClickListener(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position must stay within stickerIds, so the list's adapter has to mirror that list
        // in the same order.
        activity.addSticker(BitmapFactory.decodeResource(activity.getResources(), activity.stickerIds.get(position)));
    }
}
