/*
 * Declares an empty public class with no fields or methods.
 */
package com.zaltavex;

public class DataBindingInfo {
}
