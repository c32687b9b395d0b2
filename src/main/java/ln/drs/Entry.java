package ln.drs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A node in a hierarchical configuration tree.
 */
public class Entry {
	/**
	 * The name of the entry.
	 */
	protected String name = null;

	/**
	 * The number of the entry.
	 */
	protected int nr = -1;

	/**
	 * The parent entry.
	 */
	protected Entry parent = null;

	/**
	 * The next sibling entry.
	 */
	protected Entry next = null;

	/**
	 * The previous sibling entry.
	 */
	protected Entry prev = null;

	/**
	 * The first child entry.
	 */
	protected Entry first = null;

	/**
	 * The last child entry.
	 */
	protected Entry last = null;

	/**
	 * The value of the entry.
	 */
	protected Object value = null;

	/**
	 * Constructor.
	 *
	 * @param parent the parent entry
	 */
	public Entry(Entry parent) {
		// A new entry is always appended as the last child; the numbered constructor may move it
		// afterwards.
		this.parent = parent;
		if (parent != null) {
			if (parent.first == null) {
				parent.first = this;
				parent.last = this;
			} else {
				prev = parent.last;
				parent.last.next = this;
				parent.last = this;
			}
		}
	}

	/**
	 * Constructor.
	 *
	 * @param parent the parent entry
	 * @param name the entry name
	 */
	public Entry(Entry parent, String name) {
		this(parent);
		this.name = name;
	}

	/**
	 * Constructor. The entry is kept sorted among its siblings by number;
	 * a number of 0 means one past the previous sibling.
	 *
	 * @param parent the parent entry
	 * @param nr the entry number
	 */
	public Entry(Entry parent, int nr) {
		// Example: siblings numbered 1, 3, 5 and a new one with 0 gets 6; a new one with 4 is
		// appended, then moved before 5, ending as 1, 3, 4, 5.
		this(parent);
		if (nr == 0) {
			if (prev == null) {
				nr = 1;
			} else {
				nr = prev.nr + 1;
			}
		}
		this.nr = nr;
		// Steps backward past every sibling with a larger number, swapping links each time; an
		// equal number stays after the existing one, so duplicates keep insertion order.
		while ((prev != null) && (prev.nr > nr)) {
			prev.next = next;
			if (next != null) {
				next.prev = prev;
			}
			next = prev;
			if (prev.prev != null) {
				prev.prev.next = this;
			}
			prev = prev.prev;
			next.prev = this;
		}
		// The swaps can change which entry is at either end, so both ends of the parent list are
		// found again by walking.
		if (parent != null) {
			Entry tmp = this;
			while (tmp.prev != null) {
				tmp = tmp.prev;
			}
			parent.first = tmp;
			tmp = this;
			while (tmp.next != null) {
				tmp = tmp.next;
			}
			parent.last = tmp;
		}
	}

	/**
	 * Get the first child entry.
	 *
	 * @return the first child entry
	 */
	public Entry getFirstChild() {
		return first;
	}

	/**
	 * Get the next sibling entry.
	 *
	 * @return the next sibling entry
	 */
	public Entry getNext() {
		return next;
	}

	/**
	 * Get the name of the entry.
	 *
	 * @return the name of the entry
	 */
	public String getName() {
		return name;
	}

	/**
	 * Get the number of the entry.
	 *
	 * @return the number of the entry
	 */
	public int getNr() {
		return nr;
	}

	/**
	 * Find a child-entry of this entry.
	 *
	 * @param name the entry name
	 * @param create if <code>true</code> the entry is created if it does not exist
	 *
	 * @return the entry or <code>null</code>
	 */
	protected Entry find(String name, boolean create) {
		Entry res = first;
		// Numbered children made with a number alone have no name and never match.
		while ((res != null) && (!name.equals(res.name))) {
			res = res.next;
		}
		if ((res == null) && create) {
			res = new Entry(this, name);
		}
		return res;
	}

