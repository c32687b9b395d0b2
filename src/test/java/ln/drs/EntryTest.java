/*
 * Tests Entry. Run on a file, main reports each malformed line on standard error; run without
 * arguments, it prints its usage on standard output. load reads typed values into a tree, and save
 * writes that tree back sorted.
 */
package ln.drs;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

public class EntryTest {

	static String run(String[] args, boolean err) {
		PrintStream old = err ? System.err : System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		// Swaps only the chosen stream and restores it in finally, even if main throws.
		if (err) System.setErr(new PrintStream(buf)); else System.setOut(new PrintStream(buf));
		try {
			Entry.main(args);
		} finally {
			if (err) System.setErr(old); else System.setOut(old);
		}
		return buf.toString();
	}

	@Test
	public void checkingAFileReportsEachLineWithoutEqualsAndNoArgumentPrintsTheUsage() throws Exception {
		Path f = Files.createTempFile("entry", ".cfg");
		// The third and sixth lines lack '='. Counting starts at 1 and includes comments and blank
		// lines, and the trailing comment on B is accepted.
		Files.write(f, "# a comment\nA = 1\nbroken line\n\nB = 2 # tail\nalso broken\n".getBytes());
		assertEquals("line at 3 does not conform to the syntax\nline at 6 does not conform to the syntax\n",
		             run(new String[] {f.toString()}, true));
		assertTrue(run(new String[0], false).startsWith("usage: ln.drs.Entry"));
	}

	@Test
	public void valuesAreTypedAndNumberedSiblingsKeptSorted() throws Exception {
		Path f = Files.createTempFile("entry", ".cfg");
		// 0x10 reads as 16, quoted digits as the integer 12 and TRUE as a Boolean, while '#'
		// inside quotes is kept.
		Files.write(f, ("I = 12\nH = 0x10\nD = 2.5\nC = 'x'\nQ = \"12\"\nT = TRUE\nS = \"some text\"\n"
		                + "MOD3.NAME = three # comment\nMOD1.NAME = one\nMOD2.NAME = two\nMOD.ALL = 3\n"
		                + "HS = \"a#b\" # comment\nHC = '#'\n").getBytes());
		Entry e = Entry.load(f.toString());
		assertEquals(12, e.get("I"));
		assertEquals(16, e.get("H"));
		assertEquals(2.5, e.get("D"));
		assertEquals('x', e.get("C"));
		assertEquals(12, e.get("Q"));
		assertEquals(Boolean.TRUE, e.get("T"));
		assertEquals("some text", e.get("S"));
		assertEquals("three", e.getString("MOD3.NAME"));
		// Numbered siblings are sorted, so although written as MOD3, MOD1, MOD2, the second child
		// has number 2.
		assertEquals(2, e.locate("MOD", false).getFirstChild().getNext().getNr());
		assertEquals(3, e.get("MOD.ALL"));
		assertEquals("a#b", e.get("HS"));
		assertEquals('#', e.get("HC"));

		e.save(f.toString());
		String saved = new String(Files.readAllBytes(f));
		// Saving writes strings quoted, Q without quotes, true in lower case and MOD entries in
		// number order.
		assertTrue(saved, saved.contains("C = 'x'\nQ = 12\nT = true\nS = \"some text\"\n"
		                                 + "MOD1.NAME = \"one\"\nMOD2.NAME = \"two\"\nMOD3.NAME = \"three\"\n"));
	}
}
