/*
 * Declares an empty class with no fields or methods.
 */
package com.ralterel;

public class BeautyModelType {
}
