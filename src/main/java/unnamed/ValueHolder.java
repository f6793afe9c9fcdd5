package unnamed;

/**
 * Holds one LabelCheckbox reference, which is null until setValue is called.
 */
public class ValueHolder {
	private LabelCheckbox value;

	public final LabelCheckbox getValue() {
		return value;
	}

	public final void setValue(LabelCheckbox value) {
		this.value = value;
	}
}
