/*
 * Declares an empty final class with no members or behavior.
 */
package com.brivitra.bedside.utilities.deeplinking;

public final class DeepLinkPlaceholder
{
}
