// Reservation or purchase item: filled by SaxStavke, stored in the stavke table.
package com.calririx.icinestar.data.models;

/**
 * Text fields start empty and id starts at 0. Most fields share a name with a column of the stavke
 * table that DatabaseHelper creates, but where broj_ulaznica, centarOID and id would go, that
 * table has activity_broj_ulaznica, centar_oid and _id.
 */
public class Stavka {

    /**
     * The _id column is INTEGER PRIMARY KEY AUTOINCREMENT, and SQLite assigns its values from 1
     * upward, so the default 0 never equals an id SQLite gave a row. As an int, this field holds
     * values only up to 2147483647 of SQLite's 64-bit range.
     */
    private int id;
    private String naziv_predstave = "";
    private String dvorana = "";
    private String centar = "";
    private String grad = "";
    /**
     * datum_vrijeme and datum_vrijeme_HR are separate texts, each with its own column. Neither is
     * derived from the other here, so both must be set.
     */
    private String datum_vrijeme = "";
    private String datum_vrijeme_HR = "";
    /**
     * resNumPickupCode and pickupCode are separate fields, and only resNumPickupCode has a stavke
     * column of that name.
     */
    private String resNumPickupCode = "";
    /**
     * Held as text, so a count needs parsing, and the empty default makes Integer.parseInt throw
     * NumberFormatException.
     */
    private String broj_ulaznica = "";
    private String centarOID = "";
    /**
     * Text like its column, so any sum of prices needs each value parsed first.
     */
    private String cijena = "";
    private String dvorana_i_sjedala = "";
    private String seatNumbers = "";
    private String performance_oid = "";
    /**
     * A plain string whose values are not defined here, so a test on it compares strings.
     */
    private String flag = "";
    private String pickupCode = "";
    /**
     * The stavke table that DatabaseHelper creates has columns named for the fields above, but
     * none named worker, cinestarCard, transactionTime, payingType, transactionId or usernameCard.
     * Its last column is username.
     */
    private String worker = "";
    private String cinestarCard = "";
    private String transactionTime = "";
    private String payingType = "";
    private String transactionId = "";
    private String usernameCard = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNaziv_predstave() {
        return naziv_predstave;
    }

    public void setNaziv_predstave(String naziv_predstave) {
        this.naziv_predstave = naziv_predstave;
    }

    public String getDvorana() {
        return dvorana;
    }

    public void setDvorana(String dvorana) {
        this.dvorana = dvorana;
    }

    public String getCentar() {
        return centar;
    }

    public void setCentar(String centar) {
        this.centar = centar;
    }

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }

    public String getDatum_vrijeme() {
        return datum_vrijeme;
    }

    public void setDatum_vrijeme(String datum_vrijeme) {
        this.datum_vrijeme = datum_vrijeme;
    }

    public String getDatum_vrijeme_HR() {
        return datum_vrijeme_HR;
    }

    public void setDatum_vrijeme_HR(String datum_vrijeme_HR) {
        this.datum_vrijeme_HR = datum_vrijeme_HR;
    }

    public String getResNumPickupCode() {
        return resNumPickupCode;
    }

    public void setResNumPickupCode(String resNumPickupCode) {
        this.resNumPickupCode = resNumPickupCode;
    }

    public String getBroj_ulaznica() {
        return broj_ulaznica;
    }

    public void setBroj_ulaznica(String broj_ulaznica) {
        this.broj_ulaznica = broj_ulaznica;
    }

    public String getCentarOID() {
        return centarOID;
    }

    public void setCentarOID(String centarOID) {
        this.centarOID = centarOID;
    }

    public String getCijena() {
        return cijena;
    }

    public void setCijena(String cijena) {
        this.cijena = cijena;
    }

    public String getDvorana_i_sjedala() {
        return dvorana_i_sjedala;
    }

    public void setDvorana_i_sjedala(String dvorana_i_sjedala) {
        this.dvorana_i_sjedala = dvorana_i_sjedala;
    }

    public String getSeatNumbers() {
        return seatNumbers;
    }

    public void setSeatNumbers(String seatNumbers) {
        this.seatNumbers = seatNumbers;
    }

    public String getPerformance_oid() {
        return performance_oid;
    }

    public void setPerformance_oid(String performance_oid) {
        this.performance_oid = performance_oid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPickupCode() {
        return pickupCode;
    }

    public void setPickupCode(String pickupCode) {
        this.pickupCode = pickupCode;
    }

    public String getWorker() {
        return worker;
    }

    public void setWorker(String worker) {
        this.worker = worker;
    }

    public String getCinestarCard() {
        return cinestarCard;
    }

    public void setCinestarCard(String cinestarCard) {
        this.cinestarCard = cinestarCard;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getPayingType() {
        return payingType;
    }

    public void setPayingType(String payingType) {
        this.payingType = payingType;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getUsernameCard() {
        return usernameCard;
    }

    public void setUsernameCard(String usernameCard) {
        this.usernameCard = usernameCard;
    }
}
