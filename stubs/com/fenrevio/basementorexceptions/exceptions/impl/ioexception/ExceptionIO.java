/*
 * Stand-in for the maker's exception library (not available).
 */
package com.fenrevio.basementorexceptions.exceptions.impl.ioexception;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionIO extends ExceptionBase {

    public ExceptionIO(String message) {
        super(message);
    }

    public ExceptionIO(Exception cause) {
        super(cause);
    }
}
