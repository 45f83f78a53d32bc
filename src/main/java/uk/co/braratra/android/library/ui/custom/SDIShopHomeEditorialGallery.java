package uk.co.braratra.android.library.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIEditorialRelease;
import uk.co.braratra.android.library.eo.SDIReleaseShopItem;
import uk.co.braratra.android.library.eo.SDIShopRelease;
import uk.co.braratra.android.library.ui.SDIShopReleaseActivity;
import uk.co.braratra.android.library.ui.helper.SDIGalleryEditorialReleaseAdapter;
import uk.co.braratra.android.library.ui.helper.SDIPurchasableItem;

/**
 * Extends {@link uk.co.braratra.android.library.ui.custom.SDIGallery} to use a
 * {@link SDIGalleryEditorialReleaseAdapter}.
 */
public class SDIShopHomeEditorialGallery extends SDIGallery implements AdapterView.OnItemClickListener {

    private SDIGalleryEditorialReleaseAdapter adapter;
    /**
     * Filled in place by setItems. onItemClick uses its position argument to index this list.
     */
    private List<SDIEditorialRelease> releases;

    public SDIShopHomeEditorialGallery(final Context context) {
        this(context, null);
    }

    public SDIShopHomeEditorialGallery(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        releases = new ArrayList<SDIEditorialRelease>();
        adapter = new SDIGalleryEditorialReleaseAdapter(context, releases);
        setAdapter(adapter);
        setOnItemClickListener(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

        // Grab the release from the data set
        SDIShopRelease release = releases.get(position);

        // Create a wrapper for the release data
        SDIReleaseShopItem data = new SDIReleaseShopItem(0);
        // The release fields are copied into a separate SDIReleaseShopItem, which is what the shop
        // page receives.
        data.setPosition(0);
        data.setReleaseTitle(release.getReleaseTitle());
        data.setArtistName(release.getArtistName());
        data.setDurationMillis(release.getDurationMillis());
        SDIPurchasableItem.Helper.copyPurchaseData(release, data);
        data.setArtistId(release.getArtistId());
        data.setBarcode(release.getBarcode());
        data.setImageUrl(release.getImageUrl());
        data.setTotalSize(release.getTotalSize());
        data.setGenre(release.getGenre());
        data.setLabel(release.getLabel());

        // Show the release shop page
        SDIShopReleaseActivity.start(getContext(), data, "up_home_finish");
    }

    /**
     * Set the list of editorial releases to show in the layout.
     *
     * @param releases List of editorial releases.
     */
    public void setItems(final List<SDIEditorialRelease> releases) {

        // Set the data set and notify of the data set change
        this.releases.clear();
        // Copies the elements, so later changes to the caller's list don't show here. Passing this
        // gallery's own list leaves it empty, since it is cleared first. A null list throws after
        // the clear.
        this.releases.addAll(releases);
        adapter.notifyDataSetChanged();

        // Requests a fresh layout so the gallery re-measures for the new items.
        setForceLayout(true);
    }
}
