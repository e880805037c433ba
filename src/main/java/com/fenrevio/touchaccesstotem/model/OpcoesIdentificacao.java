/*
 * Declares an empty model class with no fields or methods.
 */
package com.fenrevio.touchaccesstotem.model;

public class OpcoesIdentificacao {

}
