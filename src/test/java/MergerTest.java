/*
 * Checks that Merger, run on a folder approved in its file chooser, joins the numbered svmParam
 * files into one svm.csv and writes nothing when the only file lacks Param in its name. Each test
 * fills a temporary folder and calls choose, and then reads the folder back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MergerTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test(timeout = 60000)
	public void mergesTheParameterFilesOfOneAlgorithm() throws Exception
	{
		File dir = folder.getRoot();
		Files.writeString(new File(dir, "svmParam1.txt").toPath(), "run one\nseed 7\n\nalg_name,dataset,id,value\nsvm,iris,1,0.5\nsvm,iris,2,0.6\n");
		Files.writeString(new File(dir, "svmParam2.txt").toPath(), "run two\n\nalg_name,dataset,id,value\nsvm,iris,2,0.7\nsvm,wine,3,0.8\n");
		choose(dir);
		List<String> lines = Files.readAllLines(new File(dir, "svm.csv").toPath());
		// Run numbers 1 and 2 follow the key columns in either order; for "2,1", row 1 becomes
		// "svm,iris,1,,0.5".
		String order = lines.get(0).substring("alg_name,dataset,id,".length());
		assertTrue(lines.get(0), lines.get(0).startsWith("alg_name,dataset,id,") && (order.equals("1,2") || order.equals("2,1")));
		boolean swap = order.equals("2,1");
		// A key found in only one run gets an empty cell for the other.
		List<String> expected = new ArrayList<String>(Arrays.asList(
			"svm,iris,1," + columns("0.5", "", swap),
			"svm,iris,2," + columns("0.6", "0.7", swap),
			"svm,wine,3," + columns("", "0.8", swap)));
		List<String> rows = new ArrayList<String>(lines.subList(1, lines.size()));
		// Sorting both lists makes the row order irrelevant.
		Collections.sort(expected);
		Collections.sort(rows);
		assertEquals(expected, rows);
	}

	@Test(timeout = 60000)
	public void writesNothingWithoutAParameterFile() throws Exception
	{
		File dir = folder.getRoot();
		Files.writeString(new File(dir, "svm1.txt").toPath(), "run one\n\nalg_name,dataset,id,value\nsvm,iris,1,0.5\n");
		choose(dir);
		// Only the input remains, so no output was written.
		assertEquals(Arrays.asList("svm1.txt"), Arrays.asList(dir.list()));
	}

	private static String columns(String first, String second, boolean swap)
	{
		return swap ? second + "," + first : first + "," + second;
	}

	// Starts Merger as a user does, while another thread picks dir in its chooser and approves it.
	private static void choose(File dir) throws Exception
	{
		// The one-element array lets the lambda set a flag the loop reads.
		boolean[] approved = new boolean[1];
		Thread approver = new Thread(() ->
		{
			try
			{
				// Every 50 ms, scan showing windows on the event thread until one chooser is
				// approved.
				while(!approved[0])
				{
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(() ->
					{
						for(Window window : Window.getWindows())
						{
							JFileChooser chooser = window.isShowing() ? find(window) : null;
							if(chooser != null)
							{
								chooser.setSelectedFile(dir);
								chooser.approveSelection();
								approved[0] = true;
							}
						}
					});
				}
			}
			catch(Exception e)
			{}
		});
		// A daemon thread cannot keep the JVM alive if no chooser appears.
		approver.setDaemon(true);
		approver.start();
		new Merger();
	}

	/**
	 * Depth-first search returning the first JFileChooser, or null.
	 */
	private static JFileChooser find(Component component)
	{
		if(component instanceof JFileChooser)
			return (JFileChooser) component;
		if(component instanceof Container)
			for(Component child : ((Container) component).getComponents())
			{
				JFileChooser chooser = find(child);
				if(chooser != null)
					return chooser;
			}
		return null;
	}
}
