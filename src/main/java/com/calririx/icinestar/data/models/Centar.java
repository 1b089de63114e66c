// Cinema centre model: filled by SaxCentri, stored in the centri table.
package com.calririx.icinestar.data.models;

/**
 * Text fields start as empty strings and sort starts at 0, which matches the Sort INTEGER DEFAULT
 * 0 column of the centri table. The table's other columns carry the same names as these fields.
 */
public class Centar {

    /**
     * Held as a long rather than an int. SQLite INTEGER values take up to 64 bits, so any stored
     * Sort value fits without overflow.
     */
    private long sort;
    private String centerOID = "";
    private String centerName = "";
    private String city = "";
    private String address = "";
    private String phone = "";
    private String fax = "";
    /**
     * Held as text, like its TEXT column, so numeric use needs parsing. Double.parseDouble on the
     * empty default throws NumberFormatException, so test for "" first; the same holds for
     * latitude.
     */
    private String longitude = "";
    private String latitude = "";
    private String centerAbbr = "";
    private String currency = "";
    /**
     * The field and its getter and setter keep the upper-case name of the centri column DX4, while
     * Film has a lower-case dx4 field and filmovi has a dx4 column.
     */
    private String DX4 = "";

    public long getSort() {
        return sort;
    }

    public void setSort(long sort) {
        this.sort = sort;
    }

    public String getCenterOID() {
        return centerOID;
    }

    public void setCenterOID(String centerOID) {
        this.centerOID = centerOID;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCenterAbbr() {
        return centerAbbr;
    }

    public void setCenterAbbr(String centerAbbr) {
        this.centerAbbr = centerAbbr;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDX4() {
        return DX4;
    }

    public void setDX4(String DX4) {
        this.DX4 = DX4;
    }
}
