// Performance model: filled by SaxPredstave, kept in memory.
package com.calririx.icinestar.data.models;

/**
 * All seventeen fields are strings that start empty, so an unset field reads "" rather than null,
 * and DatabaseHelper creates no table with these columns. The spelling centreOID differs from the
 * centerOID used by Centar and Projekcija, so code that compares them must call the right getter
 * on each.
 */
public class Predstava {

    private String performanceOID = "";
    private String centreOID = "";
    private String centreName = "";
    private String performanceTitle = "";
    private String auditoriumOID = "";
    private String auditoriumName = "";
    /**
     * Four name fields, priceName and then priceName2 to priceName4, sit beside four price fields
     * numbered 1 to 4. The first name has no 1 suffix, so code that walks them by index has to
     * treat it separately.
     */
    private String priceName = "";
    private String priceName2 = "";
    private String priceName3 = "";
    private String priceName4 = "";
    /**
     * Prices are text. Converting one with new BigDecimal or Double.parseDouble fails on the empty
     * default, and a value written with a comma as the decimal separator fails both parsers as
     * well.
     */
    private String price_1_Seating_Area_1 = "";
    private String price_1_Seating_Area_2 = "";
    private String price_1_Seating_Area_3 = "";
    private String price_1_Seating_Area_4 = "";
    /**
     * access is text and is given no meaning here, so a check on it compares strings.
     */
    private String access = "";
    /**
     * Date and start time are held separately as text, so a full point in time needs both joined
     * and then parsed with their format, which this class does not define.
     */
    private String performance_Date = "";
    private String start_Time = "";

    public String getPerformanceOID() {
        return performanceOID;
    }

    public void setPerformanceOID(String performanceOID) {
        this.performanceOID = performanceOID;
    }

    public String getCentreOID() {
        return centreOID;
    }

    public void setCentreOID(String centreOID) {
        this.centreOID = centreOID;
    }

    public String getCentreName() {
        return centreName;
    }

    public void setCentreName(String centreName) {
        this.centreName = centreName;
    }

    public String getPerformanceTitle() {
        return performanceTitle;
    }

    public void setPerformanceTitle(String performanceTitle) {
        this.performanceTitle = performanceTitle;
    }

    public String getAuditoriumOID() {
        return auditoriumOID;
    }

    public void setAuditoriumOID(String auditoriumOID) {
        this.auditoriumOID = auditoriumOID;
    }

    public String getAuditoriumName() {
        return auditoriumName;
    }

    public void setAuditoriumName(String auditoriumName) {
        this.auditoriumName = auditoriumName;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }

    public String getPriceName2() {
        return priceName2;
    }

    public void setPriceName2(String priceName2) {
        this.priceName2 = priceName2;
    }

    public String getPriceName3() {
        return priceName3;
    }

    public void setPriceName3(String priceName3) {
        this.priceName3 = priceName3;
    }

    public String getPriceName4() {
        return priceName4;
    }

    public void setPriceName4(String priceName4) {
        this.priceName4 = priceName4;
    }

    public String getPrice_1_Seating_Area_1() {
        return price_1_Seating_Area_1;
    }

    public void setPrice_1_Seating_Area_1(String price_1_Seating_Area_1) {
        this.price_1_Seating_Area_1 = price_1_Seating_Area_1;
    }

    public String getPrice_1_Seating_Area_2() {
        return price_1_Seating_Area_2;
    }

    public void setPrice_1_Seating_Area_2(String price_1_Seating_Area_2) {
        this.price_1_Seating_Area_2 = price_1_Seating_Area_2;
    }

    public String getPrice_1_Seating_Area_3() {
        return price_1_Seating_Area_3;
    }

    public void setPrice_1_Seating_Area_3(String price_1_Seating_Area_3) {
        this.price_1_Seating_Area_3 = price_1_Seating_Area_3;
    }

    public String getPrice_1_Seating_Area_4() {
        return price_1_Seating_Area_4;
    }

    public void setPrice_1_Seating_Area_4(String price_1_Seating_Area_4) {
        this.price_1_Seating_Area_4 = price_1_Seating_Area_4;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public String getPerformance_Date() {
        return performance_Date;
    }

    public void setPerformance_Date(String performance_Date) {
        this.performance_Date = performance_Date;
    }

    public String getStart_Time() {
        return start_Time;
    }

    public void setStart_Time(String start_Time) {
        this.start_Time = start_Time;
    }
}
