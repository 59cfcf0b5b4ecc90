/*
 * An empty class with no fields or methods of its own.
 */
package com.brivitra.bedside.data.objects;

public class HtmlString {
}
