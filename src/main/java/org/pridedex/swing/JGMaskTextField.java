/*
 * Subclasses JGTextField without adding or overriding anything, so it behaves identically.
 */
package org.pridedex.swing;

public class JGMaskTextField extends JGTextField {
}
