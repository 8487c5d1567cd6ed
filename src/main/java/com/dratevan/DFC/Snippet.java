/*
 * Declares an empty public class with no fields or methods.
 */
package com.dratevan.DFC;

public class Snippet {

}
