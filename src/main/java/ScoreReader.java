import javax.swing.JFrame;

public class ScoreReader
{
	public static void main(String [] args)
	{
        JFrame application;
		// Without an argument MainFrame gets null; otherwise only the first argument is used.
		if(args.length == 0)
		{
			application = new MainFrame(null);
		}
		else//there has been a file path argument passed into the program through the command line
		{
			application = new MainFrame(args[0]);
		}
        application.pack();
        application.show();
	}
}
