/*
 * Declares an empty interface with no methods in this package.
 */
package org.pridedex.helper;

public interface NumericDate
{
}
