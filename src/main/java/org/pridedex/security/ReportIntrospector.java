/*
 * Declares an empty class in the security package.
 */
package org.pridedex.security;

public class ReportIntrospector {

}
