/*
 * Holds one sales content entry: an id, a link, a description, a title, styled text and an image
 * link, all set once by the constructor and read through getters.
 */
package id.co.pelsavio.brispot.model;

import android.text.Spanned;

public class SalesItem {
    private String id;
    private String url;
    private String description;
    private String title;
    private Spanned text;
    private String imageUrl;

    public SalesItem(String id, String url, String description, String title, Spanned text, String imageUrl) {
        this.id = id;
        this.url = url;
        this.description = description;
        this.title = title;
        this.text = text;
        this.imageUrl = imageUrl;
    }

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the title; the class keeps no separate category value.
     */
    public String getCategoryName() {
        return title;
    }

    public String getTitle() {
        return title;
    }

    public Spanned getText() {
        return text;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
