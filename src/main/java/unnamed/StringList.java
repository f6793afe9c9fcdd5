/*
 * Growable array of strings: count is the used length, capacity is the array length, and growth
 * doubles the capacity unless an exact size is asked for. Slots at or after count are kept null.
 */
package unnamed;

public class StringList {
	public String[] items;
	private int count = 0;
	private int capacity;

	public StringList() {
		this(8);
	}

	public StringList(int capacity) {
		this.capacity = Math.max(1, capacity);
		items = new String[this.capacity];
	}

	public final void add(String str) {
		// Non-strict growth: a full list of 8 grows to 16.
		if (count >= capacity)
			ensureCapacity(count + 1, false);
		items[count++] = str;
	}

	public final void clear() {
		setSize(0);
	}

	/**
	 * An inverted or wholly out-of-range span is ignored, and a partly outside span is clamped to
	 * 0 through count - 1.
	 */
	public final void removeRange(int start, int end) {
		if (start > end ||
			(end < 0) ||
			(start >= count))
			return;
		start = Math.max(0, start);
		end =  Math.min(count - 1, end);
		// Example: count 5 and removeRange(1, 2) copy items 3 and 4 into slots 1 and 2, set count
		// to 3 and null slots 3 and 4.
		if (end < count - 1)
			System.arraycopy(items, end + 1, items, start, count - (end+1));
		int oldCount = count;
		count -= end - start + 1;
		for (int i = count; i < oldCount; i++)
			items[i] = null;
	}

	public final void ensureCapacity(int min, boolean strict) {
		if (capacity >= min)
			return;
		int old = capacity;
		// Doubling: capacity 8 with min 20 goes to 16 and then to 32; strict mode uses 20 exactly.
		if (!strict)
			for (; capacity < min; capacity *= 2);
		else
			capacity = min;
		String[] newStr =  new String[capacity];
		System.arraycopy(items, 0, newStr, 0, count);
		items = newStr;
	}

	public final String get(int index) {
		// An out-of-range index gives "" instead of an exception.
		if (index < 0 || index >= count)
			return "";
		return items[index];
	}

	public final int size() {
		return count;
	}

	public final void setSize(int size) {
		if (size < 0)
			size = 0;
		if (size > capacity)
			ensureCapacity(size, false);
		// The slots between the old and the new size are cleared, so those at or after count hold
		// null whether the size grows or shrinks.
		for (int i = Math.min(count, size); i < Math.max(count, size); i++)
			items[i] = null;
		count = size;
	}
}
