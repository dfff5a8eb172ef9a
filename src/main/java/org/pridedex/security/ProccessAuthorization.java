/*
 * Applies component-based access control, per user, to Swing screens, report lists and actions.
 * initialize loads the states of every group the user belongs to and merges them into one map
 * keyed by component name. It stores that map in the local context under "userComponents". The
 * execute, verifyAction, isAuthorized, configureComponent and setState methods read that map to
 * decide what is visible, enabled or allowed, so initialize must run first. When the database flag
 * read by useAuthorization is off, initialize, execute(Container) and setState do nothing.
 */
package org.pridedex.security;

import java.awt.Component;
import java.awt.Container;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.pridedex.bd.BasicBD;
import org.pridedex.context.JGLocalContext;
import org.pridedex.gui.report.JGReportForm;
import org.pridedex.gui.report.ReportItem;
import org.pridedex.helper.NamedParams;
import org.pridedex.helper.Util;
import org.pridedex.security.bean.Group;
import org.pridedex.security.bean.GroupComponentState;
import org.pridedex.security.bean.User;
import org.pridedex.spring.JGBeanDefinitionReader;
import org.pridedex.swing.AutoEditable;

/**
 * PrideDex controle de acesso
 */

public class ProccessAuthorization {

    /**
     * Result of setState: EDITABLE or NOT_EDITABLE when the component is mapped, following its
     * enabled flag; NO_CONTRAINTS when control is off, the name or map is empty, or the name is
     * unmapped.
     */
    public static enum Constraints {
        EDITABLE, NOT_EDITABLE, NO_CONTRAINTS
    };

    private static final Log log = LogFactory.getLog(ProccessAuthorization.class);

    /**
     * Cached database flag: -1 means not read yet, 1 means on, 0 means off; it is read once and
     * kept for the life of the class.
     */
    private static int useAuthorization = -1;

    public static void initialize(User user) {
        if (!useAuthorization())
            return;
        // The merge is permissive: if one group disables "save" and another enables it, the result
        // is enabled. The map holds the first group's state objects, so widening a flag changes
        // those objects.
        Map<String, GroupComponentState> states = new HashMap<String, GroupComponentState>();
        // A guest user gets an empty list, so the stored map is empty and every named component is
        // hidden by execute(Container).
        List<Group> groups = getGroupComponentState(user);
        if (groups != null) {
            for (Group group : groups) {
                for (GroupComponentState state : group.getGroupComponentState()) {
                    GroupComponentState existentState = states.get(state.getComponent().getName());
                    if (existentState != null) {
                        if (!existentState.isEnabled() && state.isEnabled())
                            existentState.setEnabled(true);
                        if (!existentState.isVisible() && state.isVisible())
                            existentState.setVisible(true);

                    } else
                        states.put(state.getComponent().getName(), state);
                }
            }
        }
        // Stored even when empty, replacing any map from an earlier call.
        JGLocalContext.getInstance().addLocalAttribute("userComponents", states);
    }

    /**
     * Checks the flag from JGBeanDefinitionReader rather than the cached database flag. An action
     * with no mapped state is allowed; only a mapped, disabled action returns false.
     */
    public static boolean verifyAction(String actionName) {
        if (!JGBeanDefinitionReader.getInstance().isUseAuthorization())
            return true;

        Map<String, GroupComponentState> states = (Map<String, GroupComponentState>) JGLocalContext.getInstance()
                .getLocalAttribute("userComponents");
        if (!Util.isEmpty(states)) {
            GroupComponentState groupState = states.get(actionName);
            if (groupState != null)
                return groupState.isEnabled();
        }
        return true;
    }

