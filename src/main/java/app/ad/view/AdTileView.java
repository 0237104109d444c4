/*
 * Builds a fixed ad tile from an AdInfo: an image that Glide loads from the ad's image URL, plus,
 * when the ad has a title, a single-line black title pinned to the image's bottom edge. All
 * children are created once, in the four-argument constructor. The one-argument constructor leaves
 * the tile empty because adData stays null.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ad.promo.AdInfo;
import app.crypto.XorCipher;

public class AdTileView extends RelativeLayout {

    private AdInfo adData;
    /**
     * These sizes are not applied as the tile's own size. They only choose the centering rule and
     * the title's bottom margin.
     */
    private int width, height;

    public AdTileView(Context context) {
        super(context);
    }

    /**
     * The fields must be assigned before buildContent runs, because it reads adData, width and
     * height.
     */
    public AdTileView(Context context, AdInfo adInfo, int width, int height){
        super(context);
        adData = adInfo;
        this.width = width;
        this.height = height;
        buildContent(context);
    }


    private void buildContent(Context context) {
        if (adData != null) {
            // The image fills the parent, and the centering rule follows the aspect. For example,
            // 300x200 gives CENTER_HORIZONTAL, 200x300 gives CENTER_VERTICAL and 250x250 gives
            // CENTER_IN_PARENT.
            LayoutParams baseParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // Adjust alignment based on width and height
            if (width > height) {
                baseParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (width < height) {
                baseParams.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                baseParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }

            // Setup and add image view
            ImageView imageView = new ImageView(context);
            // A generated id is needed so the title's ALIGN_BOTTOM rule can point at this image.
            imageView.setId(View.generateViewId());
            // With an empty URL the image view is still added, so the title keeps its anchor.
            if (!TextUtils.isEmpty(adData.imageUrl)) {
                Glide.with(context)
                        .load(adData.imageUrl)
                        .into(imageView);
            }
            addView(imageView, baseParams);

            // Setup and add title view
            if (!TextUtils.isEmpty(adData.title)) {
                LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                titleParams.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                if (width < height) {
                    // On a portrait tile the title is lifted by half the height surplus. For
                    // example, 200x300 gives a bottom margin of (300-200)/2 = 50 px.
                    titleParams.bottomMargin = (height - width) / 2;
                }
                TextView titleView = new TextView(context);
                titleView.setSingleLine(true);
                // TruncateAt.valueOf looks the mode up by constant name and throws
                // IllegalArgumentException when the name matches no constant.
                titleView.setEllipsize(TextUtils.TruncateAt.valueOf(XorCipher.xorToString(new byte[]{}, "")));
                titleView.setTextColor(Color.BLACK);
                titleView.setText(adData.title);
                addView(titleView, titleParams);
            }
        }
    }
}
