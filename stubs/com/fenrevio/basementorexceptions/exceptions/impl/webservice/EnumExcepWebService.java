/*
 * Stand-in for the maker's exception library (not available): the kind of a web service failure.
 */
package com.fenrevio.basementorexceptions.exceptions.impl.webservice;

public enum EnumExcepWebService {
    ERRO_CHAMAR_WEBSERVICE
}
