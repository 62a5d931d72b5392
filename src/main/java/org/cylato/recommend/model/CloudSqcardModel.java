/*
 * Four-field card holder with no getters; since fields are written to JSON by name, renaming one
 * changes its key.
 */
package org.cylato.recommend.model;

/**
 * One promotion card from cloud config; its fields are written to JSON as they are named.
 */
public class CloudSqcardModel {
    private String title;
    private String link;
    private String imageUrl;
    private String packageName;

    public CloudSqcardModel(String title, String link, String imageUrl, String packageName) {
        this.title = title;
        this.link = link;
        this.imageUrl = imageUrl;
        this.packageName = packageName;
    }
}
