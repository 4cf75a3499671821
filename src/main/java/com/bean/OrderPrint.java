/*
 * Declares an empty public class with no fields or methods.
 */
package com.bean;

public class OrderPrint {

}
