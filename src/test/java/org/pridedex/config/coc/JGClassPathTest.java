package org.pridedex.config.coc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.Test;
import org.pridedex.gui.query.FQueryMain;
import org.pridedex.security.gui.FSecurity;

/**
 * The containers that FAuthorization lists: found on the class path of pridedex-bo.xml under a base
 * package, only those with a default constructor.
 */
public class JGClassPathTest {

	@Test
	public void containersUnderTheBasePackageWithADefaultConstructor() {
		JGClassPath cp = JGClassPath.newInstance("org.pridedex");
		Set<Class<? extends JFrame>> frames = cp.getClasses(JFrame.class);
		assertTrue(frames.toString(), frames.contains(FQueryMain.class));
		Set<Class<? extends JDialog>> dialogs = cp.getClasses(JDialog.class);
		// FSecurity must not be listed, by the default-constructor rule of the class comment.
		assertFalse(dialogs.toString(), dialogs.contains(FSecurity.class));
		assertFalse(JGClassPath.newInstance("org.pridedex.gui").getClasses(JFrame.class).isEmpty());
		// A package with no frames gives an empty set, not null.
		assertTrue(JGClassPath.newInstance("org.pridedex.ofm").getClasses(JFrame.class).isEmpty());
	}
}
