/*
 * Declares an empty public class with no fields or methods.
 */
package com.dao;

public class UpdateMaShangChi {
}
