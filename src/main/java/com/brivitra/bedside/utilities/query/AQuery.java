/*
 * Declares an empty public class in the query package, with no members.
 */
package com.brivitra.bedside.utilities.query;

public class AQuery {
}
