// Seat model: filled by SaxSjedala, kept in memory.
package com.calririx.icinestar.data.models;

/**
 * All fourteen fields are strings that start empty, and DatabaseHelper creates no table for them.
 * The field, getter and setter names keep their underscores, as in getSeat_number and setX_pos.
 */
public class Sjedalo {

    /**
     * seat_number, seat_row and seat_seat are three separate text values. Nothing here derives one
     * from the others, so each must be set on its own.
     */
    private String seat_number = "";
    /**
     * Using a position as a number needs parsing: Integer.parseInt("12") gives 12, but the empty
     * default throws NumberFormatException, so test for "" first.
     */
    private String x_pos = "";
    private String y_pos = "";
    private String seat_row = "";
    private String seat_seat = "";
    private String seat_type = "";
    private String seating_area_number = "";
    /**
     * Also text, with the same parsing rule as the positions.
     */
    private String seat_size_pixel = "";
    /**
     * seat_status and reservation_number are plain text, and no set of values is defined for them
     * here, so any check on them is a string comparison, and an unset one reads "".
     */
    private String seat_status = "";
    private String reservation_number = "";
    private String seat_symbol_group = "";
    private String seat_symbol_group2 = "";
    private String seat_type_graphic = "";
    private String pallete = "";

    public String getSeat_number() {
        return seat_number;
    }

    public void setSeat_number(String seat_number) {
        this.seat_number = seat_number;
    }

    public String getX_pos() {
        return x_pos;
    }

    public void setX_pos(String x_pos) {
        this.x_pos = x_pos;
    }

    public String getY_pos() {
        return y_pos;
    }

    public void setY_pos(String y_pos) {
        this.y_pos = y_pos;
    }

    public String getSeat_row() {
        return seat_row;
    }

    public void setSeat_row(String seat_row) {
        this.seat_row = seat_row;
    }

    public String getSeat_seat() {
        return seat_seat;
    }

    public void setSeat_seat(String seat_seat) {
        this.seat_seat = seat_seat;
    }

    public String getSeat_type() {
        return seat_type;
    }

    public void setSeat_type(String seat_type) {
        this.seat_type = seat_type;
    }

    public String getSeating_area_number() {
        return seating_area_number;
    }

    public void setSeating_area_number(String seating_area_number) {
        this.seating_area_number = seating_area_number;
    }

    public String getSeat_size_pixel() {
        return seat_size_pixel;
    }

    public void setSeat_size_pixel(String seat_size_pixel) {
        this.seat_size_pixel = seat_size_pixel;
    }

    public String getSeat_status() {
        return seat_status;
    }

    public void setSeat_status(String seat_status) {
        this.seat_status = seat_status;
    }

    public String getReservation_number() {
        return reservation_number;
    }

    public void setReservation_number(String reservation_number) {
        this.reservation_number = reservation_number;
    }

    public String getSeat_symbol_group() {
        return seat_symbol_group;
    }

    public void setSeat_symbol_group(String seat_symbol_group) {
        this.seat_symbol_group = seat_symbol_group;
    }

    public String getSeat_symbol_group2() {
        return seat_symbol_group2;
    }

    public void setSeat_symbol_group2(String seat_symbol_group2) {
        this.seat_symbol_group2 = seat_symbol_group2;
    }

    public String getSeat_type_graphic() {
        return seat_type_graphic;
    }

    public void setSeat_type_graphic(String seat_type_graphic) {
        this.seat_type_graphic = seat_type_graphic;
    }

    public String getPallete() {
        return pallete;
    }

    /**
     * The field and its accessors are spelled pallete, so renaming any of them changes the getter
     * and setter names that callers use.
     */
    public void setPallete(String pallete) {
        this.pallete = pallete;
    }
}
