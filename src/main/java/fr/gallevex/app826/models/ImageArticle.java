/*
 * Holds a single image file name for an article, with a getter and a setter.
 */
package fr.gallevex.app826.models;

/**
 * One image of an article: the file name that ArticleImage_Adapter appends to the drawable path.
 */
public class ImageArticle {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
