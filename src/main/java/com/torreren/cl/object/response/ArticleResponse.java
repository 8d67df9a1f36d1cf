/*
 * The title of one article in a feed section.
 */
package com.torreren.cl.object.response;

public class ArticleResponse {
    private String title;

    public ArticleResponse(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
