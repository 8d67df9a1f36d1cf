/*
 * One feed section read from the database: type, title, ad settings, size and article titles, in
 * the form BaseFeed renders.
 */
package com.torreren.cl.object.response;

/**
 * One section of a feed (a feed struct) with its articles.
 */
public class MainResponse {
    private String type;
    private String title;
    private String adNetwork;
    private String adUnit;
    /**
     * Passed to the ads adapter for "native_ad" sections.
     */
    private int size;
    /**
     * Article titles in link order; BaseFeed does not list them for a "native_ad" section.
     */
    private ArticleResponse[] content;

    public MainResponse(String type, String title, String adNetwork, String adUnit, int size, ArticleResponse[] content) {
        this.type = type;
        this.title = title;
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.size = size;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public int getSize() {
        return size;
    }

    public ArticleResponse[] getContent() {
        return content;
    }
}
