/*
 * Merges the per-parameter CSV files in a chosen directory into one CSV with one row per id and
 * one column per parameter file. start derives the output name and file prefix from the first name
 * containing "Param", then reads each matching file through read, which fills the shared maps data
 * and endFile. write must run afterwards to emit the header and rows.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class Merger extends JPanel
{
	private BufferedReader br;
	private BufferedWriter bw;
	private File chosen;
	private int paramNb = 1;
	private ArrayList<String> params = new ArrayList<String>();
	/**
	 * Maps each id to its parameter cells, one per file read so far, in file order.
	 */
	private HashMap<Integer, ArrayList<String>> endFile = new HashMap<Integer, ArrayList<String>>();
	/**
	 * Holds the text before the id for each id, taken from the first line seen.
	 */
	private HashMap<Integer, String> data = new HashMap<Integer, String>();
	private String tempAlg;
	public Merger() throws IOException
	{
		start();
		write();
	}
	public static void main(String[] args) throws IOException
	{
		new Merger();
	}
	public void start() throws IOException
	{
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			File dir = chooser.getSelectedFile();
			//first get the name of the parameter
			for(File f : dir.listFiles())
				if(f.getName().contains("Param"))
				{
					chosen = f;
					break;
				}
			if(chosen == null)
				return;
			// cut also sets tempAlg, which the next loop filters on, so it must run first;
			// "algParamA" gives "alg.csv".
			bw = new BufferedWriter(new FileWriter(new File(dir.getAbsolutePath()+'/'+cut(chosen.getName()))+".csv"));
			//then merge alg param
			for(File f : dir.listFiles())
				if(f.getName().contains(tempAlg+'P'))
				{	
					// Text between "Param" and the first dot, e.g. "algParamA.csv" gives "A",
					// becomes this file's column header.
					params.add(f.getName().substring(f.getName().indexOf("Param")+5, f.getName().indexOf('.')));
					read(f);
					// Ids absent from this file get an empty cell so every list keeps paramNb
					// entries.
					for(Integer i : endFile.keySet())
					{
						if(endFile.get(i).size() < paramNb)
							endFile.get(i).add("");
					}
					paramNb++;
				}
		}
	}
	private String cut(String given)
	{
		return tempAlg = given.substring(0, given.lastIndexOf('P'));
	}
	private void read(File f) throws IOException
	{
		br = new BufferedReader(new FileReader(f));
		skipLines();
		br.readLine(); //read the header which we know
		String temp;
		while((temp = br.readLine()) != null)
		{
			int first   = temp.indexOf(',');
			// For "a,b,7,x", first is 1, second is 2, third is 5, so id is "7", data gets "a,b"
			// and the cell is "x".
			int second  = first  + temp.substring(first+1, temp.length()).indexOf(',');
			int third   = second + 2 + temp.substring(second+2, temp.length()).indexOf(',');
			int id   = Integer.parseInt(temp.substring(second+2, third));
			extractData(id, temp, second);
			add(id,temp,third);
		}
		br.close();
	}
	private void extractData(int id, String temp, int second) 
	{
		if(!data.containsKey(id))
			data.put(id, temp.substring(0, second+1));
	}
	private void skipLines() throws IOException
	{
		while(!br.readLine().equals(""))
		{}
	}
	private void add(int eid, String line, int third) 
	{
		String param = line.substring(third+1, line.length());
		if(!endFile.containsKey(eid))
		{
			ArrayList<String> temp = new ArrayList<String>();
			// An id first seen in a later file gets blanks for the earlier columns.
			for(int i = 1;i < paramNb;i++)
				temp.add("");
			temp.add(param);
			endFile.put(eid,temp);
		}
		else
			endFile.get(eid).add(param);
	}
	private void write() throws IOException
	{
		String header = "alg_name,dataset,id";
		for(int i = 1;i < paramNb;i++)
			header += ","+params.get(i-1);
		if(bw == null)
			return;
		bw.write(header);
		bw.newLine();
		for(Integer id: endFile.keySet())
		{
			// Rows follow the HashMap's key iteration order.
			String dat = data.get(id)+","+id;
			for(String temp : endFile.get(id))
				dat += ","+temp;

			bw.write(dat);
			bw.newLine();
		}
		bw.flush();
		bw.close();
	}
}
