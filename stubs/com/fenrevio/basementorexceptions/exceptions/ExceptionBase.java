/*
 * Stand-in for the maker's exception library (not available): the base of the checked exceptions
 * that the totem catches.
 */
package com.fenrevio.basementorexceptions.exceptions;

public class ExceptionBase extends Exception {

    public ExceptionBase(String message) {
        super(message);
    }

    public ExceptionBase(Exception cause) {
        super(cause.getMessage(), cause);
    }
}
