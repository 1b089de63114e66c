// Film model: filled by SaxFilmovi, stored in the filmovi table.
package com.calririx.icinestar.data.models;

/**
 * Text fields start as empty strings and the five int fields start at 0. The filmovi table that
 * DatabaseHelper creates has a column for every field here, and the names differ only in case,
 * except that datumOriginal's column is Datum_original and isNajava's is Is_Najava.
 */
public class Film {

    /**
     * filmOID and filmId are both kept, as in Projekcija, which has two fields with the same names
     * and types. The table has a TEXT column for the first and an INTEGER column for the second.
     */
    private String filmOID = "";
    private String filmlink = "";
    private String filmTitle = "";
    private String orignaziv = "";
    private String description = "";
    private String actors = "";
    private String genre = "";
    private String director = "";
    /**
     * Text, not a number, like its TEXT column, so any arithmetic on it needs parsing first. The
     * empty default fails Integer.parseInt with a NumberFormatException.
     */
    private String filmLength = "";
    private String graphicName = "";
    private String trailer = "";
    /**
     * These ten fields are plain strings in TEXT columns: imax through goldclass, plus auro and
     * dx4. Nothing here gives their values a meaning, so code that tests them compares strings,
     * and an unset one reads "".
     */
    private String imax = "";
    private String extreme = "";
    private String digital = "";
    private String trid = "";
    private String balet = "";
    private String opera = "";
    private String uzivo = "";
    private String goldclass = "";
    /**
     * datum, datumMo and datumOriginal are three separate text values, and no link between them is
     * kept here, so setting one never updates the others.
     */
    private String datum = "";
    private String pauza = "";
    /**
     * pretprodaja, sort and rating match columns declared INTEGER DEFAULT 0, so the column default
     * and the Java default are both 0.
     */
    private int pretprodaja;
    private String datumMo = "";
    private String datumOriginal = "";
    private int sort;
    private String auro = "";
    private int rating;
    /**
     * Unlike Sort, Rating and Pretprodaja, the FilmId column has no DEFAULT, so a row inserted
     * without it holds NULL rather than 0.
     */
    private int filmId;
    private String dx4 = "";
    private String galleryName = "";
    /**
     * An int, not a boolean, like its INTEGER column Is_Najava. Any value other than 0 fails an
     * Is_Najava = 0 test.
     */
    private int isNajava;

    public String getFilmOID() {
        return filmOID;
    }

    public void setFilmOID(String filmOID) {
        this.filmOID = filmOID;
    }

    public String getFilmlink() {
        return filmlink;
    }

    public void setFilmlink(String filmlink) {
        this.filmlink = filmlink;
    }

    public String getFilmTitle() {
        return filmTitle;
    }

    public void setFilmTitle(String filmTitle) {
        this.filmTitle = filmTitle;
    }

    public String getOrignaziv() {
        return orignaziv;
    }

    public void setOrignaziv(String orignaziv) {
        this.orignaziv = orignaziv;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getFilmLength() {
        return filmLength;
    }

    public void setFilmLength(String filmLength) {
        this.filmLength = filmLength;
    }

    public String getGraphicName() {
        return graphicName;
    }

    public void setGraphicName(String graphicName) {
        this.graphicName = graphicName;
    }

    public String getTrailer() {
        return trailer;
    }

    public void setTrailer(String trailer) {
        this.trailer = trailer;
    }

    public String getImax() {
        return imax;
    }

    public void setImax(String imax) {
        this.imax = imax;
    }

    public String getExtreme() {
        return extreme;
    }

    public void setExtreme(String extreme) {
        this.extreme = extreme;
    }

    public String getDigital() {
        return digital;
    }

    public void setDigital(String digital) {
        this.digital = digital;
    }

    public String getTrid() {
        return trid;
    }

    public void setTrid(String trid) {
        this.trid = trid;
    }

    public String getBalet() {
        return balet;
    }

    public void setBalet(String balet) {
        this.balet = balet;
    }

    public String getOpera() {
        return opera;
    }

    public void setOpera(String opera) {
        this.opera = opera;
    }

    public String getUzivo() {
        return uzivo;
    }

    public void setUzivo(String uzivo) {
        this.uzivo = uzivo;
    }

    public String getGoldclass() {
        return goldclass;
    }

    public void setGoldclass(String goldclass) {
        this.goldclass = goldclass;
    }

    public String getDatum() {
        return datum;
    }

    public void setDatum(String datum) {
        this.datum = datum;
    }

    public String getPauza() {
        return pauza;
    }

    public void setPauza(String pauza) {
        this.pauza = pauza;
    }

    public int getPretprodaja() {
        return pretprodaja;
    }

    public void setPretprodaja(int pretprodaja) {
        this.pretprodaja = pretprodaja;
    }

    public String getDatumMo() {
        return datumMo;
    }

    public void setDatumMo(String datumMo) {
        this.datumMo = datumMo;
    }

    public String getDatumOriginal() {
        return datumOriginal;
    }

    public void setDatumOriginal(String datumOriginal) {
        this.datumOriginal = datumOriginal;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public String getAuro() {
        return auro;
    }

    public void setAuro(String auro) {
        this.auro = auro;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }

    public String getDx4() {
        return dx4;
    }

    public void setDx4(String dx4) {
        this.dx4 = dx4;
    }

    public String getGalleryName() {
        return galleryName;
    }

    public void setGalleryName(String galleryName) {
        this.galleryName = galleryName;
    }

    public int getIsNajava() {
        return isNajava;
    }

    public void setIsNajava(int isNajava) {
        this.isNajava = isNajava;
    }
}