	/**
	 * Find a child-entry of this entry.
	 *
	 * @param nr the entry number
	 * @param create if <code>true</code> the entry is created if it does not exist
	 *
	 * @return the entry or <code>null</code>
	 */
	protected Entry find(int nr, boolean create) {
		Entry res = first;
		while ((res != null) && (res.nr != nr)) {
			res = res.next;
		}
		if ((res == null) && create) {
			res = new Entry(this, nr);
		}
		return res;
	}

	/**
	 * A qualified name of capitals only is looked up as one direct child name without splitting.
	 */
	private static Pattern plainNamePattern = Pattern.compile("[A-Z]+");
	private static Pattern qualifiedNamePartPattern = Pattern.compile("([A-Z]+)([0-9]+)");

	/**
	 * Locate an entry by its qualified name. A qualified name is a
	 * dot-separated list of parts. Each part is a name, optionally
	 * followed by a number selecting a numbered child of that name.
	 *
	 * @param qnam the qualified name of the entry
	 * @param create if <code>true</code> the entry is created if it does not exist
	 *
	 * @return the entry or <code>null</code>
	 */
	public Entry locate(String qnam, boolean create) {
		Entry res = null;

		// Null or empty names address this entry itself.
		if (qnam == null) {
			return this;
		}
		if (qnam.length() == 0) {
			return this;
		}
		if ((first == null) && !create) {
			return null;
		}
		if (plainNamePattern.matcher(qnam).matches()) {
			return find(qnam, create);
		}
		// Example: "MOD2.NAME" finds child "MOD", its child numbered 2, then that one's child
		// "NAME"; parts not shaped as capitals plus digits are plain names.
		String[] parts = qnam.split("\\.");
		res = this;
		// The loop stops at the first missing part, so without create the result is null.
		for (int i = 0; (i < parts.length) && (res != null); i++) {
			Matcher m = qualifiedNamePartPattern.matcher(parts[i]);
			if (m.matches()) {
				String name = m.group(1);
				int nr = Integer.parseInt(m.group(2));
				res = res.find(name, create);
				if (res != null) {
					res = res.find(nr, create);
				}
			} else {
				res = res.find(parts[i], create);
			}
		}
		return res;
	}

	public Entry locate(int nr, boolean create) {
		return find(nr, create);
	}

	/**
	 * Build the qualified name of this entry from its ancestors.
	 *
	 * @return the qualified name
	 */
	public String buildQualifiedName() {
		// Inverse of locate: root gives "", a numbered entry appends its number with no dot, a
		// named one appends "." and its name, giving e.g. "MOD2.NAME".
		String qnam = null;
		if (parent != null) {
			qnam = parent.buildQualifiedName();
			if ("".equals(qnam)) { //top-level
				if (name == null) {
					qnam = nr + "";
				} else {
					qnam = name;
				}
			} else {
				if (name == null) {
					qnam = qnam + nr;
				} else {
					qnam = qnam + "." + name;
				}
			}
		} else {
			if (name == null) {
				qnam = "";
			} else {
				qnam = name;
			}
		}
		return qnam;
	}

	public void set(Object value) {
		this.value = value;
	}

	public Object get() {
		return value;
	}

	public void setChar(char c) {
		value = new Character(c);
	}

	public char getChar() {
		if (value == null) {
			return 0;
		}
		if (value instanceof Character) {
			return ((Character)value).charValue();
		}
		if (value instanceof Integer) {
			return (char)((Integer)value).intValue();
		}
		if (value instanceof Double) {
			return (char)((Double)value).intValue();
		}
		if (value instanceof String) {
			String s = (String)value;
			if (s.length() == 0) return 0;
			return s.charAt(0);
		}
		if (value instanceof Boolean) {
			if (((Boolean)value).booleanValue()) {
				return 'T';
			} else {
				return 'F';
			}
		}
		return 0;
	}

	public void setInteger(int i) {
		value = new Integer(i);
	}

