// City model: filled by SaxGradovi, stored in the gradovi table.
package com.calririx.icinestar.data.models;

public class Grad {

    private String grad = "";

    public String getGrad() {
        return grad;
    }

    public void setGrad(String grad) {
        this.grad = grad;
    }
}
