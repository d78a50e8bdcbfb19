package com.dorvidor.oshowisdom.Model;

/**
 * One gallery image, held by its URL.
 */
public class ImageUrlModel {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
