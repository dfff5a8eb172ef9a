package org.pridedex.swing;

import java.awt.Component;
import java.awt.ContainerOrderFocusTraversalPolicy;

/**
 * Permet de définir les composants qui seront autoriser à être mis en focus à travers la clé tabulateur d clavier.
 *
 */
public class JGContainerOrderFocusTraversalPolicy extends ContainerOrderFocusTraversalPolicy
{
    LayoutFocusTraversalPolicy lftp = new LayoutFocusTraversalPolicy();
	private static final long serialVersionUID = -8242670708496355410L;

	@Override
	protected boolean accept(Component aComponent) {
    return lftp.accept(aComponent);
  }
    
  // Exposes the Swing layout policy's acceptance rule to the enclosing policy
  private class LayoutFocusTraversalPolicy extends javax.swing.LayoutFocusTraversalPolicy {
    private static final long serialVersionUID = 8327735336689967640L;

    @Override
    public boolean accept(Component aComponent) {
            return super.accept(aComponent);
    }
  }
}
