/*
 * Jackson binds one section of a merchandising list, which holds only its items and ignores any
 * other keys.
 */
package uk.co.braratra.android.library.eo.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * A section of a merchandising list: {"items": [..]}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SDIJsonMerchandisingSection implements SDIMerchandisingSection {

    private static final long serialVersionUID = -4427513093962251520L;

    /**
     * The list starts empty, so a section whose JSON has no "items" key still returns a list.
     */
    @JsonProperty("items")
    private List<SDIJsonMerchandisingSectionItem> mItems = new ArrayList<SDIJsonMerchandisingSectionItem>();

    public List<SDIJsonMerchandisingSectionItem> getItems() {
        return mItems;
    }
}
