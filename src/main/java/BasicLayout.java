/*
 * Turns a set of integer forests (stripes) into one JUNG layout. A subclass's calculateStripe
 * places nodes with getVertex, getEdge and setLocation, which wrap each placed node and edge
 * together with its stripe into the composed forest and store a position for each wrapped vertex.
 * calculate first drops composed items that are no longer in their stripe. It then splits the size
 * into a grid of cells, one per stripe in order, and hands each cell to calculateStripe. mStripes
 * and sourceID must be set before calculate, and transform then serves the stored positions.
 */
import edu.uci.ics.jung.algorithms.layout.Layout;
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.graph.Graph;
import edu.uci.ics.jung.graph.Tree;
import edu.uci.ics.jung.visualization.layout.PersistentLayout.Point;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.AbstractMap.SimpleEntry;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;

import org.apache.commons.collections15.Transformer;

public abstract class BasicLayout implements Layout<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>> {

	
	
	private Dimension mSize = new Dimension(100,100);
	
	/**
	 * Row counts for the grid, top row first; null lets calculate choose. calculate may raise its
	 * last entry in place.
	 */
	private int[] mStripeLayout = null; 
	protected DelegateForest<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>> mComposedGraph = new DelegateForest<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>>();
	
	/**
	 * Positions keyed by wrapped vertex; this class only adds or overwrites entries.
	 */
	private HashMap<MultiTreeVertex<Integer, Integer>,Point2D> mLocations = new HashMap<MultiTreeVertex<Integer,Integer>,Point2D>();
	
	
	public DelegateForest<Integer,Integer>[] mStripes;

	public Integer sourceID;
	
	
	/**
	 * Unknown vertices print a message and get the origin instead of null.
	 */
	public Point2D transform(MultiTreeVertex<Integer,Integer> v)
	{
		if(mLocations.containsKey(v))
		{
			return mLocations.get(v);
		}
        System.out.println(" WTF NOT FOUND: "+v.getVertex());
		return new Point2D.Double(0,0);
		
	}
	
	public void setLocation(MultiTreeVertex<Integer,Integer> vertex, Point2D location)
	{
		mLocations.put(vertex, location);
	}
	
	public Graph<MultiTreeVertex<Integer,Integer>,MultiTreeEdge<Integer,Integer>> getGraph() {
		return mComposedGraph;
	}
	
	public Dimension getSize() {
		return mSize;
	}
	
	public void setSize(Dimension size) {
		mSize = size;
	}
	
	public void setStripeLayout(int[] layout)
	{
		mStripeLayout = layout;
	}
	
	public int[] getStripeLayout()
	{
		return mStripeLayout;
	}

	public void initialize()
	{
		calculate();
	}
	
	public void reset()
	{
		calculate();
	}
	
	/**
	 * Lays out mStripes in the grid set through setStripeLayout, or in its own choice when none
	 * is set, after dropping the composed parts that each stripe no longer holds. Does nothing
	 * while mStripes is null or empty.
	 */
	public void calculate()
	{
		 System.out.println("calc");
		if(mStripes == null)
			return;
		
		if(mStripes.length==0)
			return;
		
		int stripes = mStripes.length;
		
		for (DelegateForest<Integer,Integer> stripe : mStripes)
			if(stripe != null)
				removeDeletedVerticesAndEdges(stripe);
		
		int[] stripeLayout = mStripeLayout;
		// Without a set grid, two stripes go side by side in one row. Any other count uses a
		// square grid: 5 stripes give three rows of three, leaving four cells empty.
		if(stripeLayout == null && stripes == 2)
		{
			stripeLayout = new int[1];
			stripeLayout[0] = 2;
		}
		else if(stripeLayout == null)
		{
			stripeLayout = getSquareLayout(stripes);
		}
		
		// Pads the last row in place when cells fall short: a set layout {2,2} with 5 stripes
		// becomes {2,3}.
		ensureCorrectLayout(stripeLayout, stripes);
		LinkedList<SimpleEntry<Point,Dimension>> list = calculateLayout(stripeLayout, mSize,0); 
		
		int tree = 0;
		// Cells come row by row, left to right, and may outnumber stripes (9 cells for 5 stripes);
		// stripe i gets cell i.
		for (SimpleEntry<Point,Dimension> entry : list)
		{
			if(tree >= stripes)
				break;
			calculateStripe(entry.getKey(),entry.getValue(),mStripes[tree], sourceID);
			tree++;
		}
	}
	
	
	
