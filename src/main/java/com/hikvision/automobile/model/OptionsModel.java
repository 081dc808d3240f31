/*
 * Holds an option's display name and a selected flag that starts false.
 */
package com.hikvision.automobile.model;

public class OptionsModel {

    private String optionName;
    private boolean status = false;

    public OptionsModel(CharSequence animalName) {
        // The argument must be a String at runtime; any other CharSequence makes this cast throw
        // ClassCastException.
        this.optionName = (String) animalName;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}
