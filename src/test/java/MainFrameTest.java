/*
 * Starts the program on an image written into the test folder and drives the main window's Load
 * Image, Save As and Restore Image commands. Each test checks the shown image, the panel's
 * preferred size, the path text area and the collected dialog texts. Each test begins with start,
 * and file_to_choose and confirm_answer are set before the click whose chooser or confirmation
 * they answer.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

// The main window's file jobs; Quit and Cancel at start end the JVM and are left out.
class MainFrameTest extends SwingTestSupport
{
	@Test
	void startShowsTheImageAndItsPath() throws Exception
	{
		// (39, 29) is the bottom right pixel of a 40 by 30 image, so a match there shows the whole
		// image reached the panel.
		File page = write("page_r.png", filled(40, 30, 0x336699));
		MainFrame frame = start(page);
		assertEquals(page.getPath(), find(frame, JTextArea.class, null).getText());
		assertEquals(0x336699, rgb(shown(frame), 39, 29));
		assertTrue(messages.isEmpty());
	}

	@Test
	void startOnAFileThatIsNoImageOpensExampleJpg() throws Exception
	{
		File notes = new File(folder, "notes.txt");
		Files.writeString(notes.toPath(), "not an image");
		MainFrame frame = start(notes);
		// A file ImageIO cannot read gives exactly this one message and falls back to example.jpg
		// in the working directory, which must exist for this test to pass.
		assertEquals(List.of("Could not open image file specified.\nOpening example.jpg instead."), messages);
		assertEquals("example.jpg", find(frame, JTextArea.class, null).getText());
		assertEquals(ImageIO.read(new File("example.jpg")).getWidth(), shown(frame).getWidth());
	}

	@Test
	void loadImageShowsTheChosenFile() throws Exception
	{
		MainFrame frame = start(write("page_r.png", filled(40, 30, 0x336699)));
		file_to_choose = write("other.png", filled(70, 50, 0xCC0000));
		click(frame.getJMenuBar(), "Load Image");
		assertEquals(0xCC0000, rgb(shown(frame), 69, 49));
		// The image panel's preferred size follows the newly loaded image, 70 by 50 here.
		assertEquals(new Dimension(70, 50), find(frame, ImagePanel.class, null).getPreferredSize());
		assertEquals(file_to_choose.getPath(), find(frame, JTextArea.class, null).getText());
	}

	@Test
	void saveAsWritesAJpgThatRestoreThenReloads() throws Exception
	{
		File page = write("page_r.png", filled(40, 30, 0x808080));
		MainFrame frame = start(page);
		JTextArea path_text = find(frame, JTextArea.class, null);
		file_to_choose = new File(folder, "saved.jpg");
		Files.writeString(file_to_choose.toPath(), "old");

		// an existing file asks first, and Cancel writes nothing
		confirm_answer = JOptionPane.CANCEL_OPTION;
		click(frame.getContentPane(), "Save As");
		// The first name offered is the started file's name with its extension removed and
		// _proc.jpg added, in the same folder: page_r.png gives page_r_proc.jpg.
		assertEquals(new File(folder, "page_r_proc.jpg"), offered_files.get(0));
		assertEquals(List.of("A file with the specified path already exists.\nDo you wish to overwrite it?"), messages);
		// Cancel leaves both the existing file's contents and the path text as they were.
		assertEquals("old", Files.readString(file_to_choose.toPath()));
		assertEquals(page.getPath(), path_text.getText());

		confirm_answer = JOptionPane.OK_OPTION;
		click(frame.getJMenuBar(), "Save As");
		BufferedImage saved = ImageIO.read(file_to_choose);
		assertEquals(40, saved.getWidth());
		// After a confirmed save the path text shows the saved file, and Restore reads from that
		// path next.
		assertEquals(file_to_choose.getPath(), path_text.getText());

		// Restore now reloads the saved file, not the one the program started on
		ImageIO.write(filled(20, 10, 0), "jpg", file_to_choose);
		click(frame.getContentPane(), "Restore Image");
		assertEquals(20, shown(frame).getWidth());
	}

	@Test
	void restoreImageUndoesProcessing() throws Exception
	{
		MainFrame frame = start(write("page_r.png", filled(40, 30, 0x336699)));
		// Changing one pixel of the shown image is enough to tell a reload from the edited buffer.
		shown(frame).setRGB(3, 4, 0xFF0000);
		click(frame.getJMenuBar(), "Restore Image");
		assertEquals(0x336699, rgb(shown(frame), 3, 4));
	}
}
