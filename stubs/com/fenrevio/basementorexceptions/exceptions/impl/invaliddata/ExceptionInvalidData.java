/*
 * Stand-in for the maker's exception library (not available).
 */
package com.fenrevio.basementorexceptions.exceptions.impl.invaliddata;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionInvalidData extends ExceptionBase {

    public ExceptionInvalidData(String message) {
        super(message);
    }

    public ExceptionInvalidData(Exception cause) {
        super(cause);
    }
}
