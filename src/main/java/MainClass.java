/*
 * Reads a directory of small text files into integer forests called stripes, picks the source
 * node, lays them out with TreeLayout and shows them in a JUNG viewer. main reads key=value
 * arguments into static fields before the constructor, which does all the work. The directory
 * comes from the output argument or, without one, from a chooser dialog. Node names map to
 * integers through add, and the reverse map feeds the vertex labels. With an output folder a PNG
 * of the view is written; with exit=true the window stays hidden, message dialogs are skipped and
 * the program exits when done.
 */
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.visualization.VisualizationViewer;
import edu.uci.ics.jung.visualization.control.DefaultModalGraphMouse;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class MainClass  extends JFrame

{
	private static final long serialVersionUID = 1L;
	
	
	private VisualizationViewer<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>> vv;
	Graph<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>> graph;
	
    public static void main ( String[] arguments ) 

	{
    	// Keys match case-insensitively while values keep their case; an argument containing help
    	// or ? prints usage and is still parsed.
    	for (int i = 0; i < arguments.length; i++) {
			String name = arguments[i].toLowerCase();
			if(name.contains("help") || name.contains("?"))
			{
				System.out.println("prog output=folder exit=true width=1024 height=768");
			}

			if(name.contains("="))
			{
				name = arguments[i].split("=")[0].toLowerCase();
				if(name.equals("output"))
				{
					param_folder = arguments[i].split("=")[1];
				}
				if(name.equals("exit"))
				{
					param_exit = Boolean.parseBoolean(arguments[i].split("=")[1]);
				}
				if(name.equals("width"))
				{
					// A non-numeric width or height throws out of main.
					param_width = Integer.parseInt(arguments[i].split("=")[1]);
				}
				if(name.equals("height"))
				{
					param_height = Integer.parseInt(arguments[i].split("=")[1]);
				}
			}
		}
		
        new MainClass();
    }
    
    
	static NodeNumerationTransformer transformer = new NodeNumerationTransformer();

    
	static boolean param_exit = false;
	static String param_folder = "";
	static int param_width = 0;
	static int param_height = 0;
    public MainClass()
    {
    	setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

    	// Zero or negative sizes fall back to 1024 by 768.
    	if(param_width<=0)
    			param_width=1024;
    	if(param_height<=0)
    			param_height=768;
        setSize( param_width ,  param_height );

        
        setVisible(param_exit == false);
        setLayout(new BorderLayout());
        
        graph = new DelegateForest<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>>();
        
        LinkedList<DelegateForest<Integer,Integer>> stripes = new LinkedList<DelegateForest<Integer,Integer>>();
        
        File file = new File("C:\\Tools\\ossim\\simulations\\");
        
        // param_folder still holding its initial empty value means no output argument was given,
        // so the folder is picked interactively; cancelling exits with status 128.
        if(param_folder=="")
        {
        	// choose directory
        	JFileChooser chooser = new JFileChooser();
        	chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        	chooser.setAcceptAllFileFilterUsed(false);
        	chooser.setCurrentDirectory(new java.io.File("."));
        	
        	int returnVal = chooser.showOpenDialog(this);
        	if(returnVal != JFileChooser.APPROVE_OPTION) {
        			System.exit(128);
        		}
            file =  chooser.getSelectedFile();
        }
        else
        {
        	file = new File(param_folder);
        }

        // A path that is not a directory ends the constructor early, leaving an empty frame.
        if((file == null) || (!file.isDirectory()) )
        {
        	return;
        }
        
		HashMap<String,Integer> nodeIds = new HashMap<String, Integer>();
        
		int sourceID = -1;
		int nodes = 0;
		
		// The stripe being filled; .parents files close it and start a new one.
		DelegateForest<Integer,Integer> stripe = new DelegateForest<Integer,Integer>();
        // Entries are read in name order, which decides the stripe each .parent pair joins and
        // which stripes a .sources file reaches.
        File[] entries = file.listFiles();
        Arrays.sort(entries);
        for ( File entry : entries ) {
        	
			// A .parent file holds two names and the second becomes the parent, as the edge runs
			// from B to A. Edge ids are the stripe's edge count plus one, so 1, 2, 3 within each
			// stripe.
			if(entry.getName().endsWith(".parent"))
			{
				try(Scanner scanner = new Scanner(entry))
				{
					String content =  scanner.useDelimiter("\\A").next().trim();
					
					String A = content.split(" ")[0];
					String B = content.split(" ")[1];
					int iA = add(A,nodeIds, stripe);
					int iB = add(B,nodeIds, stripe);
					stripe.addEdge(stripe.getEdgeCount()+1, iB, iA);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(entry.getName().endsWith(".source"))
			{
				try(Scanner scanner = new Scanner(entry))
				{
					String content =  scanner.useDelimiter("\\A").next().trim();
					
					
					// A .source file names the source and adds it to the open stripe; a later
					// source file overrides sourceID.
					sourceID = add((content.split(" ")[0]),nodeIds, stripe);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(entry.getName().endsWith(".sources"))
			{
				try(Scanner scanner = new Scanner(entry))
				{
					String content =  scanner.useDelimiter("\\A").next().trim();
					
					// Once any stripe is closed, .sources adds the source to every closed stripe
					// but not the open one; before that it goes into the open stripe.
					if(stripes.size()!=0)
					{
						for(Graph<Integer,Integer> g : stripes)
						{
							sourceID = add((content.split(" ")[0]),nodeIds, g);
						}
					}
					else
					{
						sourceID = add((content.split(" ")[0]),nodeIds, stripe);
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if(entry.getName().endsWith(".parents"))
			{
				// One pair per line, same order as .parent. Closes the current stripe and opens a
				// new one, even when the file holds two bytes or fewer or a line fails to parse.
				try(Scanner scanner = new Scanner(entry))
				{
					
					if(entry.length() > 2)
					{
						String content =  scanner.useDelimiter("\\A").next();
						
						String[] lines = content.split("\n");
						// A line without a space throws and ends reading this file; pairs added
						// before it stay in the stripe.
						for(String line : lines)
						{
							String A = line.split(" ")[0];
							String B = line.split(" ")[1];
							int iA = add(A,nodeIds, stripe);
							int iB = add(B,nodeIds, stripe);
							stripe.addEdge(stripe.getEdgeCount()+1, iB, iA);
							
						}
					}
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				finally
				{
					stripes.add(stripe);
					nodes += stripe.getVertexCount();
					stripe = new DelegateForest<Integer,Integer>();
				}
			}
        }
        
		// The open stripe counts only if it has vertices, so files after the last .parents add a
		// final stripe.
		if(stripe.getVertexCount() > 0)
			stripes.add(stripe);

		
        // Both checks exit with status 128, showing a warning first unless exit mode is on;
        // sourceID stays -1 when no source file was read.
        if(nodeIds.size() == 0)
        {
        	if(!param_exit)
        	{
        		JOptionPane.showMessageDialog(null, "No nodes found ...", "No nodes found ...", JOptionPane.WARNING_MESSAGE);
        	}
        	System.exit(128);
        }
        
        
        if(sourceID == -1)
        {
        	if(!param_exit)
        	{
        		JOptionPane.showMessageDialog(null, "No source found ...", "No source found ...", JOptionPane.WARNING_MESSAGE);
        	}
        	System.exit(128);
        }
        
        // Nodes found
        if(!param_exit)
        	JOptionPane.showMessageDialog(null, nodeIds.size()+" nodes found!", "OK", JOptionPane.INFORMATION_MESSAGE);
        System.out.println("nodecount="+nodeIds.size());
        
        
        
        // Reverse map from id to name, used for vertex labels.
        for(String key : nodeIds.keySet())
        {
        	transformer.conv.put(nodeIds.get(key), key);
        }
      
        TreeLayout layout = new TreeLayout();
        // Stripes are copied in the order they were closed, which is the order of grid cells.
        layout.mStripes = new DelegateForest[stripes.size()]; 
        for(int i = 0; i < stripes.size();i++)
        {
        	layout.mStripes[i] = stripes.get(i);
        }
        layout.sourceID = sourceID;
        // The layout takes the frame's size at this point, set above from width and height.
        layout.setSize(getSize());
        layout.calculate();
        vv = new VisualizationViewer<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>>(layout);
        
        add(vv);
        vv.getRenderContext().setVertexLabelTransformer(transformer);
        
        vv.setGraphMouse(new DefaultModalGraphMouse<MultiTreeVertex<Integer,Integer>, MultiTreeEdge<Integer,Integer>>());
        
        vv.updateUI();
        vv.repaint();
        	
        // Saving paints the viewer into an image the size of the frame and writes it into the read
        // directory, named after that directory and the node count.
        if(param_folder!="")
        {
        	vv.setSize(param_width, param_height);
	    	 BufferedImage out =  new BufferedImage(this.getWidth(),this.getHeight(),BufferedImage.TYPE_INT_RGB);  
	    	 Graphics g = out.createGraphics();
	    	 vv.paint(g);
	    	 try {
			 ImageIO.write(out, "png", new File(file.getPath()+"/"+file.getName()+"_"+nodeIds.size()+"_out.png")); 
	    	 } catch (IOException e) {
	    		 e.printStackTrace();
	    	 } 
        }
        
        if(param_exit)
        {
        	System.exit(0);
        }
    }

	/**
	 * Returns the existing id for a known name, first adding it to graph if this graph lacks it,
	 * so one name keeps one id across stripes. New names get their id from IP2Int.
	 */
	private Integer add(String name,HashMap<String,Integer> nodeIds,Graph<Integer, Integer> graph) 
	{
		for(String key : nodeIds.keySet())
		{
			if(key.equals(name))
			{
				if(!graph.containsVertex(nodeIds.get(key)))
				{
					graph.addVertex(nodeIds.get(key));
				}
				return nodeIds.get(key);
			}
		}
		int ret = IP2Int(name);
		graph.addVertex(ret);
		nodeIds.put(name,ret);
		return ret;
    }

	/**
	 * Weights the four dot-separated parts as base-256 digits, first part highest: parts 0, 0, 1,
	 * 5 give 1*256+5 = 261. Fewer than four parts give -1, parts after the fourth are ignored, and
	 * non-numeric parts throw.
	 */
	private Integer IP2Int(String addr)
    {
		int ret = 0;
		
		String[] parts = addr.split("\\.");
		
		if(parts.length < 4)
		{
			return -1;
		}
		
		ret = Integer.parseInt(parts[3]);
		ret += Integer.parseInt(parts[2])*256;
		ret += Integer.parseInt(parts[1])*256*256;
		ret += Integer.parseInt(parts[0])*256*256*256;
		return ret;
    }
	

}
