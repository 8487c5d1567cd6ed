/*
 * An unchecked exception that adds no fields or constructors.
 */
package com.dratevan.DFC;

public class InvalidMarkException extends IllegalStateException {
}
