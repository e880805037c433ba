/*
 * Stand-in for the maker's exception library (not available).
 */
package com.fenrevio.basementorexceptions.exceptions.impl.decoder;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionDecodeHexString64 extends ExceptionBase {

    public ExceptionDecodeHexString64(String message) {
        super(message);
    }

    public ExceptionDecodeHexString64(Exception cause) {
        super(cause);
    }
}
