package com.dorvidor.oshowisdom.Model;

/**
 * A story category: the id is the slug used in the request URL, the name is stored with each
 * story.
 */
public class CategoryModel {
    private String category_Id;
    private String category_Name;

    public String getCategory_Id() {
        return category_Id;
    }

    public void setCategory_Id(String category_Id) {
        this.category_Id = category_Id;
    }

    public String getCategory_Name() {
        return category_Name;
    }

    public void setCategory_Name(String category_Name) {
        this.category_Name = category_Name;
    }
}
