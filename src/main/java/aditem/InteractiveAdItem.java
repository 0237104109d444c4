package aditem;

import android.content.Context;

/**
 * OkSpin interactive item: limited the same way as the icon item, under its own name.
 */
public class InteractiveAdItem extends IconAdItem {

    public InteractiveAdItem(Context context, String adName) {
        super(context, adName);
    }
}
