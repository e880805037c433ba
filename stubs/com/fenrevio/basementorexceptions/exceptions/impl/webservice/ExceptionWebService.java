/*
 * Stand-in for the maker's exception library (not available): a failed server request.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

import com.fenrevio.basementorexceptions.exceptions.ExceptionBase;

public class ExceptionWebService extends ExceptionBase {

    public ExceptionWebService(EnumExcepWebService tipo, String message) {
        super(message);
    }

    public ExceptionWebService(Exception cause) {
        super(cause);
    }
}
