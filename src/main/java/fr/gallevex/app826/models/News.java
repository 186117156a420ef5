/*
 * A plain holder for one news item: an int id plus title, description and image file name strings,
 * each with a getter and a setter.
 */
package fr.gallevex.app826.models;

/**
 * One news item as getActus.php sends it.
 */
public class News {

    private int id;
    /**
     * The strings stay null until set, and id defaults to 0.
     */
    private String titre, description, image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
