package Base;

import java.util.ArrayList;

/**
 * A node of an n-ary tree that holds one value and its branches in order. Menus, the toolbar, the
 * devices status tree, the layout parsers and the graph editor build their trees from it.
 */
public class Tree<T> {

	private T value = null;
	private Tree<T> parent = null;
	private ArrayList<Tree<T>> branches = new ArrayList<Tree<T>>();

	public Tree() {
	}

	public Tree(T value) {
		this.value = value;
	}

	/**
	 * Records the parent only; the caller adds the node to the parent's branches itself.
	 */
	public Tree(T value, Tree<T> parent) {
		this.value = value;
		this.parent = parent;
	}

	public T getValue() {
		return value;
	}

	public void setValue(T value) {
		this.value = value;
	}

	public int getNumberOfBranches() {
		return branches.size();
	}

	public boolean isLeaf() {
		return branches.isEmpty();
	}

	/**
	 * The branch at the given index, or null for an index outside the branches.
	 */
	public Tree<T> getBranch(int index) {
		return index >= 0 && index < branches.size() ? branches.get(index) : null;
	}

	/**
	 * The direct branch that holds the given value, or null.
	 */
	public Tree<T> getBranch(T value) {
		for (Tree<T> branch : branches)
			if (branch.value == value || (branch.value != null && branch.value.equals((Object) value)))
				return branch;
		return null;
	}

	public int getBranchIndex(Tree<T> branch) {
		return branches.indexOf(branch);
	}

	/**
	 * Appends the branch and makes this node its parent.
	 */
	public void addBranch(Tree<T> branch) {
		branch.parent = this;
		branches.add(branch);
	}

	public void removeBranch(int index) {
		branches.remove(index);
	}

	public void removeAllBranches() {
		branches.clear();
	}

	public Tree<T> getParent() {
		return parent;
	}

	public void setParent(Tree<T> parent) {
		this.parent = parent;
	}

	/**
	 * Depth of the node: 0 for a node without parent.
	 */
	public int getLevel() {
		return parent == null ? 0 : parent.getLevel() + 1;
	}

	/**
	 * Sorts the branches of every level by their values (Comparable values, such as Leaf and
	 * DeviceInfo). Null values, and values that can't be compared (a separator without text),
	 * keep their place against the others: the sort is a stable insertion sort.
	 */
	public void sort() {
		for (int i = 1; i < branches.size(); i++) {
			Tree<T> branch = branches.get(i);
			int j = i - 1;
			while (j >= 0 && compare(branches.get(j).value, branch.value) > 0) {
				branches.set(j + 1, branches.get(j));
				j--;
			}
			branches.set(j + 1, branch);
		}
		for (Tree<T> branch : branches)
			branch.sort();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object a, Object b) {
		if (a == null || b == null || !(a instanceof Comparable))
			return 0;
		try {
			return ((Comparable) a).compareTo(b);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
