/*
 * Checks the thresholding rules without opening any window: each test builds a histogram or a
 * small grey image in memory, then compares the threshold that ThresholdCalculator or
 * convertToBinaryImage returns, and the black or white pixels written, with values worked out by
 * hand.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

// The rules that binarisation rests on: the histogram threshold and the two binarisation branches.
class ThresholdingTest
{
	@Test
	void thresholdIsTheValleyBetweenTwoPeaks()
	{
		int[] histogram = new int[256];
		for (int i = 41; i < 200; i++)
			histogram[i] = 10;
		histogram[40] = 1000;
		histogram[200] = 500;
		// The count 2 at 120 dips below the flat run of 10 between the peaks at 40 and 200, so it
		// is the lowest point between them.
		histogram[120] = 2;
		assertEquals(120, new ThresholdCalculator(histogram).getThreshold());
	}

	@Test
	void fewerThanTwoPeaksGive140()
	{
		int[] histogram = new int[256];
		histogram[100] = 500;
		assertEquals(140, new ThresholdCalculator(histogram).getThreshold());
	}

	@Test
	void oneThresholdBinarisesTheWholeImage()
	{
		BufferedImage image = SwingTestSupport.filled(20, 10, 100 * 0x010101);
		image.setRGB(5, 5, 99 * 0x010101);
		ImageProcessor processor = new ImageProcessor(image);
		assertEquals(100, processor.convertToBinaryImage(100, 0, 0));
		// With threshold 100, grey 100 turns white and 99 turns black, so the threshold itself
		// falls on the light side.
		assertEquals(0xFFFFFF, SwingTestSupport.rgb(processor.image, 0, 0));
		assertEquals(0, SwingTestSupport.rgb(processor.image, 5, 5));
	}

	@Test
	void eachRegionOfTheGridTakesItsOwnThreshold()
	{
		// the left region holds greys 50 and 120, the right one 150 and 220
		int[] greys = { 50, 120, 150, 220 };
		BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 20; y++)
			for (int x = 0; x < 40; x++)
				image.setRGB(x, y, greys[(x < 20 ? 0 : 2) + (x % 20 < 12 ? 0 : 1)] * 0x010101);
		ImageProcessor processor = new ImageProcessor(image);
		// the mean of the valleys 51 and 151
		assertEquals(101, processor.convertToBinaryImage(-1, 2, 1));
		// Columns 5, 15, 25 and 35 hold greys 50, 120, 150 and 220; 150 turns black although it is
		// above 101, because the right region uses its own valley 151.
		int[] expected = { 0, 0xFFFFFF, 0, 0xFFFFFF };
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], SwingTestSupport.rgb(processor.image, i * 10 + 5, 10));
	}
}
