/*
 * Getter and setter pair for a row's even flag, for striped list views.
 */
package com.galvimex.utils.interfaces;

/**
 * A view that can be flagged as an even row, for striped lists.
 */
public interface Evenable {
    void setEven(boolean even);

    boolean isEven();
}
