/*
 * Stand-in for the maker's exception library (not available).
 */
package com.fenrevio.basementorexceptions.exceptions.impl.hardware;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionHardware extends ExceptionBase {

    public ExceptionHardware(String message) {
        super(message);
    }

    public ExceptionHardware(Exception cause) {
        super(cause);
    }
}
