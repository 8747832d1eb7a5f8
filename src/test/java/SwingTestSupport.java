import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the program as a user does: starts it through ScoreReader, finds windows and controls by
 * their labels, and answers the modal dialogs it opens from a Swing timer, keeping what they
 * showed. Actions, and closing the windows, run on the event thread, where a modal dialog's own
 * event loop lets the timer answer it; the test thread waits for the action to end.
 */
abstract class SwingTestSupport
{
	@TempDir
	File folder;

	//messages of the option panes, and the files the choosers offered, in order
	static final List<String> messages = new CopyOnWriteArrayList<>();
	static final List<File> offered_files = new CopyOnWriteArrayList<>();
	//the file the next chooser approves; null cancels it
	static volatile File file_to_choose;
	static volatile int confirm_answer;

	private static final Timer answerer = new Timer(50, event -> answerDialogs());

	@BeforeEach
	void startAnswering()
	{
		messages.clear();
		offered_files.clear();
		file_to_choose = null;
		confirm_answer = JOptionPane.OK_OPTION;
		answerer.start();
	}

	@AfterEach
	void closeWindows()
	{
		answerer.stop();
		// on the event thread: a dispose from another thread waits for an event that can be dropped
		// when Swing's shared owner frame closes itself at the same time
		onEventThread(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
	}

	private static void answerDialogs()
	{
		for (Window window : Window.getWindows())
		{
			if (!(window instanceof JDialog) || !window.isShowing())
				continue;
			JOptionPane pane = find(window, JOptionPane.class, null);
			JFileChooser chooser = find(window, JFileChooser.class, null);
			if (pane != null)
			{
				messages.add(String.valueOf(pane.getMessage()));
				pane.setValue(confirm_answer);
			}
			else if (chooser != null)
			{
				offered_files.add(chooser.getSelectedFile());
				if (file_to_choose == null)
					chooser.cancelSelection();
				else
				{
					chooser.setSelectedFile(file_to_choose);
					chooser.approveSelection();
				}
			}
		}
	}

	static MainFrame start(File image)
	{
		onEventThread(() -> ScoreReader.main(new String[] { image.getPath() }));
		return (MainFrame) window("ScoreReader");
	}

	static void onEventThread(Runnable action)
	{
		try
		{
			SwingUtilities.invokeAndWait(action);
		}
		catch (InvocationTargetException | InterruptedException e)
		{
			throw new AssertionError(e.getCause() == null ? e : e.getCause());
		}
	}

	//the showing frame with this title, or null
	static Frame window(String title)
	{
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof Frame && title.equals(((Frame) window).getTitle()))
				return (Frame) window;
		return null;
	}

	//the first component of the type whose label is text (any label when text is null), menus included
	static <T extends Component> T find(Component root, Class<T> type, String text)
	{
		String label = root instanceof AbstractButton ? ((AbstractButton) root).getText()
			: root instanceof JLabel ? ((JLabel) root).getText() : null;
		if (type.isInstance(root) && (text == null || text.equals(label)))
			return type.cast(root);
		Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
			: root instanceof Container ? ((Container) root).getComponents() : new Component[0];
		for (Component child : children)
		{
			T found = find(child, type, text);
			if (found != null)
				return found;
		}
		return null;
	}

	static void click(Component root, String label)
	{
		AbstractButton button = find(root, AbstractButton.class, label);
		onEventThread(button::doClick);
	}

	//the field or check box in the grid cell after the label
	@SuppressWarnings("unchecked")
	static <T extends Component> T after(Component root, String label)
	{
		JLabel found = find(root, JLabel.class, label);
		Container row = found.getParent();
		return (T) row.getComponent(Arrays.asList(row.getComponents()).indexOf(found) + 1);
	}

	static BufferedImage shown(Component root)
	{
		return find(root, ImageProcessor.class, null).image;
	}

	static int rgb(BufferedImage image, int x, int y)
	{
		return image.getRGB(x, y) & 0xFFFFFF;
	}

	static BufferedImage filled(int width, int height, int rgb)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < height; y++)
			for (int x = 0; x < width; x++)
				image.setRGB(x, y, rgb);
		return image;
	}

	File write(String name, BufferedImage image) throws IOException
	{
		File file = new File(folder, name);
		ImageIO.write(image, "png", file);
		return file;
	}
}
