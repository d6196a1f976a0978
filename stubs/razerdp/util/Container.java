package razerdp.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * Stand-in (not served) for the popup register the app imports from the BasePopup library's
 * package: show(tag, popup) shows a popup and keeps it under the tag (a screen's name);
 * removePopupAll(tag) dismisses the kept popups of that tag, or of every tag when the tag is empty.
 */
public class Container {
    private static final Container INSTANCE = new Container();
    private final List<Object[]> mPopups = new ArrayList<>();

    public static Container getInstance() {
        return INSTANCE;
    }

    public void show(String tag, BasePopupWindow popup) {
        if (popup == null) {
            return;
        }
        // Popups closed since they were kept are forgotten.
        for (Iterator<Object[]> it = mPopups.iterator(); it.hasNext(); ) {
            if (!((BasePopupWindow) it.next()[1]).isShowing()) {
                it.remove();
            }
        }
        mPopups.add(new Object[]{tag == null ? "" : tag, popup});
        popup.show();
    }

    public void removePopupAll(String tag) {
        for (Iterator<Object[]> it = mPopups.iterator(); it.hasNext(); ) {
            Object[] entry = it.next();
            if (tag == null || tag.isEmpty() || tag.equals(entry[0])) {
                it.remove();
                ((BasePopupWindow) entry[1]).dismiss();
            }
        }
    }
}