	public static int[] getSquareLayout(Integer number)
	{
		// Smallest n with n*n at least number: 5 and 9 give 3, 10 gives 4.
		int root  = (int)Math.ceil(Math.sqrt(number));
		
		int[] ret = new int[root];
		
		for(int i = 0; i < root; i++)
		{
			ret[i] = root;
		}
		
		return ret;
	 }
	
	
	public static void ensureCorrectLayout(int[] arr,int size)
	{
		if(arr == null || arr.length==0)
		{
			arr = new int[1];
			arr[0] = size;
		}
		int count = 0;
		for (int value : arr) 
			count+=value;
		
		if(count < size) 
		{
			arr[arr.length-1] += (size-count);
		}
	}
	
	
	public static LinkedList<SimpleEntry<Point,Dimension>> calculateLayout(int[] arr,Dimension size,int border)
	{
		LinkedList<SimpleEntry<Point,Dimension>> ret = new LinkedList<SimpleEntry<Point,Dimension>>();
		
		if(arr == null || arr.length <= 0)
			return ret;
		
		// One divisor for both axes, the larger of the widest row and the row count, so each cell
		// keeps the same proportions as size.
		int max = Math.max(max(arr),arr.length);
		
		if(max <= 0)
			return ret;
	
		// Example: 1024x768, rows {2}, border 0: divisor 2, cells 512x384, padTop 192, padLeft 0,
		// giving cells at (0,192) and (512,192).
		Dimension subsize = new Dimension((size.width - (2*border))/max, (size.height - (2*border))/max);
		
		int padTop = (size.height - (arr.length*subsize.height))/2; // evenly around center.
		
		for(int y = 0; y < arr.length;y++)
		{
			if(arr[y] <= 0)
				continue;
			
			int padLeft = (size.width - (subsize.width*arr[y]))/2; // evenly around center.
			
			for(int x = 0;x < arr[y];x++)
			{
				ret.add(new SimpleEntry<Point,Dimension>(new Point(padLeft+(x * subsize.width),padTop+(y * subsize.height)),subsize));
			}
		}
		return ret;
	}

	
	private static int max(int[] arr)
	{
		int ret = 0;
		
		for (int value : arr) 
			if(value > ret)
				ret = value;

		return ret;
	}
	
	
	protected abstract void calculateStripe(Point location,Dimension size, DelegateForest<Integer,Integer> stripe,Integer source);
	
	/**
	 * Edges are pruned before vertices. Each pass copies all composed items, strikes out those
	 * that still match something in this stripe, then removes the remaining ones that belong to
	 * this stripe, while other stripes' items stay. A stripe item not yet composed yields null,
	 * whose removal changes nothing.
	 */
	protected void removeDeletedVerticesAndEdges(DelegateForest<Integer,Integer> stripe)
	{
		// Determine which edges/vertices are deleted, and remove the edges/vertices from the graph.
		
		HashSet<MultiTreeEdge<Integer, Integer>> edges = new HashSet<MultiTreeEdge<Integer,Integer>>(mComposedGraph.getEdges());
		
		
		for(Integer e : stripe.getEdges())
		{
			edges.remove(getEdge(e,stripe,false));
		}
		for(MultiTreeEdge<Integer,Integer> e : edges)
		{
			if(e.getGraph() == stripe)
			{
				mComposedGraph.removeEdge(e,false);
			}
		}
		
		HashSet<MultiTreeVertex<Integer, Integer>> vertices = new HashSet<MultiTreeVertex<Integer,Integer>>(mComposedGraph.getVertices());
		
		
		for(Integer v : stripe.getVertices())
		{
			vertices.remove(getVertex(v,stripe,false));
		}
		for(MultiTreeVertex<Integer,Integer> v : vertices)
		{
			if(v.getGraph() == stripe)
			{
				mComposedGraph.removeVertex(v,false);
			}
		}
	}
	
