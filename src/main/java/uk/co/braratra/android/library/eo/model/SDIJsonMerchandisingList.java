package uk.co.braratra.android.library.eo.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import uk.co.braratra.android.library.eo.SDIMerchandisingRelease;

/**
 * A merchandising list as the shop's JSON gives it: {"title": .., "sections": [{"items": [..]}]}.
 * Once read, its items are turned into releases (setReleases), which the screens show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDIJsonMerchandisingList implements SDIMerchandisingList {

    private static final long serialVersionUID = 2230513871593018433L;

    @JsonProperty("title")
    private String mTitle;

    @JsonProperty("sections")
    private List<SDIJsonMerchandisingSection> mSections = new ArrayList<SDIJsonMerchandisingSection>();

    @JsonIgnore
    private List<SDIMerchandisingRelease> mReleases = new ArrayList<SDIMerchandisingRelease>();

    public String getTitle() {
        return mTitle;
    }

    public List<SDIJsonMerchandisingSection> getSections() {
        return mSections;
    }

    /**
     * @return The releases made from the list's items.
     */
    public List<SDIMerchandisingRelease> getItems() {
        return mReleases;
    }

    public void setReleases(final List<SDIMerchandisingRelease> releases) {
        mReleases = releases;
    }
}
