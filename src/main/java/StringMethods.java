import java.io.File;

/**
 * Path helpers used to name saved and paired images. Only the last dot of the file name itself
 * starts an extension, so a dot in a folder name is no extension.
 */
public class StringMethods
{
	//the path without its last extension, e.g. scans/page_r.jpg gives scans/page_r
	public static String removeExtension(String path)
	{
		int dot_index = path.lastIndexOf('.');
		if(dot_index <= path.lastIndexOf(File.separatorChar))
		{
			return path;
		}
		return path.substring(0, dot_index);
	}


	//the last extension with its dot, e.g. ".png", or "" when the file name has none
	public static String getExtension(String path)
	{
		return path.substring(removeExtension(path).length());
	}


	//the folder that holds the file; null when the path names no folder
	public static String getDirectoryName(String path)
	{
		return new File(path).getParent();
	}
}
