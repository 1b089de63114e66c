// Screening model: filled by SaxProjekcije, stored in the projekcije table.
package com.calririx.icinestar.data.models;

/**
 * The fields mirror the projekcije table's columns by name, apart from case. Text fields start
 * empty, while vrstaSort and filmId start at 0. ProjekcijePresentation holds a list of these
 * objects beside a centerOID, a performanceDate and a vrsta.
 */
public class Projekcija {

    private String filmOID = "";
    private String centerOID = "";
    private String performanceOID = "";
    private String performanceDate = "";
    /**
     * Start and end times are text, so sorting by them puts times in the right order only when
     * every value has the same fixed-width format; as strings, "9:00" sorts after "10:00".
     */
    private String startTime = "";
    private String endTime = "";
    private String auditoriumName = "";
    private String auditoriumOID = "";
    private String vrsta = "";
    /**
     * vrstaSort is an int beside the text vrsta, so ordering by it is numeric: 2 sorts before 10,
     * unlike the strings "2" and "10". Its VrstaSort column has no DEFAULT.
     */
    private int vrstaSort;
    private int filmId;

    public String getFilmOID() {
        return filmOID;
    }

    public void setFilmOID(String filmOID) {
        this.filmOID = filmOID;
    }

    public String getCenterOID() {
        return centerOID;
    }

    public void setCenterOID(String centerOID) {
        this.centerOID = centerOID;
    }

    public String getPerformanceOID() {
        return performanceOID;
    }

    public void setPerformanceOID(String performanceOID) {
        this.performanceOID = performanceOID;
    }

    public String getPerformanceDate() {
        return performanceDate;
    }

    public void setPerformanceDate(String performanceDate) {
        this.performanceDate = performanceDate;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getAuditoriumName() {
        return auditoriumName;
    }

    public void setAuditoriumName(String auditoriumName) {
        this.auditoriumName = auditoriumName;
    }

    public String getAuditoriumOID() {
        return auditoriumOID;
    }

    public void setAuditoriumOID(String auditoriumOID) {
        this.auditoriumOID = auditoriumOID;
    }

    public String getVrsta() {
        return vrsta;
    }

    public void setVrsta(String vrsta) {
        this.vrsta = vrsta;
    }

    public int getVrstaSort() {
        return vrstaSort;
    }

    public void setVrstaSort(int vrstaSort) {
        this.vrstaSort = vrstaSort;
    }

    public int getFilmId() {
        return filmId;
    }

    public void setFilmId(int filmId) {
        this.filmId = filmId;
    }
}
