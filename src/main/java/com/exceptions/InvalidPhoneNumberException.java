/*
 * Checked exception with no fields or message of its own.
 */
package com.exceptions;

public class InvalidPhoneNumberException extends Exception {
}