	/**
	 * Linear search for the wrapper of node in this stripe, comparing stripes with equals; with
	 * create true a missing one is added unconnected, otherwise null comes back.
	 */
	protected MultiTreeVertex<Integer,Integer>  getVertex(Integer node,Graph<Integer,Integer> stripe, boolean create)
	{
		// Try to find a vertex
		for(MultiTreeVertex<Integer,Integer> v : mComposedGraph.getVertices())
		{
			if(! v.getGraph().equals(stripe) )
				continue;
			
			if(v.getVertex().equals(node))
			{
				return v;
			}
		}
		
		if(!create)
		{
			return null;
		}
		
		MultiTreeVertex<Integer,Integer> ret = new MultiTreeVertex<Integer,Integer>(node,stripe);
		
		mComposedGraph.addVertex(ret);
		return ret;
	}
	/**
	 * Matches by stripe identity and endpoint values, not by edge id, so the edge found may carry
	 * another id. Creating adds any missing endpoint wrappers first so addEdge can link them.
	 */
	protected MultiTreeEdge<Integer,Integer> getEdge(Integer edge,Graph<Integer,Integer> stripe, boolean create)
	{
		Integer from = stripe.getSource(edge);
		Integer to = stripe.getDest(edge);
		
		for(MultiTreeEdge<Integer,Integer> e : mComposedGraph.getEdges())
		{
			if(e.getGraph() != stripe)
				continue;
			
			if(!mComposedGraph.getSource(e).getVertex().equals(from))
				continue;
			
			if(!mComposedGraph.getDest(e).getVertex().equals(to))
				continue;
			
			return e;
		}
	
		if(!create)
		{
			return null;
		}
		
		MultiTreeEdge<Integer,Integer> ret = new MultiTreeEdge<Integer,Integer>(edge,stripe);
		
		MultiTreeVertex<Integer,Integer> src = getVertex(from,stripe,true);
		MultiTreeVertex<Integer,Integer> dst = getVertex(to,stripe,true);
		mComposedGraph.addEdge(ret, src, dst);
		
		
		return ret;
	}

	/**
	 * Falls back to the first tree the forest yields when none is rooted at source, and to null
	 * when it has none: indexing the empty array throws and is caught.
	 */
	protected Tree<Integer,Integer> getMainTree(DelegateForest<Integer,Integer> stripe,Integer source)
	{
		for(Tree<Integer,Integer> tree : stripe.getTrees())
			if(tree.getRoot().equals(source))
			{
				return tree;
			}
		
		System.out.println("getMainTree: Source is not root of any tree");
		try
		{
			return stripe.getTrees().toArray(new Tree[0])[0];
		}
		catch(Exception e)
		{
			return null;
		}
	}
	/**
	 * Levels taken by the tallest tree not rooted at source, height plus one: a root with one
	 * child counts 2; 0 without such a tree.
	 */
	protected int getMaxSubTreeHeight(DelegateForest<Integer,Integer> stripe,Integer source)
	{
		int max = 0;
		for(Tree<Integer,Integer> tree : stripe.getTrees())
			if(!tree.getRoot().equals(source))
			{
				max = Math.max(max, tree.getHeight() + 1);
			}
		return max;
	}
	
	 /**
	  * Ascending order by repeated minimum scans, quadratic in size; the given set is emptied as
	  * it goes.
	  */
	 protected LinkedList<Integer> sortIntegers(Set<Integer> integers)
	 {
		 LinkedList<Integer> ret = new LinkedList<Integer>();
		 
		 while(integers.size() > 0)
		 {		
			int lowest = Integer.MAX_VALUE;
			Integer best =null;
		 	for(Integer id : integers) 
		 		if(id < lowest)
		 		{
		 			lowest = id;
		 			best = id;
		 		}

		 	integers.remove(best);
		 	ret.add(best);
		 }
		return ret;
	 }
	 	    
	/**
	 * isLocked always reports false, and lock, setGraph and setInitializer only print a message,
	 * so getGraph always returns the composed forest.
	 */
	@Override
	public boolean isLocked(MultiTreeVertex<Integer, Integer> v) {
		return false;
	}
	@Override
	public void lock(MultiTreeVertex<Integer, Integer> v, boolean state) {
		System.out.println("BasicLayout: lock -> not supported");
	}
	@Override
	public void setGraph(
			Graph<MultiTreeVertex<Integer, Integer>, MultiTreeEdge<Integer, Integer>> g) {
		System.out.println("BasicLayout: setGraph -> not supported");
	}
	@Override
	public void setInitializer(
			Transformer<MultiTreeVertex<Integer, Integer>, Point2D> initializer) {
		System.out.println("BasicLayout: setInitializer -> not supported");
	}

}
