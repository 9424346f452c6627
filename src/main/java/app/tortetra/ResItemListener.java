/*
 * Callbacks for when a resource item is added and when it starts.
 */
package app.tortetra;

import com.dranonix.art.generator.effectmovepic.model.melrivan.BaseResItem;

public interface ResItemListener {
    void onItemStart(BaseResItem item);
    void onItemAdded(BaseResItem item);
}
