package com.bean;

import java.io.Serializable;

/**
 * Serializable pair of a label and its count, both public and mutable.
 */
public class CalculationFoodInfo implements Serializable {
    /**
     * serialVersionUID用来表明类的不同版本间的兼容性
     */
    private static final long serialVersionUID = 1L;
    public String label;
    public int count;

    public CalculationFoodInfo(String label, int count) {
        this.label = label;
        this.count = count;
    }

}
