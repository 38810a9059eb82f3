package pl.nortatix.actionbaritem;

/**
 * One tab of MainActivity: the name of the screen it stands for, whether it is shown, and its
 * caption.
 */
public class ActionBarItem {

	private String name;
	private boolean visible;
	private String caption;

	public ActionBarItem(String name, boolean visible, String caption) {
		this.name = name;
		this.visible = visible;
		this.caption = caption;
	}

	public String getName() {
		return name;
	}

	public String getCaption() {
		return caption;
	}
}
