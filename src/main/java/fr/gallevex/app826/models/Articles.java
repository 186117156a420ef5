/*
 * Mutable holder for six string fields, each exposed through a plain getter and setter with no
 * validation or defaults, so a field never set reads as null.
 */
package fr.gallevex.app826.models;

public class Articles {

    /**
     * No setter checks or copies its argument; a getter returns exactly what was last stored.
     */
    private String image_article, image2_article, image3_article, titre_article, prix_article, stitre_article;

    public String getImage2_article() {
        return image2_article;
    }

    public void setImage2_article(String image2_article) {
        this.image2_article = image2_article;
    }

    public String getImage3_article() {
        return image3_article;
    }

    public void setImage3_article(String image3_article) {
        this.image3_article = image3_article;
    }

    public String getTitre_article() {
        return titre_article;
    }

    public void setTitre_article(String titre_article) {
        this.titre_article = titre_article;
    }

    public String getPrix_article() {
        return prix_article;
    }

    public void setPrix_article(String prix_article) {
        this.prix_article = prix_article;
    }

    public String getStitre_article() {
        return stitre_article;
    }

    public void setStitre_article(String stitre_article) {
        this.stitre_article = stitre_article;
    }

    public String getImage_article() {
        return image_article;
    }

    public void setImage_article(String image_article) {
        this.image_article = image_article;
    }
}
