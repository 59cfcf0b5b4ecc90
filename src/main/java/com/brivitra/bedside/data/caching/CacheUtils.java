/*
 * Declares CacheUtils, a final class with no members, in the caching package.
 */
package com.brivitra.bedside.data.caching;

public final class CacheUtils
{
}