    public static void execute(final Container container) {

        if (!useAuthorization())
            return;
        // Deferred to the event dispatch thread, so the container is changed after the current
        // event finishes, typically once the screen has been built.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                ContainerIntrospector introspector = new ContainerIntrospector(container);
                Collection c = introspector.getNamedComponents();
                Component more[] = (Component[]) c.toArray(new Component[c.size()]);
                Map<String, GroupComponentState> states = (Map<String, GroupComponentState>) JGLocalContext
                        .getInstance().getLocalAttribute("userComponents");
                if (!Util.isEmpty(states)) {
                    for (Component component : more) {
                        // A name with no entry gives null, and configureComponent then hides and
                        // disables that component.
                        configureComponent(states.get(component.getName()), component);
                    }
                } else {
                    // With no states at all, every named component is treated as unmapped and
                    // hidden.
                    for (Component component : more) {
                        configureComponent(null, component);
                    }
                }
            }
        });
    }

    /**
     * Does not check useAuthorization; it only needs the map to be present. Items whose report
     * name is unmapped or not visible are removed from the form.
     */
    public static void execute(JGReportForm reportForm) {
        Map<String, GroupComponentState> states = (Map) JGLocalContext.getInstance()
                .getLocalAttribute("userComponents");
        if (states == null)
            return;
        List<ReportItem> reportItens = reportForm.getReportItens();
        // Walks a copy, so removals made through the form cannot change the sequence being
        // iterated.
        ReportItem[] itens = reportItens.toArray(new ReportItem[reportItens.size()]);
        for (ReportItem item : itens) {
            GroupComponentState groupState = states.get(item.getReportName());
            if (groupState == null || !groupState.isVisible())
                reportForm.removeReportItem(item);

        }
    }

    /**
     * With no map, every report is authorized; with a map, only a mapped and visible report name
     * is.
     */
    public static boolean isAuthorized(ReportItem reportItem) {
        Map<String, GroupComponentState> states = (Map) JGLocalContext.getInstance()
                .getLocalAttribute("userComponents");
        if (states != null) {
            GroupComponentState groupState = states.get(reportItem.getReportName());
            if (groupState != null && groupState.isVisible())
                return true;
            else
                return false;
        }
        return true;

    }

    /**
     * Requires initialize to have stored the map; it looks up the state by the component's own
     * name.
     */
    static void configureComponent(Component component) {
        Map<String, GroupComponentState> states = (Map<String, GroupComponentState>) JGLocalContext.getInstance()
                .getLocalAttribute("userComponents");
        configureComponent(states.get(component.getName()), component);
    }

    /**
     * AutoEditable components keep their enabled flag and only have their visibility changed.
     */
    private static void configureComponent(GroupComponentState groupState, Component component) {
        if (groupState != null) {
            component.setVisible(groupState.isVisible());
            // Nao modifica o enabled de componentes editaveis
            if (!(component instanceof AutoEditable))
                component.setEnabled(groupState.isEnabled());
        } else {
            // Nao mapeado
            component.setVisible(false);
            // Nao modifica o enabled de componentes editaveis
            if (!(component instanceof AutoEditable))
                component.setEnabled(false);
        }

    }

    /**
     * Unlike configureComponent, this leaves an unmapped component untouched and logs it. It also
     * sets enabled on AutoEditable components.
     */
    public static Constraints setState(Component component) {
        String name = component.getName();
        if (Util.isEmpty(name) || !useAuthorization())
            return Constraints.NO_CONTRAINTS;
        Map<String, GroupComponentState> states = (Map<String, GroupComponentState>) JGLocalContext.getInstance()
                .getLocalAttribute("userComponents");
        if (Util.isEmpty(states) || Util.isEmpty(name))
            return Constraints.NO_CONTRAINTS;
        GroupComponentState groupState = states.get(name);
        if (groupState != null) {
            component.setEnabled(groupState.isEnabled());
            component.setVisible(groupState.isVisible());
            return groupState.isEnabled() ? Constraints.EDITABLE : Constraints.NOT_EDITABLE;
        } else {
            log.warn(new StringBuilder("Component not mapped: ").append(component.getName()).toString());
            return Constraints.NO_CONTRAINTS;
        }
    }

    @SuppressWarnings("unchecked")
    private static List<Group> getGroupComponentState(User usuario) {
        // GUEST is matched by identity, not equality. Other users' groups come from the
        // groupComponentStateFindByUser query on Group.
        List<Group> result = usuario == User.GUEST ? Collections.EMPTY_LIST : BasicBD.getInstance().find(
                "groupComponentStateFindByUser", new NamedParams("userId", usuario.getId()));
        return result;
    }

    /**
     * Informa se deve usar ou nao o controle de acesso baseado em componente
     * 
     * @return booleano true usa o controle de acesso baseado em componente
     *         false ignora o controle de acesso baseado em componente
     */
    public static boolean useAuthorization() {
        if (useAuthorization == -1) {
            // The parameter must come back as a Boolean; a null would fail on unboxing.
            boolean value = (Boolean) BasicBD.getInstance()
                    .doAction("infoBO", "isUseAuthorization")
                    .getParameter("useAuthorization");

            useAuthorization = value ? 1 : 0;
        }
        if (useAuthorization == 1)
            return true;
        return false;

    }
}
