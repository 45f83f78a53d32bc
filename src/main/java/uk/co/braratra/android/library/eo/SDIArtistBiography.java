package uk.co.braratra.android.library.eo;

/**
 * Plain holder for biography fields. The url, imageUrl, language and country fields have setters
 * but no getters here.
 */
public class SDIArtistBiography {

    /**
     * Stays false until setComplete is called.
     */
    private boolean complete;
    private String url;
    private String biography;
    private String summary;
    private String imageUrl;
    private String name;
    private String language;
    private String country;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public String getBiography() {
        return biography;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
