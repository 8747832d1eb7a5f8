import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Frame;
import java.awt.image.BufferedImage;

import javax.swing.JTextArea;

import org.junit.jupiter.api.Test;

// Process > Rotate turns the image about its centre by the typed angle, further on each press.
class RotateTest extends SwingTestSupport
{
	@Test
	void rotateTurnsTheImageByTheTypedAngle() throws Exception
	{
		BufferedImage original = filled(40, 40, 0xFFFFFF);
		for (int y = 2; y < 7; y++)
			for (int x = 5; x < 11; x++)
				original.setRGB(x, y, 0xCC0000);
		MainFrame frame = start(write("page_r.png", original));
		click(frame.getJMenuBar(), "Rotate");
		Frame rotate = window("Rotate");
		JTextArea angle = after(rotate, "Rotation Amount (degrees):");
		angle.setText("90");

		// a quarter turn clockwise on screen moves pixel (x, y) to (39 - y, x), a second one to (39 - x, 39 - y)
		click(rotate, "Rotate");
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				assertEquals(rgb(original, x, y), rgb(shown(frame), 39 - y, x));
		click(rotate, "Rotate");
		for (int y = 0; y < 40; y++)
			for (int x = 0; x < 40; x++)
				assertEquals(rgb(original, x, y), rgb(shown(frame), 39 - x, 39 - y));
	}
}
