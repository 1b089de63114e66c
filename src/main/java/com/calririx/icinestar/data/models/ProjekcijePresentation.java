// One row of the screenings list: a date, a centre (and format) with its screenings.
package com.calririx.icinestar.data.models;

import java.util.List;

public class ProjekcijePresentation {

    public String centerOID = "";
    public String centerName = "";
    public String performanceDate = "";
    public String vrsta = "";
    public List<Projekcija> projekcije;
}
