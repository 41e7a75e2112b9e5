/*
 * Places each stripe as rows of tree levels: the tree rooted at the source across the top rows,
 * all other trees side by side below it, and each node centred in an equal share of its parent's
 * width.
 */
import edu.uci.ics.jung.graph.DelegateForest;
import edu.uci.ics.jung.visualization.layout.PersistentLayout.Point;

import java.awt.Dimension;
import java.awt.geom.Point2D;
import java.util.HashSet;
import java.util.Set;

public class TreeLayout extends BasicLayout {
	
	@Override
	protected void calculateStripe(Point location,Dimension size, DelegateForest<Integer, Integer> stripe,Integer source) {
		if(stripe == null || stripe.getVertexCount() <= 0 )
			return;
		
		// Main tree levels (height+1) plus the other trees' levels; main height 2 and other height
		// 1 give 2+2+1 = 5 rows.
		int totalheight = getMainTree(stripe,source).getHeight() + getMaxSubTreeHeight(stripe, source) + 1;
		
		HashSet<Integer> roots = new HashSet<Integer>();
		
		int height = size.height / totalheight;
        
		roots.add(source);
		
		calculate(location,size.width,height,stripe,roots);
		
        if(stripe.getRoots().size()>1)
        {
			roots.addAll(stripe.getRoots());
			roots.remove(source);
			// sortIntegers emptied roots in the first pass, so roots now holds only the other
			// roots, which start one row below the main tree's deepest level.
			location.y += (height * (getMainTree(stripe,source).getHeight()+1));
			calculate(location,size.width,height,stripe,roots);
        }
			
	}
	
	
	
	private void calculate(Point location,int width,int height,DelegateForest<Integer, Integer> stripe,Set<Integer> roots)
	{
		if(roots.size() == 0)
		{
			return;
		}
		
		int nodewidth = width / roots.size();
		int i = 0;
		
		for(Integer node : sortIntegers(roots))
		{
			MultiTreeVertex<Integer, Integer> mtv = getVertex(node, stripe,true); 
			setLocation(mtv,new Point2D.Double(location.x + (i*nodewidth) + (0.5 * nodewidth),location.y));
			
			if(stripe.getParentEdge(node)!= null)
			{
				getEdge(stripe.getParentEdge(node), stripe, true);
			}
			calculate(new Point(location.x + (nodewidth*i),location.y + height),nodewidth,height,stripe,new HashSet<Integer>(stripe.getChildren(node)));
			i++;
		}
	}

}
