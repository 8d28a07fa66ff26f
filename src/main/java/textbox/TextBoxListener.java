package textbox;

/** Told of a selection made in the text view. */
public interface TextBoxListener {

	/** key is TextBox2.START_INDEX or TextBox2.END_INDEX. */
	void dispatchSelection(String key, int index);
}
