/*
 * Base for card adapters that load a card's image through Volley and then tint the card from it.
 * loadImage shows the placeholder and requests the image, sized to the laid-out width when there
 * is one. When a bitmap arrives, Palette runs asynchronously, and its callback picks a swatch,
 * animates the item view's GradientDrawable background from its last color and sets a dark or
 * light ripple. The item view's tag holds the last swatch applied, and cardBackgroundColor is the
 * starting color while the tag is empty.
 */
package uk.co.braratra.android.library.ui.helper.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.support.v7.graphics.Palette;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

import nz.co.jsalibrary.android.util.JSADeviceUtil;
import nz.co.jsalibrary.android.widget.adapter.JSACustomArrayRecyclerAdapter;
import nz.co.jsalibrary.android.widget.adapter.JSACustomViewHolder;

import uk.co.braratra.android.R;
import uk.co.braratra.android.library.imageloader.SDIVolleyImageLoaderUtil;
import uk.co.braratra.android.library.util.SDIColorUtil;
import uk.co.braratra.android.library.util.SDIRecyclerViewUtil;

/**
 * Base adapter providing methods for populating card items.
 */
public abstract class SDIAbsCardAdapter<T, H extends JSACustomViewHolder & SDICardViewHolder> extends JSACustomArrayRecyclerAdapter<T, H> implements SDIRecyclerViewUtil.SpanSizeAdapter {

    /**
     * Selects the loader in loadImage: ARTIST uses loadImage with one size, and RELEASE uses
     * loadCroppedImage with the same size for width and height.
     */
    public static enum Type {
        ARTIST,
        RELEASE,
    }

    /** Default background color */
    private int cardBackgroundColor;

    /**
     * Reads the default card color once; any item view whose tag is still null animates from it on
     * its first tint.
     */
    protected SDIAbsCardAdapter(final Class<H> holderClass, final Context context, final int layoutResourceId, final List<? extends T> items) {
        super(holderClass, context, layoutResourceId, items);
        loadCardBackgroundColor(context);
    }

    private void loadCardBackgroundColor(final Context context) {
        this.cardBackgroundColor = context.getResources().getColor(R.color.default_card_background);
    }

    /**
     * Only holders of the shop release card type are reset here; other holders keep their image
     * until the next loadImage call resets them.
     */
    @Override public void recycleViewHolder(final H holder) {
        super.recycleViewHolder(holder);

        // clear any pending image request and show the placeholder again
        if (holder instanceof SDIShopReleaseCardAdapter.ViewHolder) {
            holder.getNetworkImagePackage().reset();
            ((SDICardViewHolder) holder).getImageView().setImageResource(R.drawable.default_release_card_src);
        }
    }

    protected void loadImage(final Type type, final SDICardViewHolder holder, final String imageUrl, final long entityId, final int width) {
        final ImageView imageView = holder.getImageView();
        final View itemView = holder.getItemView();
        holder.getNetworkImagePackage().reset();
        // Showing the placeholder before the request means a reused view does not keep the
        // previous item's bitmap while the new one loads.
        imageView.setImageResource(R.drawable.default_release_card_src);
        final ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

            // A failed load leaves the placeholder and the current background color in place.
            @Override public void onErrorResponse(VolleyError volleyError) {
            }

            @Override public void onResponse(final ImageLoader.ImageContainer response, final boolean immediate) {
                final Bitmap bitmap = response.getBitmap();
                // Volley's ImageLoader can answer first with a null bitmap while the request is
                // still running; that call does nothing, and the later call with the bitmap does
                // the work.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                        @Override public void onGenerated(final Palette palette) {

                            // skip if the holder has since been rebound to another image
                            final Drawable current = imageView.getDrawable();
                            // Palette delivers its result later, by which time the view may show
                            // another item's image; comparing the bitmap by identity stops a stale
                            // palette from tinting the wrong card.
                            if (!(current instanceof BitmapDrawable) || ((BitmapDrawable) current).getBitmap() != bitmap) {
                                return;
                            }

                            // get only our filled background drawable
                            Drawable drawable = itemView.getBackground();
                            GradientDrawable gradientDrawable;
                            // The background must be a GradientDrawable, or on Lollipop and later
                            // a RippleDrawable whose first layer is one; any other drawable makes
                            // these casts throw ClassCastException.
                            if (JSADeviceUtil.isLollipopOrLater()) {
                                if (drawable instanceof RippleDrawable) {
                                    gradientDrawable = (GradientDrawable) ((RippleDrawable) drawable).getDrawable(0);
                                } else {
                                    gradientDrawable = (GradientDrawable) drawable;
                                }
                            } else {
                                gradientDrawable = (GradientDrawable) drawable;
                            }

                            // Swatches are tried in the order dark vibrant, dark muted, vibrant,
                            // and only the dark ones give the dark ripple. A palette with only a
                            // vibrant swatch tints the card and gets the light ripple; one with
                            // none of the three keeps its color and gets the light ripple.
                            Integer swatchColor = null;
                            boolean isDark = true;
                            if (palette.getDarkVibrantSwatch() != null) {
                                swatchColor = palette.getDarkVibrantSwatch().getRgb();
                            } else if (palette.getDarkMutedSwatch() != null) {
                                swatchColor = palette.getDarkMutedSwatch().getRgb();
                            } else if (palette.getVibrantSwatch() != null) {
                                swatchColor = palette.getVibrantSwatch().getRgb();
                                isDark = false; // we could possibly test for how dark this is?
                            } else {
                                isDark = false;
                            }

                            // The tag keeps the last swatch this view was tinted with, so a reused
                            // card animates from its current color: the first load goes from
                            // cardBackgroundColor to swatch A, and the next item's load goes from
                            // A to its swatch B.
                            Integer fromColor = (Integer) holder.getItemView().getTag();
                            if (fromColor == null) {
                                fromColor = cardBackgroundColor;
                            }

                            if (swatchColor != null) {
                                SDIColorUtil.animateColorChange(itemView, gradientDrawable, fromColor, swatchColor);
                                holder.getItemView().setTag(swatchColor);
                            }

                            if (JSADeviceUtil.isLollipopOrLater()) {
                                if (drawable instanceof RippleDrawable) {
                                    RippleDrawable rippleDrawable = (RippleDrawable) drawable;
                                    final Resources resources = getContext().getResources();
                                    rippleDrawable.setColor(ColorStateList.valueOf(resources.getColor(isDark ? R.color.ripple_dark : R.color.ripple_light)));
                                }
                            }

                        }
                    });
                }
            }
        };

        // if we've already laid out this item, use its width
        int imageSize = width;
        // A width of 0 means the view has not been laid out yet, so the passed width is used; with
        // 300 passed and a laid-out view 412 pixels wide, the request size is 412.
        if (holder.getItemView().getWidth() > 0) {
            imageSize = holder.getItemView().getWidth();
        }

        switch (type) {
            case ARTIST:
                SDIVolleyImageLoaderUtil.loadImage(getContext(), holder.getNetworkImagePackage(), imageListener, imageUrl, 0, entityId, imageSize);
                break;
            case RELEASE:
                SDIVolleyImageLoaderUtil.loadCroppedImage(holder.getNetworkImagePackage(), imageListener, imageUrl, 0, entityId, false, imageSize, imageSize);
                break;
        }
    }
}
