/*
 * An empty final class with no fields, methods or behavior.
 */
package com.brivitra.bedside.tutorial;

@SuppressWarnings("unused")
public final class TutorialPlaceholder {

}
