/*
 * Holds a shared, mutable list of preset collection entries, filled once by the static initializer
 * when the class is first loaded.
 */
package paipan.core.app.main.data;

import java.util.ArrayList;
import java.util.List;

import paipan.core.app.main.state.CollectionItem;

/** The built-in collection entries, listed before the user's own. */
public class CollectionData {
    public static final List<CollectionItem> items = new ArrayList<>();

    static {
        items.add(new CollectionItem(1949, 10, 1, 15, 0, "开国大典，天安门广场"));
        items.add(new CollectionItem(2008, 8, 8, 20, 0, "北京奥运会开幕"));
        // Added after the 2008 entry, so the list keeps insertion order rather than date order.
        items.add(new CollectionItem(2003, 10, 15, 9, 0, "神舟五号发射"));
    }
}
