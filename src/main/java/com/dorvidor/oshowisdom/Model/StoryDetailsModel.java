/*
 * Mutable holder for one story's details, with every field kept as a String and no checks in any
 * setter; each getter returns what its setter last stored, or null if it was never set. Ids,
 * counts and the favourite flag are all text here, so a caller that needs numbers or a boolean
 * must parse them and handle null or malformed values itself.
 */
package com.dorvidor.oshowisdom.Model;

public class StoryDetailsModel {

    private String story_Id;
    private String story_Language;
    private String story;
    private String storyImage;
    private String storySource;
    private String storyName;
    /**
     * The like count, comment count and favourite flag are declared together and share the same
     * plain get and set pattern as the fields above.
     */
    private String likeCount, comment_Count, fevorite;

    /**
     * Returns the raw text stored for the favourite flag, with no conversion to a boolean.
     */
    public String getFevorite() {
        return fevorite;
    }

    public void setFevorite(String fevorite) {
        this.fevorite = fevorite;
    }

    public String getComment_Count() {
        return comment_Count;
    }

    public void setComment_Count(String comment_Count) {
        this.comment_Count = comment_Count;
    }

    public String getStory_Id() {
        return story_Id;
    }

    public void setStory_Id(String story_Id) {
        this.story_Id = story_Id;
    }

    public String getStory_Language() {
        return story_Language;
    }

    public void setStory_Language(String story_Language) {
        this.story_Language = story_Language;
    }

    /**
     * The count comes back exactly as stored, so a value such as "12" must be parsed before any
     * arithmetic.
     */
    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getStory() {
        return story;
    }

    public void setStory(String story) {
        this.story = story;
    }

    public String getStoryImage() {
        return storyImage;
    }

    public void setStoryImage(String storyImage) {
        this.storyImage = storyImage;
    }

    public String getStorySource() {
        return storySource;
    }

    public void setStorySource(String storySource) {
        this.storySource = storySource;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }


}