	public int getInteger() {
		if (value == null) {
			return 0;
		}
		if (value instanceof Character) {
			return (Character)value;
		}
		if (value instanceof Integer) {
			return (Integer)value;
		}
		if (value instanceof Double) {
			return ((Double)value).intValue();
		}
		if (value instanceof String) {
			int i;
			try {
				i = Integer.parseInt((String)value);
			} catch (NumberFormatException ex) {
				i = 0;
			}
			return i;
		}
		if (value instanceof Boolean) {
			if (((Boolean)value).booleanValue()) {
				return 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	public void setDouble(double d) {
		value = new Double(d);
	}

	public double getDouble() {
		if (value == null) {
			return 0;
		}
		if (value instanceof Character) {
			return (Character)value;
		}
		if (value instanceof Integer) {
			return (Integer)value;
		}
		if (value instanceof Double) {
			return (Double)value;
		}
		if (value instanceof String) {
			double d;
			try {
				d = Double.parseDouble((String)value);
			} catch (NumberFormatException ex) {
				d = 0;
			}
			return d;
		}
		if (value instanceof Boolean) {
			if (((Boolean)value).booleanValue()) {
				return 1;
			} else {
				return 0;
			}
		}
		return 0;
	}

	public void setString(String s) {
		value = s;
	}

	public String getString() {
		if (value == null) {
			return null;
		}
		if (value instanceof Character) {
			return ((Character)value).toString();
		}
		if (value instanceof Integer) {
			return ((Integer)value).toString();
		}
		if (value instanceof Double) {
			return ((Double)value).toString();
		}
		if (value instanceof String) {
			return (String)value;
		}
		if (value instanceof Boolean) {
			return ((Boolean)value).toString();
		}
		return null;
	}

	public void setBoolean(boolean b) {
		value = new Boolean(b);
	}

	public boolean getBoolean() {
		if (value == null) {
			return false;
		}
		if (value instanceof Character) {
			return ((Character)value).charValue() == 'T';
		}
		if (value instanceof Integer) {
			// Only an integer of exactly 1 counts as true, while any nonzero double does.
			return ((Integer)value).intValue() == 1;
		}
		if (value instanceof Double) {
			return ((Double)value).doubleValue() != 0;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String)value);
		}
		if (value instanceof Boolean) {
			return ((Boolean)value).booleanValue();
		}
		return false;
	}

	public void set(String qnam, Object value) {
		Entry ce = locate(qnam, true);
		if (ce == null) {
			return;
		}
		ce.set(value);
	}

	public Object get(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			// A missing entry yields the character 0 rather than null.
			return (char)0;
		} else {
			return res.get();
		}
	}

	public void setChar(String qnam, char c) {
		set(qnam, new Character(c));
	}

