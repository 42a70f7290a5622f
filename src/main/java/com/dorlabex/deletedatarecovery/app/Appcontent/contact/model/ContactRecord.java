/*
 * Mutable holder of one contact's three strings, with plain getters and setters and no checks.
 */
package com.dorlabex.deletedatarecovery.app.Appcontent.contact.model;

/**
 * One deleted contact: label is the raw contact id, value the display name and note the first
 * data row.
 */
public class ContactRecord {
    /**
     * All three fields start null and take any value, null included, exactly as set.
     */
    private String label;
    private String value;
    private String note;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
