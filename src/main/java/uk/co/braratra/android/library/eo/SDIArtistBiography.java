package uk.co.braratra.android.library.eo;

/**
 * Plain holder for an artist's biography as the biography service gives it: its text (cut to
 * 200 words when longer, then marked truncated), the site it comes from and its url there, and
 * the licence it is shown under.
 */
public class SDIArtistBiography {

    /**
     * Stays false until setTruncated is called.
     */
    private boolean truncated;
    private String text;
    private String site;
    private String url;
    private String licenseType;
    private String licenseAttribution;
    private String licenseUrl;
    private String licenseVersion;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return The name of the site the biography comes from.
     */
    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    /**
     * @return The biography's page on its site.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * @return True when the text was cut short (the whole of it is at the url).
     */
    public boolean isTruncated() {
        return truncated;
    }

    public void setTruncated(boolean truncated) {
        this.truncated = truncated;
    }

    public void setLicenseType(String licenseType) {
        this.licenseType = licenseType;
    }

    public void setLicenseAttribution(String licenseAttribution) {
        this.licenseAttribution = licenseAttribution;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public void setLicenseVersion(String licenseVersion) {
        this.licenseVersion = licenseVersion;
    }
}
