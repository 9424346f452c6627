package xmas;

import android.app.Activity;
import android.content.Intent;

import com.dranonix.art.generator.activity.XmasArtworkActivity;

/**
 * Opens the Christmas artwork page, optionally on one item (the identifier XmasArtworkActivity
 * reads from INTENT_KEY_ITEM_BEAN_IDENTIFIER).
 */
public class XmasArtworkLauncher {
    private String itemId;

    public XmasArtworkLauncher withItemId(String itemId) {
        this.itemId = itemId;
        return this;
    }

    public void launch(Activity activity) {
        Intent intent = new Intent(activity, XmasArtworkActivity.class);
        intent.putExtra("INTENT_KEY_ITEM_BEAN_IDENTIFIER", itemId);
        activity.startActivity(intent);
    }
}
