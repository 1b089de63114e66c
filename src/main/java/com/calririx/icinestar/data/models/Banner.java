// Banner model: filled by SaxBanners, stored in the banners table.
package com.calririx.icinestar.data.models;

/**
 * Every field starts as an empty string, so a Banner whose setter was never called reads "" rather
 * than null. Its four fields share their names with the four TEXT columns of the banners table
 * that DatabaseHelper creates.
 */
public class Banner {

    private String slika = "";
    private String link = "";
    private String fileName = "";
    private String filmOID = "";

    public String getSlika() {
        return slika;
    }

    public void setSlika(String slika) {
        this.slika = slika;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilmOID() {
        return filmOID;
    }

    public void setFilmOID(String filmOID) {
        this.filmOID = filmOID;
    }
}
