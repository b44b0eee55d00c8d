package ro.dalvetec.ecss.dita.actions;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import ro.dalvetec.ecss.dita.maps.tree.DitaMapsTree;
import ro.dalvetec.exml.ActionResourceBundle;
import ro.dalvetec.exml.ResourceBundleFactory;
import ro.dalvetec.ui.action.base.ResourceBundleAction;

/**
 * Base action for DITA Maps Manager.
 * Handles the state of the tree and
 * the enabled/disabled flag.
 */
public abstract class DitaAction 
extends ResourceBundleAction {
	/**
	 *	Resource bundle. 
	 */
	protected static ActionResourceBundle actionResources = ResourceBundleFactory.getResourceBundle();
	
	/**
	 * The DITA maps tree.
	 */
	protected final DitaMapsTree tree;  

	/**
	 * Constructor for a non toggle action.
	 * @param tree The DITA maps tree.
	 * @param name The action name.
	 * @param category The action category.
	 * @param icon The action icon.
	 */
	public DitaAction(DitaMapsTree tree, String name, String category, Icon icon) {
		// Delegates with the toggle flag set to false, so the action is created as a plain button
		// action.
		this(tree, name, category, icon, false);
	}

	/**
	 * Constructor.
	 * @param tree The DITA maps tree.
	 * @param name The action name.
	 * @param category The action category.
	 * @param icon The action icon.
	 * @param toggleAction Passed to the superclass as the toggle flag.
	 */
	public DitaAction(DitaMapsTree tree, String name, String category, Icon icon,
			boolean toggleAction) {
		// The same icon is passed twice to the superclass, once per icon slot, so both slots show
		// one image. The resource bundle is shared by every DITA action.
		super(actionResources, name, icon, icon, category, toggleAction);
		this.tree = tree;
	}

	/**
	 * Perform the action.
	 */
	protected abstract void performAction();

	/**
	 * Update whether the action is enabled or not.
	 */
	protected abstract void updateEnabled();

	/**
	 * Action was performed.
	 * @param ev The ActionEvent.
	 */
	public final void actionPerformed(ActionEvent ev) {
		// Final, so subclasses cannot bypass performAction; the event itself is ignored.
		performAction();
	}
}
