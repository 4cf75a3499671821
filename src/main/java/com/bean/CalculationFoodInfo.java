package com.bean;

import java.io.Serializable;

/**
 * Serializable pair of a string and an int, both public and mutable.
 */
public class CalculationFoodInfo implements Serializable {
    /**
     * serialVersionUID用来表明类的不同版本间的兼容性
     */
    private static final long serialVersionUID = 1L;
    public String string;
    public int lengs;

    public CalculationFoodInfo(String string, int lengs) {
        this.string = string;
        this.lengs = lengs;
    }

}
