/*
 * Writes grey recto and verso pages into the test folder and drives Convert To Binary Image, the
 * print-through settings window and the verso window through their buttons. The names page_r and
 * page_v let the program pair the two files. Each page is dark on its left half and light on its
 * right, so results are read at fixed points: (10, 30) in the dark half and (40, 30) in the light
 * half. Checks read the shown images, the verso path the main frame reports, the files offered to
 * the chooser and the collected dialog texts.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

// Convert To Binary Image, the print-through settings and the verso window.
class PrintThroughTest extends SwingTestSupport
{
	// dark on the left, light on the right, with a mark in the top left corner
	static BufferedImage page(int dark, int light)
	{
		// Multiplying a grey level by 0x010101 copies it into all three channels, e.g. 200 gives
		// 0xC8C8C8.
		BufferedImage image = filled(60, 60, light * 0x010101);
		for (int y = 0; y < 60; y++)
			for (int x = 0; x < 30; x++)
				image.setRGB(x, y, (y < 5 && x < 5 ? light : dark) * 0x010101);
		return image;
	}

	// writes a recto and its verso, and starts the program on the recto
	MainFrame startOnPair() throws Exception
	{
		// The verso uses levels 90 and 230 and the recto 60 and 200; the automatic threshold
		// checks use these as their bounds.
		write("page_v.png", page(90, 230));
		return start(write("page_r.png", page(60, 200)));
	}

	static void assertBlackOrWhite(BufferedImage image)
	{
		// Every pixel must be pure black or white, and a failure names its x,y.
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				assertTrue(rgb(image, x, y) == 0 || rgb(image, x, y) == 0xFFFFFF, x + "," + y);
	}

	@Test
	void convertToBinaryImageOpensThePairedVersoAndBinarisesBoth() throws Exception
	{
		MainFrame frame = startOnPair();
		click(frame.getJMenuBar(), "Convert To Binary Image");
		Frame verso = window("Verso Image");
		// No chooser was offered, so the verso was found by the page_r to page_v name pairing
		// alone.
		assertTrue(offered_files.isEmpty());
		assertEquals(new File(folder, "page_v.png").getPath(), frame.getVersoImageFilePath());
		for (BufferedImage image : List.of(shown(frame), shown(verso)))
		{
			assertBlackOrWhite(image);
			// Both images, each with its own grey levels, put the dark half at black and the light
			// half at white.
			assertEquals(0, rgb(image, 10, 30));
			assertEquals(0xFFFFFF, rgb(image, 40, 30));
		}
		assertTrue(messages.isEmpty());
		onEventThread(verso::dispose);

		// with no paired file a chooser asks for the verso
		file_to_choose = write("scan.png", page(60, 200));
		// scan.png has no _r name to pair, so the next conversion must ask for the verso.
		click(frame.getContentPane(), "Load Image");
		file_to_choose = new File(folder, "page_v.png");
		click(frame.getJMenuBar(), "Convert To Binary Image");
		// One offer came from Load Image and one from the conversion asking for the verso.
		assertEquals(2, offered_files.size());
		assertEquals(file_to_choose.getPath(), frame.getVersoImageFilePath());
		assertBlackOrWhite(shown(window("Verso Image")));
	}

	@Test
	void printThroughSettingsButtons() throws Exception
	{
		MainFrame frame = startOnPair();
		click(frame.getJMenuBar(), "Print Through Settings");
		Frame verso = window("Verso Image");
		Frame settings = window("Print Through Removal Settings");
		JTextArea recto_automatic = after(settings, "Recto Automatically Determined Threshold:");
		JTextArea verso_automatic = after(settings, "Verso Automatically Determined Threshold:");
		JTextArea recto_manual = after(settings, "Recto Manually Set Threshold (0-255):");
		JTextArea vertical_regions = after(settings, "Vertical Thresholding Regions (1+):");
		JCheckBox automatic = after(settings, "Method of Finding Binary Threshold:");

		// automatic thresholds lie between the dark and light halves
		click(settings, "Display Brightness Histograms");
		// Each automatic threshold must split its page's levels: above the dark level and at most
		// the light one.
		assertTrue(Integer.parseInt(recto_automatic.getText()) > 60 && Integer.parseInt(recto_automatic.getText()) <= 200);
		assertTrue(Integer.parseInt(verso_automatic.getText()) > 90 && Integer.parseInt(verso_automatic.getText()) <= 230);

		// a manual threshold is drawn as a white line, 100 bins right of the histogram's start
		automatic.setSelected(false);
		recto_manual.setText("100");
		click(settings, "Display Brightness Histograms");
		// With the automatic method off, the automatic field is emptied rather than left at its
		// last value.
		assertEquals("", recto_automatic.getText());
		// A 256-wide histogram centred on a 60-wide image starts at (60 - 256) / 2 = -98, so bin
		// 100 lies at x 2, and that column must be white over the full height.
		for (int y = 0; y < 60; y++)
			assertEquals(0xFFFFFF, rgb(shown(frame), (60 - 256) / 2 + 100, y));

		click(settings, "Restore Images");
		// Restore Images brings back the recto's original dark level 60 in the dark half.
		assertEquals(60 * 0x010101, rgb(shown(frame), 10, 30));
		click(settings, "Verso Mirror Image");
		// Mirroring flips the verso left to right: the light corner mark moves to x 55 to 59, so
		// (57, 2) is light while (57, 30), now in the dark right half, is level 90.
		assertEquals(230 * 0x010101, rgb(shown(verso), 57, 2));
		assertEquals(90 * 0x010101, rgb(shown(verso), 57, 30));

		recto_manual.setText("300");
		click(settings, "Test Binary Thresholding");
		vertical_regions.setText("7");
		click(settings, "Test Binary Thresholding");
		vertical_regions.setText("0");
		click(settings, "Test Binary Thresholding");
		// Each click gives one message. The manual value stays 300 for the second and third
		// clicks, yet those report only region errors, so region counts are checked before the
		// manual threshold.
		assertEquals(List.of("Recto Manually Set Threshold must be between 0 and 255.\nYou have selected 300.",
			"Too many vertical regions.\nMust have 6 regions or fewer regions for this pair of images.",
			"Must have one or more vertical and horizontal thresholding regions.\nYou have selected 2 horizontal regions and 0 vertical regions."),
			messages);

		click(settings, "Restore Defaults");
		// Restore Defaults puts back 3 vertical regions, a manual threshold of 140 and the
		// automatic method.
		assertEquals("3", vertical_regions.getText());
		assertEquals("140", recto_manual.getText());
		assertTrue(automatic.isSelected());
		click(settings, "Done");
		assertFalse(settings.isShowing());
	}

	@Test
	void versoWindowLoadRestoreSaveAndClose() throws Exception
	{
		MainFrame frame = startOnPair();
		click(frame.getJMenuBar(), "Print Through Settings");
		Frame verso = window("Verso Image");
		Frame settings = window("Print Through Removal Settings");

		file_to_choose = write("other_v.png", filled(50, 40, 0x00CC00));
		click(verso, "Load Image");
		// Load Image in the verso window replaces the verso with the chosen file, 50 by 40 here.
		assertEquals(0x00CC00, rgb(shown(verso), 49, 39));
		shown(verso).setRGB(0, 0, 0);
		click(verso, "Restore Image");
		// Restore reloads the verso from its file, undoing the pixel changed above.
		assertEquals(0x00CC00, rgb(shown(verso), 0, 0));

		file_to_choose = new File(folder, "saved_v.jpg");
		click(verso, "Save As");
		// Offer 1 is the Save As one, after the Load Image offer; its suggested name comes from
		// the loaded verso, so other_v.png gives other_v_proc.jpg.
		assertEquals(new File(folder, "other_v_proc.jpg"), offered_files.get(1));
		assertEquals(50, ImageIO.read(file_to_choose).getWidth());
		// The saved file becomes the verso path the main frame reports.
		assertEquals(file_to_choose.getPath(), frame.getVersoImageFilePath());

		// closing hides the verso and the settings, and resets the settings
		JTextArea vertical_regions = after(settings, "Vertical Thresholding Regions (1+):");
		vertical_regions.setText("5");
		// The close is sent as a WINDOW_CLOSING event on the event thread, the way a window close
		// arrives from the platform.
		onEventThread(() -> verso.dispatchEvent(new WindowEvent(verso, WindowEvent.WINDOW_CLOSING)));
		assertFalse(verso.isShowing());
		assertFalse(settings.isShowing());
		// Closing the verso also resets the settings, putting regions back from 5 to 3, and clears
		// the verso path to null.
		assertEquals("3", vertical_regions.getText());
		assertNull(frame.getVersoImageFilePath());
	}

	@Test
	void aVersoThatIsNoImageIsAskedForAgain() throws Exception
	{
		// a paired file that is no image sends the user to the chooser, and Cancel there opens
		// nothing and binarises nothing
		File notes = new File(folder, "notes.txt");
		Files.writeString(notes.toPath(), "not an image");
		Files.writeString(new File(folder, "page_v.png").toPath(), "not an image");
		MainFrame frame = start(write("page_r.png", page(60, 200)));
		click(frame.getJMenuBar(), "Print Through Settings");
		click(frame.getJMenuBar(), "Convert To Binary Image");
		// Each of the two commands finds page_v.png unreadable and asks once.
		assertEquals(2, offered_files.size());
		assertNull(window("Verso Image"));
		assertNull(window("Print Through Removal Settings"));
		// With no verso chosen, neither window opens and the recto keeps its dark level 60 instead
		// of being binarised.
		assertEquals(60 * 0x010101, rgb(shown(frame), 10, 30));
		assertTrue(messages.isEmpty());

		// Load Image in the verso window with a file that is no image asks for another, and the
		// pair opens again
		write("page_v.png", page(90, 230));
		click(frame.getJMenuBar(), "Print Through Settings");
		file_to_choose = notes;
		click(window("Verso Image"), "Load Image");
		// An unreadable choice gives this one message, while the settings window stays open and
		// the verso path stays at page_v.png.
		assertEquals(List.of("The selected file was not a valid image file.\nPlease select another file."), messages);
		assertNotNull(window("Print Through Removal Settings"));
		assertEquals(new File(folder, "page_v.png").getPath(), frame.getVersoImageFilePath());
	}
}
