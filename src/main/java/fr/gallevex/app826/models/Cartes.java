/*
 * A plain holder for one carte sub-menu: an int id plus title, subtitle, info text and image file
 * name, read and written only through getters and setters.
 */
package fr.gallevex.app826.models;

/**
 * One sub-menu of the carte. The id is its key in the "carte_items" JSON.
 */
public class Cartes {

    private int id;
    /**
     * All four strings stay null until set, and the id starts at 0.
     */
    private String titre, soustitre, infos, image;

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

    public String getSoustitre() {
        return soustitre;
    }

    public void setSoustitre(String soustitre) {
        this.soustitre = soustitre;
    }

    public String getInfos() {
        return infos;
    }

    public void setInfos(String infos) {
        this.infos = infos;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
