/*
 * Holds a regex for "HEX:" plus four space-led two-character alphanumeric groups, ending in a
 * carriage return.
 */
package com.fenrevio.touchaccesstotem.patterns;

import java.util.regex.Pattern;

public class Patterns {

    public static final Pattern validaSenhaRFID = Pattern.compile("HEX:(\\s(\\d|[a-zA-Z]){2}){4}" + "\r");

}
