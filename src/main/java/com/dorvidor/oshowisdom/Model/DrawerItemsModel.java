package com.dorvidor.oshowisdom.Model;

/**
 * One drawer row: its title and its Font Awesome glyph.
 */
public class DrawerItemsModel {
    private String title;
    private String image;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
