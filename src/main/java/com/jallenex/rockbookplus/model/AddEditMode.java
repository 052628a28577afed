/*
 * Names the two modes, adding or editing, as an enum.
 */
package com.jallenex.rockbookplus.model;

public enum AddEditMode {
    ADD,
    EDIT
}
