/*
 * Tests staff line removal both through the main window and by calling ImageProcessor directly
 * with a settings window. The helper use switches on only the named filters, and set types a value
 * into the text area after a label. The helper select shows one layer and runs showSelectedPixels
 * on the event thread. Score images check the whole removal, and one-row images of chosen colours
 * check each filter's bounds pixel by pixel. The last test sets every field out of range and runs
 * one filter at a time to collect each filter's own message.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

// Staff line removal: its settings window, Show Selected Pixels, Remove Staff Lines and the filter rules.
class StaffLineRemovalTest extends SwingTestSupport
{
	/**
	 * The colour written into selected pixels when one layer is shown.
	 */
	static final int GREEN = 0x00FF00;

	/**
	 * A null parent is enough because these tests call ImageProcessor themselves and never press
	 * this window's Show Selected Pixels button, which calls the parent.
	 */
	private final HorizontalLineRemovalSettingsDialogBox settings = new HorizontalLineRemovalSettingsDialogBox(null);

	// five staff lines 2 pixels thick, and a filled note head on the middle one with its stem
	static BufferedImage score()
	{
		BufferedImage image = filled(120, 80, 0xFFFFFF);
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.black);
		// Lines start at y 20, 28, 36, 44 and 52 and are each 2 rows tall, which fits the default
		// maximum vertical run of 3.
		for (int y = 20; y <= 52; y += 8)
			graphics.fillRect(0, y, 120, 2);
		// The 12 by 9 note head covers y 33 to 41 and the 2-wide stem y 10 to 37, both far taller
		// than 3.
		graphics.fillOval(54, 33, 12, 9);
		graphics.fillRect(64, 10, 2, 28);
		return image;
	}

	void set(String label, String value)
	{
		((JTextArea) after(settings, label)).setText(value);
	}

	// turns on only the named filters
	void use(String... filters)
	{
		// Every checkbox is set, not only the named ones, so filters turned on by an earlier call
		// go off.
		for (String filter : new String[] { "Absolute Channel Values", "Relative Channel Values", "Brightness",
			"Vertical Run Length", "Horizontal Run Length" })
			((JCheckBox) find(settings, JCheckBox.class, "Use " + filter)).setSelected(List.of(filters).contains(filter));
	}

	// the image with the last enabled filter's pixels coloured green
	BufferedImage select(BufferedImage image)
	{
		set("Layers to Display (1-5):", "1");
		// ImageProcessor colours the given image in place, which is why select returns the same
		// object.
		onEventThread(() -> new ImageProcessor(image).showSelectedPixels(settings));
		return image;
	}

	static BufferedImage row(int... colours)
	{
		BufferedImage image = new BufferedImage(colours.length, 1, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < colours.length; x++)
			image.setRGB(x, 0, colours[x]);
		return image;
	}

	static void assertRow(BufferedImage image, int... expected)
	{
		// Each failure names the x it happened at.
		for (int x = 0; x < expected.length; x++)
			assertEquals(expected[x], rgb(image, x, 0), "x " + x);
	}

	@Test
	void removeStaffLinesKeepsTheNotes() throws Exception
	{
		MainFrame frame = start(write("score.png", score()));
		click(frame.getJMenuBar(), "Remove Staff Lines");
		BufferedImage cleaned = shown(frame);
		// the greys left beside a note fade out along the line
		for (int y = 20; y <= 53; y++)
		{
			// At x 10, away from the note, every line row becomes pure white; at x 100 a line may
			// leave grey no darker than 0xFAFAFA.
			assertEquals(0xFFFFFF, rgb(cleaned, 10, y));
			assertTrue(rgb(cleaned, 100, y) >= 0xFAFAFA);
		}
		// (60, 37) lies inside the note head and (64, 12) on the stem above the staff, and both
		// stay black.
		assertEquals(0, rgb(cleaned, 60, 37));
		assertEquals(0, rgb(cleaned, 64, 12));
		assertEquals(List.of(), messages);
	}

	@Test
	void showSelectedPixelsColoursEachLayer() throws Exception
	{
		MainFrame frame = start(write("score.png", score()));
		click(frame.getJMenuBar(), "Horizontal Line Removal Settings");
		Frame window = window("Horizontal Line Removal Settings");

		// blue for dark pixels, orange for short vertical runs, green where those lie in long horizontal ones
		click(window, "Show Selected Pixels");
		// (10, 20) on the top line is green, (60, 37) inside the note head shows only the blue
		// first layer, and (10, 10) in the background is unmarked.
		assertEquals(GREEN, rgb(shown(frame), 10, 20));
		assertEquals(0x0000FF, rgb(shown(frame), 60, 37));
		assertEquals(0xFFFFFF, rgb(shown(frame), 10, 10));

		JTextArea layers = after(window, "Layers to Display (1-5):");
		JTextArea max_brightness = after(window, "Max Brightness (0-255):");
		layers.setText("6");
		click(window, "Show Selected Pixels");
		layers.setText("5");
		max_brightness.setText("dark");
		click(window, "Show Selected Pixels");
		((JTextArea) after(window, "Min Brightness (0-255):")).setText("200");
		max_brightness.setText("100");
		click(window, "Show Selected Pixels");
		// Each bad input gives one message: 6 layers is over 5, the text dark surfaces the
		// NumberFormatException message, and a minimum of 200 above a maximum of 100 is refused.
		assertEquals(List.of("Max layers to display is 6.\nIt should be between 1 and 5.", "For input string: \"dark\"",
			"The low brightness threshold must be lower than the high threshold."), messages);

		click(window, "Restore Defaults");
		assertEquals("128", max_brightness.getText());
		click(window, "Done");
		assertFalse(window.isShowing());
	}

	@Test
	void colourAndBrightnessBoundsAreInclusive()
	{
		use("Absolute Channel Values");
		set("Low Red Threshold (0-255):", "10");
		set("High Red Threshold (0-255):", "20");
		// Bounds of 10 to 20 include both ends: red 0x0A (10) and 0x14 (20) are selected, 0x09 and
		// 0x15 are not.
		assertRow(select(row(0x090000, 0x0A0000, 0x140000, 0x150000)), 0x090000, GREEN, GREEN, 0x150000);

		use("Relative Channel Values");
		set("Min Red Percentage (0-100):", "50");
		set("Max Red Percentage (0-100):", "50");
		// Red's share of the channel total: 200 of 200 + 100 + 100 = 400 is exactly 50%, while 198
		// of 398 and 202 of 402 fall just either side.
		assertRow(select(row(0xC66464, 0xC86464, 0xCA6464)), 0xC66464, GREEN, 0xCA6464);

		use("Brightness");
		set("Min Brightness (0-255):", "30");
		set("Max Brightness (0-255):", "60");
		// Grey 0x1E (30) and 0x3C (60) sit on the bounds and are selected; 0x1D (29) and 0x3D (61)
		// lie outside.
		assertRow(select(row(0x1D1D1D, 0x1E1E1E, 0x3C3C3C, 0x3D3D3D)), 0x1D1D1D, GREEN, GREEN, 0x3D3D3D);
	}

	@Test
	void runLengthFiltersKeepShortVerticalAndLongHorizontalRuns()
	{
		// columns: a run of 3, a run of 4, and a run of 3 that reaches the bottom row
		BufferedImage columns = filled(3, 8, 0xFFFFFF);
		for (int y = 0; y < 4; y++)
		{
			columns.setRGB(1, y, 0);
			if (y < 3)
			{
				columns.setRGB(0, y, 0);
				columns.setRGB(2, 5 + y, 0);
			}
		}
		use("Brightness", "Vertical Run Length");
		// The vertical limit stays at its default of 3, and brightness picks out the black pixels.
		select(columns);
		for (int y = 0; y < 3; y++)
		{
			assertEquals(GREEN, rgb(columns, 0, y));
			assertEquals(0, rgb(columns, 1, y));
			// Column 0's run of 3 and column 2's run of 3 at the bottom edge turn green; column
			// 1's run of 4 stays black.
			assertEquals(GREEN, rgb(columns, 2, 5 + y));
		}

		// a row run of 4 that reaches the right edge is kept, a run of 3 is not
		BufferedImage rows = row(0, 0, 0, 0xFFFFFF, 0, 0, 0, 0);
		use("Brightness", "Horizontal Run Length");
		set("Min Horizontal Run Length (0+):", "4");
		// The threshold is lowered to 4 because the default of 20 is longer than this 8-pixel row.
		assertRow(select(rows), 0, 0, 0, 0xFFFFFF, GREEN, GREEN, GREEN, GREEN);
	}

	@Test
	void eachFilterReportsValuesOutOfRange()
	{
		set("High Red Threshold (0-255):", "256");
		set("Max Red Percentage (0-100):", "101");
		set("Max Brightness (0-255):", "256");
		set("Max Vertical Run Length (0+):", "-1");
		set("Min Horizontal Run Length (0+):", "-1");
		for (String filter : new String[] { "Absolute Channel Values", "Relative Channel Values", "Brightness",
			"Vertical Run Length", "Horizontal Run Length" })
		{
			// All five bad values are set before any pass, and each pass turns on a single filter,
			// so each pass yields only that filter's message.
			use(filter);
			select(filled(2, 2, 0));
		}
		// The messages show the parsed values, with percentage and brightness as doubles, so 101
		// appears as 101.0.
		assertEquals(List.of(
			"Absolute thresholds for detecting red pixels must be between 0 and 255.\nLow and high thresholds are respectively at 0 and 256.",
			"Relative thresholds for detecting red pixels must be between 0% and 100%.\nLow and high thresholds are respectively at 0.0 and 101.0.",
			"Brightness thresholds must be between 0.0 and 255.0.\nLow and high thresholds are respectively at 0.0 and 256.0.",
			"Vertical run length threshold is set to -1.\nVertical run length threshold must be positive.",
			"Horizontal run length threshold is set to -1.\nHorizontal run length threshold must be positive."), messages);
	}
}
