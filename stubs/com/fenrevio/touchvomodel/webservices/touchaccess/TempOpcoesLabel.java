/*
 * Stand-in for the maker's value model library (not available): a label option of a totem.
 */
package com.fenrevio.touchvomodel.webservices.touchaccess;

public class TempOpcoesLabel {
}