	public char getChar(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			return 0;
		} else {
			return res.getChar();
		}
	}

	public void setInteger(String qnam, int i) {
		set(qnam, new Integer(i));
	}

	public int getInteger(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			return 0;
		} else {
			return res.getInteger();
		}
	}

	public void setDouble(String qnam, double d) {
		set(qnam, new Double(d));
	}

	public double getDouble(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			return 0;
		} else {
			return res.getDouble();
		}
	}

	public void setString(String qnam, String s) {
		set(qnam, s);
	}

	public String getString(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			return null;
		} else {
			return res.getString();
		}
	}

	public void setBoolean(String qnam, boolean b) {
		set(qnam, new Boolean(b));
	}

	public boolean getBoolean(String qnam) {
		Entry res = locate(qnam, false);
		if (res == null) {
			return false;
		} else {
			return res.getBoolean();
		}
	}

	/**
	 * Read a configuration file of "name = value" lines; '#' starts a comment.
	 *
	 * @param filename the file to read
	 * @return the root entry, empty if the file could not be read
	 */
	public static Entry load(String filename) {
		Entry top = new Entry(null);
		int lineNr = 0;

		if (filename == null) {
			return top;
		}

		try {
			File f = new File(filename);
			FileInputStream fis = new FileInputStream(f);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis, Charset.forName("ISO-8859-1")));

			// ready() ends the loop once no buffered input is left; each line is trimmed, then
			// anything from a '#' outside quotes on is cut off.
			while (br.ready()) {
				String l = br.readLine();
				lineNr++;
				l = l.trim();
				if (l.length() == 0) continue;
				int i = -1;
				boolean quoted = false;
				// A '#' inside double quotes or a quoted character such as '#' belongs to the value.
				for (int k = 0; (k < l.length()) && (i == -1); k++) {
					if (l.charAt(k) == '"') {
						quoted = !quoted;
					} else if (!quoted && (l.charAt(k) == '\'') && (k + 2 < l.length()) && (l.charAt(k + 2) == '\'')) {
						k += 2;
					} else if (!quoted && (l.charAt(k) == '#')) {
						i = k;
					}
				}
				if (i != -1) {
					if (i == 0) continue;
					l = l.substring(0, i);
				}
				i = l.indexOf('=');
				if (i == -1) {
					// Lines without '=' are reported with their line number and skipped.
					System.err.println("line at " + lineNr + " does not conform to the syntax");
					continue;
				}
				String name = l.substring(0, i).trim();
				String value = l.substring(i + 1, l.length()).trim();
				// A value like 'x' of exactly three characters becomes a Character.
				if ((value.length() == 3) &&
							(value.indexOf('\'') == 0) && (value.lastIndexOf('\'') == 2)) {
					top.set(name, new Character(value.charAt(1)));
				} else {
					// Surrounding double quotes are stripped before typing, so "12" still ends up
					// as an Integer.
					if ((value.length() >= 2) &&
								(value.indexOf('"') == 0) && (value.lastIndexOf('"') == value.length() - 1)) {
						value = value.substring(1, value.length() - 1);
					}
					try {
						// Integer.decode also takes hex and octal forms, so 0x10 becomes 16 and
						// 010 becomes 8.
						top.set(name, Integer.decode(value));
					} catch (NumberFormatException ex1) {
						try {
							top.set(name, Double.valueOf(value));
						} catch (NumberFormatException ex2) {
							// Not a number: true or false in any letter case become a Boolean,
							// everything else stays a String.
							if (value.compareToIgnoreCase("true") == 0) {
								top.set(name, Boolean.TRUE);
							} else if (value.compareToIgnoreCase("false") == 0) {
								top.set(name, Boolean.FALSE);
							} else {
								top.set(name, value);
							}
						}
					}
				}
			}
			br.close();
		} catch (Exception ex) {
		}

		return top;
	}

	/**
	 * Write this entry and all its descendants to a file.
	 *
	 * @param filename the file to write
	 * @throws IOException if the file cannot be opened, written or closed
	 */
	public void save(String filename) throws IOException {
		if (filename == null) {
			return;
		}

		File f = new File(filename);
		FileOutputStream fos = new FileOutputStream(f);
		BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos, Charset.forName("ISO-8859-1")));
		try {
			save(bw);
		} finally {
			bw.close();
		}
	}

	/**
	 * Writes this entry, if it has a value, then its children in list order, so numbered siblings
	 * come out sorted; a write error ends the save.
	 */
	protected void save(BufferedWriter bw) throws IOException {
		if (value != null) {
			String qnam = buildQualifiedName();
			if (value instanceof Character) {
				bw.write(qnam + " = '" + value + "'");
			} else if (value instanceof Integer) {
				bw.write(qnam + " = " + value);
			} else if (value instanceof Double) {
				bw.write(qnam + " = " + value);
			} else if (value instanceof String) {
				// Strings are written quoted so that load strips the quotes again; other
				// objects are written quoted as their text.
				if ("".equals(value)) {
					bw.write(qnam + " = \"\"");
				} else {
					bw.write(qnam + " = \"" + value + "\"");
				}
			} else if (value instanceof Boolean) {
				bw.write(qnam + " = " + value);
			} else {
				bw.write(qnam + " = \"" + value + "\"");
			}
			bw.newLine();
		}
		Entry curr = first;
		while (curr != null) {
			curr.save(bw);
			curr = curr.next;
		}
	}

	public static void main(String[] args) {
		if (args.length < 1) {
			System.out.println("usage: ln.drs.Entry <config file>");
			return;
		}

		load(args[0]);
	}
}
