/*
 * Checks FileUtility.fileNameReplace and validateFileName on names of letters, digits, white space
 * and many symbols. validateFileName writes its error text into the given TextView and shows or
 * hides it, so each check also reads that view.
 */
package net.selsavan.eisdigital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.selsavan.eisdigital.util.FileUtility;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** File names keep letters (the "s" too), digits and "."; white space and symbols become "_". */
public class FileNameTest extends AppTestSupport {

	@Test
	public void fileNameReplaceGivesValidNames() {
		// Receives the validation messages, and its visibility shows whether one was set.
		TextView msg = new TextView(RuntimeEnvironment.getApplication());
		String letters = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.txt";
		assertEquals(letters, FileUtility.fileNameReplace(letters));
		assertEquals("tests.pdf", FileUtility.fileNameReplace("tests.pdf"));
		assertEquals("My_File_1_.pdf", FileUtility.fileNameReplace("My File (1).pdf"));
		assertEquals("a_s_b.pdf", FileUtility.fileNameReplace("a\ts\nb.pdf"));

		// Holds almost every ASCII symbol, with letters "s" placed among them so a change that
		// drops that letter would show.
		String raw = "Sam's \"class\" notes #1 [v2]; a+b=c? @home, 50% & {x|y} ~ `s` \\ /t*!^<s>.docx";
		assertFalse(FileUtility.validateFileName(raw, msg));
		assertEquals(View.VISIBLE, msg.getVisibility());
		assertTrue(msg.getText().toString().startsWith("Special Char not allowed"));
		// Both messages come back in one text, separated by a newline.
		assertTrue(msg.getText().toString().endsWith("\nFile Extension is missing."));

		String safe = FileUtility.fileNameReplace(raw);
		// A run of spaces and symbols becomes one "_", e.g. " (" in "My File (1).pdf" gives
		// "My_File_1_.pdf", while "." is kept.
		assertEquals("Sam_s_class_notes_1_v2_a_b_c_home_50_x_y_s_t_s_.docx", safe);
		assertTrue(FileUtility.validateFileName(safe, msg));
		// A valid name hides the message view again.
		assertEquals(View.GONE, msg.getVisibility());
		assertTrue(FileUtility.validateFileName("tests.pdf", msg));
	}
}
