package unnamed;

/**
 * Data kept for an HtmlTableView.
 */
public class TableCellInfo {

	private HtmlTableView owner;
	/**
	 * count is set separately and can differ from offsets.length.
	 */
	public int[] offsets;
	public int count;
	
	public TableCellInfo(HtmlTableView owner) {
		this.owner = owner;
	}
};
